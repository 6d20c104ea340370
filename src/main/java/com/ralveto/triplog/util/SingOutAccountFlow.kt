/*
 * Asks the user to confirm sign-out, then backs up and syncs through
 * SetupUtils.switchAccountBackupAndSync and branches on the status it returns. A DONE status logs
 * an audit entry and starts the account switch at once. A null or any other status shows a second
 * dialog: Continue cleans local data and then switches, and Cancel only dismisses it. The steps
 * run in order: confirmation, then backup and sync, then the switch.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.DialogInterface
import com.brinedex.triplog.R
import com.ralveto.appshared.web.AbstractSyncResponse
import com.ralveto.triplog.domain.AuditTrail

/**
 * Sing out of account after confirmation: backs up and syncs data, then switches account.
 * If the backup fails, offers to clean local data and switch anyway.
 *
 * @param activity Main activity.
 */
internal suspend fun singOutAccountTask(activity: Activity,) {
    val title = FlavorUtils.getString(R.string.acc_fragment_sign_out)
    val message = FlavorUtils.getString(R.string.setup_sing_out_account_body)
    val posText = FlavorUtils.getString(R.string.Continue)
    val negativeText = FlavorUtils.getString(R.string.Cancel)
    // A false result means the user declined, so nothing is backed up, synced or switched.
    if (!activity.twoButtonDialog(title, message, posText, negativeText)) {
        //Canceled request just return
        return
    }

    // Run sync asynchronously.
    val status = SetupUtils.switchAccountBackupAndSync(activity)

    // The switch depends on this status, so it starts only after the backup and sync call has
    // returned.
    when (status) {
        AbstractSyncResponse.SyncStatus.DONE -> {
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AppEvent, "Switch account backup and merge data success.")
            SetupUtils.startSwitchAccount(activity)
        }
        // A null status is logged as an error, and its dialog uses fixed text with no status title
        // or message.
        null -> {
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AppEvent, "Switch account backup and merge data error.")
            TripLogViewUtils.twoButtonDialog(
                activity,
                FlavorUtils.getString(R.string.setup_sing_out_account_switch),
                FlavorUtils.getString(R.string.setup_sing_out_account_switch_body),
                FlavorUtils.getString(R.string.Continue),
                FlavorUtils.getString(R.string.Cancel),
                { dl: DialogInterface?, _: Int ->
                    dl?.run { dismiss(activity) }
                    // Local data is cleaned before the switch starts, so choosing Continue here
                    // goes ahead without a confirmed backup.
                    SetupUtils.cleanLocalData(activity)
                    SetupUtils.startSwitchAccount(activity)
                },
                { dl: DialogInterface?, _: Int -> dl?.run { dismiss(activity) } }
            )
        }
        else -> {
            // This covers every status other than DONE and null, and it puts that status's title
            // and message into the dialog text. This branch writes no audit entry.
            TripLogViewUtils.twoButtonDialog(
                activity,
                FlavorUtils.getString(R.string.setup_sing_out_account_switch_failed, AbstractSyncResponse.SyncStatus.getTitle(activity, status)),
                FlavorUtils.getString(R.string.setup_sing_out_account_switch_failed_body, AbstractSyncResponse.SyncStatus.getMessage(status, activity)),
                FlavorUtils.getString(R.string.Continue),
                FlavorUtils.getString(R.string.Cancel),
                { dl: DialogInterface?, _: Int ->
                    dl?.run { dismiss(activity) }
                    SetupUtils.cleanLocalData(activity)
                    SetupUtils.startSwitchAccount(activity)
                },
                { dl: DialogInterface?, _: Int -> dl?.run { dismiss(activity) } }
            )
        }
    }
}
