/*
 * Base bottom-sheet dialog that inflates a ViewBinding through bindingInflater, makes the window
 * transparent, full-width and bottom-aligned, and runs the subclass onDialogInit once. The isFirst
 * flag keeps one binding across re-shows: onCreateView inflates only the first time and later
 * detaches the old root from its previous parent, and onViewCreated sets up init and the
 * outside-tap listener only while isFirst is true. Showing goes through show(FragmentManager),
 * which sets two private DialogFragment fields by reflection and then adds the fragment, or shows
 * it again, synchronously; the Fragment and Activity overloads return without showing when the
 * activity is finishing, destroyed or has saved its state.
 */
package com.ralveto.triplog.views.dialog

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragmentDialogAbs<VB : ViewBinding> : BottomSheetDialogFragment() {
    protected lateinit var binding: VB
    /**
     * Open, so subclasses can override it, for example to inflate a fresh binding each time.
     */
    protected open var isFirst = true

    /**
     * 点击根布局（弹窗外部区域）时是否关闭弹窗
     */
    var isCanceledOnTouchOutside: Boolean = false

    /**
     * Written to the window in onViewCreated; the default 0 is a fully transparent ARGB colour, as
     * is that of navigationBarColor.
     */
    var statusBarColor: Int = 0

    var navigationBarColor: Int = 0

    /**
     * When true, onCreateView resets the host activity's requested orientation to unspecified.
     */
    var enabledOrientation: Boolean = false

    /**
     * When true, the sheet opens fully expanded and skips the collapsed state when dragged down.
     */
    var isShowAllView: Boolean = false

    /**
     * 视图绑定实例化对象，函数参数为layoutInflater,返回值为视图绑定对象
     */
    abstract val bindingInflater: (LayoutInflater) -> VB

    /**
     * 背景遮罩透明度
     */
    protected open fun getDimAmount(): Float {
        return 0.6f
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A reused root still has the parent from the previous view tree, and Android refuses to
        // attach a view that already has a parent, so it is removed first.
        if (isFirst) binding = bindingInflater(inflater)
        else (binding.root.parent as ViewGroup).removeView(binding.root)
        if (enabledOrientation) { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.customBottomSheetStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /**
         * 根据自定义值修改默认的dialog
         */
        dialog?.window?.let { window ->
            //背景色
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //背景遮罩透明度
            window.setDimAmount(getDimAmount())
            window.attributes.gravity = Gravity.BOTTOM
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // This flag is needed for the status and navigation bar colours below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
            window.navigationBarColor = navigationBarColor
        }
        // The root's parent is cast to View; BottomSheetBehavior.from throws unless that view's
        // layout params hold a BottomSheetBehavior.
        binding.root.parent.let { parent ->
            /**
             * 容器背景透明，需要时直接完全展开
             */
            (parent as View).setBackgroundColor(Color.TRANSPARENT)
            if (isShowAllView) {
                BottomSheetBehavior.from(parent).apply {
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        if (isFirst) {
            onDialogInit(binding, savedInstanceState)
            /**
             * 点击外部消失（防抖）
             */
            var lastTime = 0L
            // Debounce: a click is acted on only if more than 500 ms have passed since the last
            // accepted click, e.g. clicks at 1000, 1300 and 1600 ms give action at 1000 and 1600;
            // lastTime lives in this listener's closure.
            binding.root.setOnClickListener {
                val current = System.currentTimeMillis()
                if (current - lastTime > 500) {
                    lastTime = current
                    if (isCanceledOnTouchOutside) { dismiss(context) }
                }
            }
            // Cleared after the first setup so that re-shows of the same instance reuse the
            // binding and listener.
            isFirst = false
        }
    }

    fun isShowing(): Boolean {
        // Uses Fragment.isVisible, which is true only when the fragment is added, not hidden and
        // its view is attached and visible.
        return isVisible
    }


    /**
     * 对话框初始化
     */
    abstract fun onDialogInit(binding: VB, savedInstanceState: Bundle?)

    /**
     * 显示弹窗 fragment参数会获取fragment所在activity判断是否注销
     */
    fun show(fragment: Fragment) {
        val activity = fragment.activity ?: return
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved)
            return
        // Uses the fragment's child manager, so the dialog belongs to that fragment rather than to
        // the activity.
        val fm = fragment.childFragmentManager
        show(fm)
    }

    /**
     * 显示弹窗 activity参数会获取activity判断是否注销
     */
    fun show(activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved)
            return
        val fm = activity.supportFragmentManager
        show(fm)
    }

    /**
     * 显示弹窗
     */
    open fun show(manager: FragmentManager) {
        try {
            // Flushes queued transactions so that isAdded below reflects committed state.
            manager.executePendingTransactions()
            // Fields are looked up by name; if one is absent, getDeclaredField throws
            // NoSuchFieldException, which the catch rethrows unchanged.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            dismissed.set(this,false)
            shownByMe.isAccessible = true
            shownByMe.set(this,true)
            val ft = manager.beginTransaction()
            // The tag is the class's simple name; an already-added instance is shown instead of
            // being added a second time.
            if (!isAdded) { ft.add(this, this.javaClass.simpleName) }
            else {//已添加则直接显示
                ft.show(this)
            }
            // Commits at once even after state is saved, and this overload does no activity state
            // check itself.
            ft.commitNowAllowingStateLoss()
        }catch (e:Throwable){
            throw e
        }
    }
}
