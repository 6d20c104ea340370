/*
 * Checks Google Play for a newer version of the app and starts an in-app update. A caller first
 * registers a launcher with getUpdateAppLauncherResult, then passes it to startUpdate, which asks
 * Play for update info and starts an immediate or flexible flow. For a flexible update, an install
 * state listener shows a progress dialog while downloading, removes itself and the dialog when the
 * download ends, and on a finished download asks the user to install. Each listener keeps its own
 * dialog and self reference, so several startUpdate calls do not share state.
 */
package com.ralveto.triplog.util.googlePlay

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.brinedex.triplog.R
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.dialog.ProgressDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class GooglePlayUpdateUtils {

    companion object {

        /** Registers the launcher used to start the Google Play update flow. */
        fun ActivityResultCaller.getUpdateAppLauncherResult(): ActivityResultLauncher<IntentSenderRequest> {
            // AndroidX requires this registration before the caller reaches STARTED, so it belongs
            // in a field initializer or onCreate.
            val updatePresentationStateResultLauncher = this.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                updateLauncherResultHandle(result)
            }
            return updatePresentationStateResultLauncher
        }
    
    
        /** 启动更新 **/
        fun startUpdate(context:Context, isMustUpdate: Boolean, appUpdateResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {
            // A new manager per call; the same instance is handed to the listener so it
            // unregisters from the manager it was registered on.
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            // Returns an intent object that you use to check for an update.
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            // if has new version, do update
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Request the update.
                    val options = AppUpdateOptions.newBuilder(
                        if (isMustUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                    )
                        .setAllowAssetPackDeletion(true)
                        .build()
                    // Play reports the flow's outcome through this launcher; when it was made by
                    // getUpdateAppLauncherResult, the result reaches updateLauncherResultHandle.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, appUpdateResultLauncher, options
                    )
                    // Flexible updates download in the background, so track their progress
                    if (!isMustUpdate) {
                        // Each call registers a new listener; every listener unregisters itself
                        // once the download reaches DOWNLOADED, CANCELED or FAILED.
                        appUpdateManager.registerListener(getFlexibleUpdateListener(context, appUpdateManager))
                    }
                }
            }
        }
    
        private fun updateLauncherResultHandle(result : ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) {
                // Also reached when the user cancels the update
            }
        }
        
        /** Shows the download progress and, once downloaded, asks the user to install the update. */
        private fun getFlexibleUpdateListener(context : Context, appUpdateManager: AppUpdateManager) : InstallStateUpdatedListener {
            // Captured by the listener lambda, so this state lives as long as that one listener.
            var downloadingDialog : ProgressDialog? = null
            // Declared before assignment so the lambda can refer to itself when it unregisters.
            var updateListener : InstallStateUpdatedListener? = null

            updateListener = InstallStateUpdatedListener { state ->
                when {
                    state.installStatus() == InstallStatus.DOWNLOADING -> {
                        // The dialog is made only on the first DOWNLOADING event; later events
                        // just move its progress bar.
                        if (downloadingDialog == null) {
                            downloadingDialog = NormalDialog.showProgressDialogDetermine(
                                context,
                                FlavorUtils.getString(R.string.app_update_downloading_title),
                                FlavorUtils.getString(R.string.app_update_downloading_body),
                                false,
                                false,
                                null
                            )
                            // A maximum of 1000 gives the bar tenths of a percent.
                            downloadingDialog!!.binding.cpbProgress.max = 1000
                        }
                        // The Float conversion avoids integer division; for example 3,000,000 of
                        // 12,000,000 bytes gives 0.25 × 1000 = 250.
                        val progressFloat = state.bytesDownloaded().toFloat() / state.totalBytesToDownload() * 1000
                        downloadingDialog!!.binding.cpbProgress.progress = progressFloat.toInt()
                    }
                    state.installStatus() == InstallStatus.DOWNLOADED || state.installStatus() == InstallStatus.CANCELED
                            || state.installStatus() == InstallStatus.FAILED -> {
                        // 清理弹窗，注册器
                        downloadingDialog?.let {
                            // Setting it to null afterwards keeps a later terminal event from
                            // dismissing the same dialog again.
                            it.dismiss(context)
                            downloadingDialog = null
                        }
                        updateListener?.let {
                            // Clearing the reference afterwards stops a second unregister from
                            // this listener.
                            appUpdateManager.unregisterListener(it)
                            updateListener = null
                        }

                        // CANCELED and FAILED end here after cleanup; only DOWNLOADED goes on to
                        // the install prompt.
                        if (state.installStatus() != InstallStatus.DOWNLOADED) return@InstallStateUpdatedListener
                        // Update calls completeUpdate to install the downloaded version; Cancel
                        // passes no action, and since the listener is already gone this listener
                        // will not ask again.
                        TripLogViewUtils.twoButtonDialog(
                            context,
                            FlavorUtils.getString(R.string.app_update_downloaded_title),
                            FlavorUtils.getString(R.string.app_update_downloaded_body),
                            FlavorUtils.getString(R.string.Update), FlavorUtils.getString(R.string.Cancel),
                            { _, _ ->
                                appUpdateManager.completeUpdate()
                            },
                            null
                        )
                    }
                }
            }
    
            return updateListener!!
        }
        
    }
}
