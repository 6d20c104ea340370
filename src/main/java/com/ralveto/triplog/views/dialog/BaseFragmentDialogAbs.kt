/*
 * A transparent, full-screen base dialog that subclasses complete through bindingInflater and
 * onDialogInit. The binding is inflated once and kept across shows. onViewCreated styles the
 * window on every show, but the isFirst flag limits onDialogInit and the click listener to the
 * first pass. Both public show overloads return early for finishing, destroyed or state-saved
 * activities, then route to the private show.
 */
package com.ralveto.triplog.views.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.brinedex.triplog.R
import com.ralveto.triplog.util.dismiss

abstract class BaseFragmentDialogAbs<VB : ViewBinding>() : DialogFragment() {
    companion object {
        const val DIM_AMOUNT = 0.6f
    }
    var isCanceledOnTouchOutside = false
    protected var isFirst = true
    var statusBarColor = Color.TRANSPARENT
    var navigationBarColor = Color.TRANSPARENT

    /**
     * Called only on the first onCreateView; later shows reuse the same binding.
     */
    abstract val bindingInflater: (LayoutInflater) -> VB
    protected lateinit var binding: VB

    /**
     * Runs once, on the first onViewCreated; its return value becomes the window gravity.
     */
    abstract fun onDialogInit(dialog: BaseFragmentDialogAbs<VB>, binding: VB, savedInstanceState: Bundle?): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On later shows the kept root still sits in the previous dialog's container, so it is
        // detached first, since a view can have only one parent.
        if (isFirst) {
            binding = bindingInflater.invoke(inflater)
        } else {
            (binding.root.parent as ViewGroup).removeView(binding.root)
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Local, but captured by the listener set on the first pass, so the timestamp lives as
        // long as that listener.
        var lastTime = 0L
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(getDimAmount())
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setStatusBarColor(this@BaseFragmentDialogAbs.statusBarColor)
            setNavigationBarColor(this@BaseFragmentDialogAbs.navigationBarColor)
        }
        (binding.root.parent as View).setBackgroundColor(Color.TRANSPARENT)
        if (isFirst) {
            dialog?.window?.attributes?.gravity = onDialogInit(this, binding, savedInstanceState)
            // Ignore repeated clicks within 500 ms
            binding.root.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastTime > 500) {
                    lastTime = now
                    // Taps on the root dismiss only when isCanceledOnTouchOutside is true.
                    if(isCanceledOnTouchOutside) dismiss(context)
                }
            }
            isFirst = false
        }
    }

    /**
     * Subclasses override this to change the dimming applied in onViewCreated.
     */
    protected open fun getDimAmount() = DIM_AMOUNT

    fun isShowing(): Boolean = this.isVisible

    fun show(fragment: Fragment) {
        val activity = fragment.activity ?: return
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) return
        // Uses the child manager, so the dialog is hosted by that fragment.
        show(fragment.childFragmentManager)
    }

    fun show(activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) return
        show(activity.supportFragmentManager)
    }

    private fun show(manager: FragmentManager) {
        // Flushes queued transactions so isAdded reflects earlier adds or removes.
        manager.executePendingTransactions()
        // Set DialogFragment's private state flags directly so the dialog can be shown again
        val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
        mDismissed.isAccessible = true
        mDismissed.set(this, false)
        mShownByMe.isAccessible = true
        mShownByMe.set(this, true)
        val ft = manager.beginTransaction()
        // The first show adds the dialog with its simple class name as tag; later ones only make
        // it visible again.
        if (!isAdded)
            ft.add(this, this::class.java.simpleName)
        else
            ft.show(this)
        // Commits synchronously, so the transaction is done before this returns.
        ft.commitNowAllowingStateLoss()
    }
}
