/*
 * Fragment base that captures the host activity on attach, runs the optional callback and onAttach
 * hook, then fires onActivityCreated once from a host lifecycle observer. init runs from
 * onViewCreated with the created view. Each resume records this class's simple name as a
 * breadcrumb, falling back to the top activity if that fails.
 */
package com.ralveto.triplog.module.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.FlavorUtils

abstract class BaseFragment : Fragment {

    constructor() : super()
    constructor(layoutId: Int) : super(layoutId)

    /**
     * Must be assigned before the fragment attaches, or it is never called.
     */
    var onAttachCallback: ((FragmentActivity) -> Unit)? = null
    lateinit var baseActivity: FragmentActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActivity = requireActivity()
        onAttachCallback?.invoke(baseActivity)
        onAttach()
        // Events targeting CREATED are ON_CREATE and ON_STOP; a host already past creation replays
        // ON_CREATE while the observer is added, so onActivityCreated then runs at once. A new
        // observer is added on each attach.
        baseActivity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event.targetState == Lifecycle.State.CREATED) {
                    onActivityCreated()
                    requireActivity().lifecycle.removeObserver(this)
                }
            }

        })
    }

    open fun onAttach() {}

    open fun onActivityCreated() {}

    abstract fun init(view: View, savedInstanceState: Bundle?)

    override fun onResume() {
        super.onResume()
        try {
            Preferences.setBreadcrumbs(baseActivity, javaClass.simpleName)

        } catch (e: Exception) {
            // If no top activity exists, the breadcrumb is skipped.
            val act = ActivityHelper.getInstance().currentTopActivity()
            if (act != null) {
                Preferences.setBreadcrumbs(act, javaClass.simpleName)
            }
        }
    }

    fun getStr(resId: Int): String {
        // Before onAttach, baseActivity is uninitialized, so the string is resolved without a
        // context.
        return if (::baseActivity.isInitialized) FlavorUtils.getString(
            baseActivity,
            resId
        ) else FlavorUtils.getString(
            resId
        )
    }

    fun getStr(resId: Int, vararg formatArgs: Any?): String {
        return if (::baseActivity.isInitialized) FlavorUtils.getString(
            baseActivity,
            resId,
            *formatArgs
        ) else FlavorUtils.getString(
            resId,
            *formatArgs
        )
    }

}
