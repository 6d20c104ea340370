/*
 * Ends a suspended merge for a sync status by showing an alert whose title and message come from
 * that status, clearing the stored web password unless it is SUSPENDED, and resuming the
 * continuation with false, so each status given here counts as failure.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus
import com.ralveto.triplog.Preferences
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

@Suppress("DEPRECATION")
internal class MergeDataStatusRunnable(
    private val context: Context,
    private val status: SyncStatus,
    private val call: CancellableContinuation<Boolean>
) : Runnable {
    override fun run() {
        TripLogViewUtils.alert(
            context,
            SyncStatus.getTitle(context, status),
            SyncStatus.getMessage(status, context), null
        )
        // If suspended, the password is kept
        if (SyncStatus.SUSPENDED != status) Preferences.setWebPassword(context, null)
        call.resume(false)
    }
}
