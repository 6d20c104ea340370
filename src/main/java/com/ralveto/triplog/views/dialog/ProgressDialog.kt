/*
 * A full-screen progress dialog built on AlertDialog, whose window is reconfigured each time it is
 * shown. Its layout binding is created lazily, so it is inflated on the first show and reused on
 * every later one.
 */
package com.ralveto.triplog.views.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogNormalProgressBinding
import androidx.appcompat.app.AlertDialog

class ProgressDialog(context: Context) : AlertDialog(context) {
    val binding: DialogNormalProgressBinding by lazy {
        val inflater = LayoutInflater.from(context)
        DialogNormalProgressBinding.inflate(inflater)
    }

    override fun show() {
        super.show()
        // Runs after super.show(), once the alert has created its own content, so that
        // setContentView below replaces that content.
        initUi()
    }

    private fun initUi() {
        val window = window
        if (window != null) {
            // Darkens whatever lies behind the window to 60%.
            window.setDimAmount(0.6f)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            // With a transparent background and full size, the window covers the screen and the
            // inflated layout alone decides what appears.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setAttributes(params)
            window.setWindowAnimations(R.style.dialog_enter_exit)
            window.setContentView(binding.root)
        }

    }

}
