/*
 * Runs the account-switch sequence on whatever thread executes this Runnable. It writes an audit
 * entry, makes a local backup, uploads it, writes a second audit entry and then syncs. The outcome
 * goes back through the continuation: the sync status on completion, or null if any step throws.
 */
package com.ralveto.triplog.util

import android.app.Activity
import com.ralveto.appshared.web.AbstractSyncResponse
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.AuditTrail.AuditTrailType
import com.ralveto.triplog.module.transfer.BackupRestore
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SwitchAccountBackupAndSyncRunnable(
    private val activity: Activity,
    private val call: CancellableContinuation<AbstractSyncResponse.SyncStatus?>
) : Runnable {

    override fun run() {
        try {
            AuditTrail.addAuditTrail(activity, AuditTrailType.AppEvent, "Switch account backup data.")
            BackupRestore.backup(activity, false)
            BackupRestore.uploadBackupFile(activity)
            AuditTrail.addAuditTrail(activity, AuditTrailType.AppEvent, "Switch account merge data.")
            val status = Sync.sync(activity)
            // Local data is cleaned only when the sync reports DONE. Any other status keeps the
            // local data in place.
            if (SyncStatus.DONE == status) {
                SetupUtils.cleanLocalData(activity)
            }
            call.resume(status)
        } catch (e: Exception) {
            call.resume(null)
        }
    }
}
