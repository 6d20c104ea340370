/*
 * Click listener for a dialog that a coroutine is suspended on: it dismisses the dialog and
 * resumes the waiting caller with false, which the caller reads as a decline or cancel.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Suspended message cancel listener.
 * @param context context.
 * @param call continuation call.
 */
internal class SuspendedMsgCancelListener(
    private val context: Context,
    private val call: CancellableContinuation<Boolean>) : DialogInterface.OnClickListener {

            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                dialogInterface?.run { dismiss(context) }
                call.resume(false)
            }
        }
