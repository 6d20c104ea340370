/*
 * Puts the message and hint into an inflated view and shows that view in an alert dialog. The
 * dialog's only button, OK, has no listener, so pressing it just closes the dialog.
 */
package com.ralveto.triplog.dialog

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.brinedex.triplog.databinding.DialogTextBinding
import com.ralveto.triplog.views.dialog.NormalDialog

/**
 * A message dialog with a text box under the message, which shows the hint.
 */
object TextDialog {

    @JvmStatic
    fun show(fragment: Fragment, title: String?, message: String?, hint: String?): AlertDialog {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        val context = fragment.requireContext()
        val binding = DialogTextBinding.inflate(LayoutInflater.from(context))
        binding.txtMessageT.text = message
        binding.txtTextT.hint = hint
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(binding.root)
            .setPositiveButton(NormalDialog.getTxtOk(context), null)
            .show()
    }
}
