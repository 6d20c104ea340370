/*
 * Ends a suspended merge after an exception by showing a pull-failed error with that exception,
 * clearing the stored web password and resuming the waiting continuation with false, so the merge
 * reports failure.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

@Suppress("DEPRECATION")
internal class MergeDataErrorRunnable(
    private val context: Context,
    private val e: Exception,
    private val call: CancellableContinuation<Boolean>
) :
    Runnable {
    override fun run() {
        TripLogViewUtils.showErrorMessage(
            context,
            FlavorUtils.getString(R.string.transfer_sync_pull_failed_title),
            FlavorUtils.getString(R.string.transfer_sync_pull_failed_body), e
        )
        Preferences.setWebPassword(context, null)
        call.resume(false)
    }
}
