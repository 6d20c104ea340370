/*
 * Lets a dialog be built without subclassing, by passing the binding inflater to the constructor
 * and the init logic as a lambda property.
 */
package com.ralveto.triplog.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/**
 * 通过构造参数传入视图绑定实例化函数，初始化逻辑由[onDialogInit]属性提供
 */
open class BaseFragmentDialog<VB : ViewBinding>(override val bindingInflater: (LayoutInflater) -> VB) :
    BaseFragmentDialogAbs<VB>() {

    /**
     * Must be assigned before the dialog is initialised, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onDialogInit: (dialog: BaseFragmentDialog<VB>, binding:  VB, savedInstanceState: Bundle?) -> Int

    /**
     * Passes this dialog to the lambda and returns its Int unchanged.
     */
    override fun onDialogInit(dialog: BaseFragmentDialogAbs<VB>, binding:  VB, savedInstanceState: Bundle?): Int = this.onDialogInit.invoke(this, binding,savedInstanceState)
}
