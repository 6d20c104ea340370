package com.ralveto.triplog.util

import android.content.Context
import android.content.DialogInterface
import com.ralveto.triplog.Preferences
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Suspended message billing listener: opens web billing and clears the stored credentials.
 * @param context context.
 * @param call continuation call.
 */
internal class SuspendedMsgWebListener(
        private val context: Context,
        private val call: CancellableContinuation<Boolean>) : DialogInterface.OnClickListener {


    /**
     * The dialog is dismissed before billing opens.
     */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss(context)

        WebActivity.openWebBilling(context, true)
        // The stored email and web password are cleared after billing opens.
        Preferences.setUserEmail(context, null)
        Preferences.setWebPassword(context, null)
        // This resumes with true so the suspended caller knows the billing path was taken.
        call.resume(true)
    }
}
