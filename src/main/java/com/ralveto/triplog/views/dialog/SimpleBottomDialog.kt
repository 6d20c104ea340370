/*
 * Shows a caller-supplied view binding inside a fixed bottom-sheet shell, with all content visible
 * and orientation changes enabled. The inner fragment is created lazily on the first call to show,
 * dismiss, isShowing or parentBinding, and that one instance is reused afterwards. When the
 * fragment initializes, it inflates the caller's binding, adds its root to the shell's container
 * and passes it to the listener. After a configuration change it does this again with a fresh
 * binding and a null state, so the listener's setup must be able to run more than once.
 */
package com.ralveto.triplog.views.dialog

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.brinedex.triplog.databinding.DialogSimpleBottomBinding
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.util.dismiss

/**
 * 简单底部弹起菜单
 */
class SimpleBottomDialog<VB : ViewBinding>(val bindingInflater: (LayoutInflater) -> VB, val listener: OnSimpleDialogListener<VB>) {

    private val dialog: BaseBottomSheetFragmentDialog<VB> by lazy {
        BaseBottomSheetFragmentDialog<VB>(bindingInflater).apply {
            // 显示全部界面
            this.isShowAllView = true
            // 是否启用横竖屏变换
            this.enabledOrientation = true
            // The inner fragment is passed as the first argument but ignored, and the listener
            // gets this wrapper instead so it can call dismiss or parentBinding.
            this.onDialogInit = { _, binding, savedInstanceState ->
                listener.onDialogInit(this@SimpleBottomDialog, binding, savedInstanceState)
            }
        }
    }

    fun show(fragment: Fragment) {
        dialog.show(fragment)
    }

    fun show(activity: FragmentActivity) {
        dialog.show(activity)
    }

    fun dismiss(context: Context) = dialog.dismiss(context)

    val isShowing: Boolean
        get() = dialog.isVisible
    fun parentBinding(): DialogSimpleBottomBinding = dialog.parentBinding()

    interface OnSimpleDialogListener<VB : ViewBinding> {
        fun onDialogInit(dialog: SimpleBottomDialog<VB>, binding: VB, savedInstanceState: Bundle?)
    }

    class BaseBottomSheetFragmentDialog<VB : ViewBinding>(val realBindingInflater: (LayoutInflater) -> VB) :
        BaseBottomSheetFragmentDialogAbs<DialogSimpleBottomBinding>() {

        //binding  DialogSimpleBottomBinding
        override val bindingInflater: (LayoutInflater) -> DialogSimpleBottomBinding
            get() = DialogSimpleBottomBinding::inflate
        /**
         * Must be assigned before onDialogInit or onConfigurationChanged runs, or reading it
         * throws; the outer lazy block sets it right after construction.
         */
        lateinit var onDialogInit: (BaseBottomSheetFragmentDialog<VB>, VB, Bundle?) -> Unit

        override fun onDialogInit(binding: DialogSimpleBottomBinding, savedInstanceState: Bundle?) {
            // The inflater comes from the current top activity rather than from the fragment's own
            // context.
            val layoutInflater = LayoutInflater.from(ActivityHelper.getInstance().currentTopActivity())
            val realBinding = realBindingInflater(layoutInflater)
            binding.vContainer.addView(realBinding.root)
            onDialogInit.invoke(this, realBinding, savedInstanceState)
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            val layoutInflater = LayoutInflater.from(ActivityHelper.getInstance().currentTopActivity())
            val realBinding = realBindingInflater(layoutInflater)
            // Clearing first leaves only the newly inflated content, so the old and new roots do
            // not both end up in the container.
            binding.vContainer.removeAllViews()
            binding.vContainer.addView(realBinding.root)
            onDialogInit.invoke(this, realBinding, null)
        }

        fun parentBinding() = binding
    }
}
