/*
 * Scans QR codes with the camera and, when the text holds the server's web login address, hands
 * the uuid after "?uuid=" back to the launching screen as its result. Callers start it with
 * startScanQRCode, passing a launcher and a scan type. The camera permission is checked on every
 * onStart, and spotting begins once it is granted. Each decoded text goes through checkResultOk,
 * and any text it does not accept restarts spotting. The companion's showSignInDialog then asks
 * the user to allow the web login, posts the uuid with the stored email, and reports the outcome
 * through OnStartAutoSignInCallback.
 */
package com.ralveto.triplog.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.core.QRCodeView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityScanQrcodeBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class ScanQRCodeActivity : BaseActivity<ActivityScanQrcodeBinding>(), QRCodeView.Delegate {

    /**
     * Lazy, so the server URL is built from this activity only on first use, after the activity
     * exists.
     */
    private val QR_BASE_URL by lazy { Sync.getServerUrl(this, "/security/webQRLogin") }
    /**
     * A missing extra or a null intent falls back to the sign-in type.
     */
    private val scanQRType by lazy { intent?.getIntExtra(SCAN_QR_TYPE, SCAN_QR_TYPE_SING_IN) ?: SCAN_QR_TYPE_SING_IN }

    companion object {
        private const val REQUEST_CODE_QRCODE_PERMISSIONS = 1
        const val SCAN_QR_TYPE_SING_IN = 0X01
        private const val SCAN_QR_TYPE = "scanQRType"
        /**
         * Result code given to setResult on a good scan; callers compare against this value.
         */
        const val SCAN_QR_RESULT_OK = 0X04D2
        const val SCAN_QR_RESULT_VALUE_KEY = "scanQRResultValueKey"

        /**
         * The scan type travels as an intent extra and is read back by scanQRType.
         */
        fun startScanQRCode(activityResultLauncher: ActivityResultLauncher<Intent>, context: Context, scanQRType: Int) {
            activityResultLauncher.launch(
                Intent(context, ScanQRCodeActivity::class.java).putExtra(SCAN_QR_TYPE, scanQRType)
            )
        }

        fun showSignInDialog(uuid: String, activity: Activity, callback: OnStartAutoSignInCallback) {
            // Returns without showing any dialog when no email comes back.
            Preferences.getUserEmailWithDefault(activity) ?: return
            ViewUtils.twoButtonDialog(activity, FlavorUtils.getString(R.string.scan_qr_code_web_login), FlavorUtils.getString(R.string.scan_qr_code_web_login_body),
                FlavorUtils.getString(R.string.scan_qr_code_web_login_allow), FlavorUtils.getString(R.string.Cancel), { dialog, _ ->
                    if (!activity.isFinishing) {
                        dialog?.dismiss()
                    }
                    // Sign-in starts even if the activity is finishing; only the dismiss is
                    // guarded.
                    startAutoSignIn(uuid, activity, callback)
                }, { dialog, _ ->
                    if (!activity.isFinishing) {
                        // Cancel reports its text through callback.error, but only while the
                        // activity is not finishing.
                        dialog?.dismiss()
                        val string = FlavorUtils.getString(R.string.scan_qr_code_web_login_cancel)
                        callback.error(string)
                    }
                })
        }

        private fun startAutoSignIn(uuid: String, activity: Activity, callback: OnStartAutoSignInCallback) {
            val map = HashMap<String, Any?>()
            map["uuid"] = uuid
            map["email"] = Preferences.getUserEmailWithDefault(activity)
            HttpUtils.postDataProgressDialog(activity, FlavorUtils.getString(R.string.scan_qr_code_web_login_confirmed),
                FlavorUtils.getString(R.string.Logging___), Sync.getServerUrl(activity, "/api/qrScanned"), map
                , object : HttpUtils.ResponseCallback {
                    override fun success(responseStr: String?) {
                        // A TypeToken keeps the generic String argument, which Gson needs to build
                        // SimpleEntry<String>.
                        val type = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                        val fromJson = Gson().fromJson<HttpUtils.SimpleEntry<String>>(responseStr, type)
                        // A non-empty errMessage means the server refused; callback.error fires
                        // only when the user dismisses the alert.
                        if (fromJson.errMessage.isNotEmpty()) {
                            TripLogViewUtils.alert(activity, FlavorUtils.getString(R.string.scan_qr_code_web_login_failed),
                                fromJson.errMessage, { dialog, _ -> if (!activity.isFinishing) { dialog?.dismiss();callback.error(fromJson.errMessage) } })
                        } else {
                            Toast.makeText(activity, FlavorUtils.getString(R.string.scan_qr_code_web_login_succeeded), Toast.LENGTH_SHORT).show()
                            callback.success()
                        }
                    }

                    // Transport failures take the same alert path, passing errMsg on to the
                    // callback after dismissal.
                    override fun error(errMsg: String) {
                        TripLogViewUtils.alert(activity, FlavorUtils.getString(R.string.scan_qr_code_web_login_failed), errMsg, { dialog, _ -> if (!activity.isFinishing) { dialog?.dismiss();callback.error(errMsg) } })
                    }
                })
        }
    }

    override val inflater: (LayoutInflater) -> ActivityScanQrcodeBinding get() = ActivityScanQrcodeBinding::inflate

    override fun init() {
        super.init()
        // Registers this activity so the scanner calls onScanQRCodeSuccess and the other delegate
        // methods.
        binding.zxvScanQr.setDelegate(this)
        binding.zxvScanQr.scanBoxView.setQRCodeTipText(getStr(R.string.scan_qr_code_tip))
        BGAQRCodeUtil.setDebug(true)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start because onStop stops the camera, so returning to the screen restarts
        // scanning.
        requestCodeQRCodePermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing results to EasyPermissions lets it rerun the @AfterPermissionGranted method once
        // the camera is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * After a grant this runs again, now taking the else branch to start spotting.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private fun requestCodeQRCodePermissions() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, getStr(R.string.scan_qr_code_permission), REQUEST_CODE_QRCODE_PERMISSIONS, *perms)
        } else {
            binding.zxvScanQr.startSpotAndShowRect()
        }
    }

    override fun onStop() {
        binding.zxvScanQr.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        binding.zxvScanQr.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A null result is checked as empty text; when the check fails, spotting restarts to wait
        // for another code.
        if (!checkResultOk(result ?: ""))
            binding.zxvScanQr.startSpot()
    }

    private fun checkResultOk(result: String): Boolean {
        // Only the sign-in type is handled; any other type rejects every code, so scanning keeps
        // going.
        return when (scanQRType) {
            SCAN_QR_TYPE_SING_IN -> {
                checkQRLoginOk(result)
            }
            else -> false
        }
    }

    // Extracts the login uuid from the scanned web login URL and returns it to the caller
    private fun checkQRLoginOk(result: String): Boolean {
        return if (result.contains(QR_BASE_URL)) {
            // For "<base>?uuid=ab12" this gives "ab12"; the check is contains, so any text before
            // the base address is kept.
            val uuid = result.replace("${QR_BASE_URL}?uuid=", "")
            if (uuid.isNotEmpty()) {
                // Reuses the launching intent, so the scanQRType extra is returned along with the
                // uuid.
                setResult(SCAN_QR_RESULT_OK, intent.putExtra(SCAN_QR_RESULT_VALUE_KEY, uuid))
                finish()
                true
            } else false
        } else false
    }

    override fun onScanQRCodeOpenCameraError() {
        TripLogViewUtils.alert(this, getStr(R.string.Error), getStr(R.string.scan_qr_code_error), null)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Receives the outcome of showSignInDialog: error with a message for cancel or failure,
     * success after a confirmed login.
     */
    interface OnStartAutoSignInCallback {
        fun error(errStr: String)

        fun success()

    }
}
