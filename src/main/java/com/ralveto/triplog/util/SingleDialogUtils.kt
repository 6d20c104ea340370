/*
 * Records the most recently shown SingleDialog in one process-wide field. Before a different
 * dialog shows, any dialog that field holds and that is still visible is asked to close.
 */
package com.ralveto.triplog.util

import android.app.Dialog
import android.content.Context

object SingleDialogUtils {
    private var currentDialog: Dialog? = null

    class SingleDialog(context: Context) : Dialog(context) {
        override fun show() {
            // Showing the same dialog again skips the dismissal, so it is not closed and then
            // reopened.
            if (currentDialog != this && currentDialog?.isShowing == true) {
                currentDialog?.let { it.dismiss(context) }
            }
            currentDialog = this
            super.show()
        }

        override fun dismiss() {
            super.dismiss()
            // Clearing the field after dismissal stops a later show from acting on a dialog that
            // is already gone.
            currentDialog = null
        }
    }
}
