package com.ralveto.triplog.views.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.ralveto.triplog.util.dismiss

/**
 * 标准对话框
 */
open class SimpleBaseDialog<VB:ViewBinding>( val inflater: (layoutInflater: LayoutInflater) -> VB, val listener: OnSimpleDialogListener<VB>) {
    /**
     * One inner dialog is kept for the wrapper's lifetime and reused across show and dismiss
     * calls.
     */
    var dialog: BaseFragmentDialog<VB> = BaseFragmentDialog(inflater)

    fun show(fragment:Fragment){
        dialog.show(fragment)
    }

    fun show(activity:FragmentActivity){
        dialog.show(activity)
    }

    fun dismiss(context: Context){
        dialog.dismiss(context)
    }

    //是否正在显示中
    val isShowing: Boolean get() = dialog.isVisible

    /**
     * This block must stay below the dialog property, because initialisers run in order and dialog
     * would not exist yet.
     */
    init {
        dialog.onDialogInit = { _, binding, savedInstanceState ->
            listener.onDialogInit(this,binding, savedInstanceState)
        }
    }
    interface OnSimpleDialogListener<VB:ViewBinding> {
        /**
         * The returned Int is the dialog's gravity, and it defaults to centred.
         */
        fun onDialogInit(dialog: SimpleBaseDialog<VB>, binding:VB, savedInstanceState: Bundle?): Int {
            return Gravity.CENTER
        }
    }


}
