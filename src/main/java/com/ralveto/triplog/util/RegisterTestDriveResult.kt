package com.ralveto.triplog.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import java.net.BindException
import javax.security.auth.login.LoginException
import kotlin.jvm.internal.Ref

/**
 * Dismisses the dialog and reports the outcome of SetupUtils.registerTestDrive:
 * 0 on success, 1 for a BindException, 2 for a LoginException, -1 for any other exception.
 */
fun registerTestDriveResult(
    dialog: AlertDialog,
    activity: Activity,
    exception: Ref.ObjectRef<Exception?>,
    callback: (whichErrorCode: Int, whichErrorMessage: String?) -> Unit,
) {
    // The dialog is closed before any result is reported.
    dialog.dismiss(activity)
    // The message argument is always null, so callers map the code to text themselves.
    if (exception.element == null) {
        callback(0, null)
    } else if (exception.element is BindException) {
        callback(1, null)
    } else if (exception.element is LoginException) {
        callback(2, null)
    } else {
        // The is checks also match subclasses; every other exception type maps to -1.
        callback(-1, null)
    }
}
