package com.ralveto.triplog.module.setting

import android.app.Activity
import android.content.DialogInterface
import android.app.AlertDialog

/**
 * Dialogs of the auto-start settings page.
 */
object Res {
    /**
     * Asks whether to take the auto-start quiz: the first button takes it, the last declines, and
     * onDismiss runs whenever the dialog closes. The dialog is shown and returned.
     */
    fun getQuizDialog(
        activity: Activity, title: String, buttonFirst: String, buttonLast: String,
        onFirst: (DialogInterface?, Int) -> Unit, onLast: (DialogInterface?, Int) -> Unit,
        onDismiss: () -> Unit
    ): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(buttonFirst) { d, which -> onFirst(d, which) }
            .setNegativeButton(buttonLast) { d, which -> onLast(d, which) }
            .setOnDismissListener { onDismiss() }
            .create()
        dialog.show()
        return dialog
    }
}
