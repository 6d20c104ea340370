/*
 * Shows Google and Facebook buttons that start third-party sign-in or sign-up and then route the
 * signed-in user to login or registration. setLoginCall must run before anything else, because it
 * stores the activity, the mode and the callback that the click handlers and result handlers read.
 * The view registers itself as the ShareSetup2Utils.LoginCall, so results come back to onError,
 * onCancel or onSuccess. A Google result reaches it through onActivityResult. onSuccess looks up
 * the account on the IO dispatcher, then branches on the mode on the main thread.
 */
package com.ralveto.triplog.module.setup2.share_setup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DiyShareLogin2Binding
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.CrashLoggerUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.getProgressDialog
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.sendEventBtnClick
import com.ralveto.triplog.util.show
import com.ralveto.triplog.util.toast
import com.ralveto.util.StringUtils
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareSetup2View @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr), ShareSetup2Utils.LoginCall {

    /**
     * Inflates into this view with attach set to true, so the first access adds the layout as this
     * view's child.
     */
    private val binding by lazy { DiyShareLogin2Binding.inflate(LayoutInflater.from(mContext), this, true) }

    private lateinit var activity: Activity
    private var fragment: Fragment? = null

    /**
     * Read by initUi and every result handler, so it must be set before initUi runs.
     */
    private lateinit var mShareRunMode: ShareSetup2Utils.ShareRunMode
    /**
     * Receives the Firebase user, the source code and the looked-up account value, which may be
     * null.
     */
    private var shareOkCallback: ((FirebaseUser, Int, String?) -> Unit)? = null
    lateinit var shareCallback: ShareSetup2Utils.LoginCall

    init {
        // Inflate the layout right away
        binding
    }

    fun setLoginCall(
        fragment: Fragment?, activity: Activity, mode: ShareSetup2Utils.ShareRunMode,
        callback: ((FirebaseUser, Int, String?) -> Unit)? = null
    ) {
        this.activity = activity
        this.fragment = fragment
        this.shareOkCallback = callback
        // Points results from ShareSetup2Utils back at this view's own overrides.
        this.shareCallback = this
        this.mShareRunMode = mode
        // Called last because initUi reads mShareRunMode and the activity, which are assigned just
        // above.
        initUi(fragment, activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        // googleLoginResult returns true when it handled the request. Any other request is
        // forwarded to the Facebook result handler.
        if (!ShareSetup2Utils.googleLoginResult(requestCode, data, activity, shareCallback)) {
            ShareSetup2Utils.facebookLoginResult(requestCode, resultCode, data)
        }
    }

    private fun initUi(fragment: Fragment?, activity: Activity) {
        // In Register mode the sign-up label is used; in any other mode the sign-in label is used.
        val googleBtn = FlavorUtils.getString(
            activity,
            if (ShareSetup2Utils.ShareRunMode.Register == mShareRunMode) {
                R.string.share_authentication_sign_up_google
            } else {
                R.string.share_authentication_sign_in_google
            }
        )
        val facebookBtn = FlavorUtils.getString(
            activity,
            if (ShareSetup2Utils.ShareRunMode.Register == mShareRunMode) {
                R.string.share_authentication_sign_up_facebook
            } else {
                R.string.share_authentication_sign_in_facebook
            }
        )
        val registerGoogleStr = "Sign up with Google"
        val registerFacebookStr = "Sign up with Facebook"
        // These fixed English strings are the analytics event names, so events match whatever
        // language the button text uses.
        val googleLogStr = if (ShareSetup2Utils.ShareRunMode.Register == mShareRunMode) {
            registerGoogleStr
        } else {
            "Sign in with Google"
        }
        val facebookLogStr = if (ShareSetup2Utils.ShareRunMode.Register == mShareRunMode) {
            registerFacebookStr
        } else {
            "Sign in with Facebook"
        }

        binding.tvGoogleLogin.setText(googleBtn)
        binding.tvFacebookLogin.setText(facebookBtn)

        // The layout editor preview gets the labels but no click wiring or ShareSetup2Utils calls.
        if (isInEditMode) return

        ShareSetup2Utils.setMode(mShareRunMode)

        binding.llGoogleLogin.onClickAntiShake {
            activity.sendEventBtnClick(
                googleLogStr, if (Preferences.isTestDriver()) {
                    "Test Drive"
                } else {
                    "Register"
                })
            // The button stays disabled and the dialog stays up until reset runs from onError,
            // onCancel or onSuccess.
            binding.llGoogleLogin.isEnabled = false
            dialog.show(activity)
            ShareSetup2Utils.googleLogin(fragment, activity)
            // Test-drive users are logged under the "test_drive" category and everyone else under
            // "setup".
            if (Preferences.isTestDriver()) {
                CrashLoggerUtils.sendClickBtnEvent(
                    fragment, activity, "test_drive", googleLogStr
                )
            } else {
                CrashLoggerUtils.sendClickBtnEvent(
                    fragment, activity, "setup", googleLogStr
                )
            }
        }
        binding.llFacebookLogin.onClickAntiShake {
            binding.llFacebookLogin.isEnabled = false
            dialog.show(activity)
            // Facebook gets the callback directly. Google's result instead arrives through
            // onActivityResult.
            ShareSetup2Utils.facebookLogin(fragment, activity, shareCallback)
            if (Preferences.isTestDriver()) {
                CrashLoggerUtils.sendClickBtnEvent(
                    fragment, activity, "test_drive", facebookLogStr
                )
            } else {
                CrashLoggerUtils.sendClickBtnEvent(
                    fragment, activity, "setup", facebookLogStr
                )
            }
        }
    }

    /**
     * Built on the first click, not when the view is constructed.
     */
    private val dialog: Dialog by lazy {
        mContext.getProgressDialog(
            "Authorization", "Third party authorization..."
        )
    }

    /**
     * Uses the lateinit activity, so it fails if setLoginCall was never called.
     */
    private fun reset() {
        dialog.dismiss(activity)
        binding.llGoogleLogin.isEnabled = true
        binding.llFacebookLogin.isEnabled = true
    }

    override fun onError(errorCode: Int, errorMsg: String?, source: Int) {
        reset()
        LogUtils.log(
            mContext, "MyShareLoginView.onError errorCode=$errorCode, errorMsg=$errorMsg, source=$source"
        )
        // The error title is formatted with the current mode.
        TripLogViewUtils.alert(
            activity,
            FlavorUtils.getString(activity, R.string.share_authentication_error, mShareRunMode),
            errorMsg, null
        )
    }

    override fun onCancel(source: Int) {
        reset()
        LogUtils.log(mContext, "MyShareLoginView.onCancel source=$source")
        Toast.makeText(
            activity,
            FlavorUtils.getString(activity, R.string.share_authentication_canceled, mShareRunMode),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onSuccess(user: FirebaseUser, source: Int) {
        val phoneNumber = user.phoneNumber
        // The user must have an email. A null email throws here, before the lookup starts.
        val email = user.email!!
        LogUtils.log(
            mContext, "ShareSetup2View.onSuccess email=$email, phoneNumber=$phoneNumber, source=$source"
        )

        // The lookup runs on IO, then reset and any dialogs run back on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val shareEmail = withContext(Dispatchers.IO) {
                // When a client company config exists for this email, the account check is skipped
                // and shareEmail is null.
                val clientCompanyConfig = SetupUtils.getClientCompanyConfig(mContext, email)
                if (clientCompanyConfig != null) {
                    null
                } else {
                    checkIsAccountExist(user)
                }
            }
            reset()
            // A null or blank result, or a valid email, proceeds. Exception text returned by
            // checkIsAccountExist only proceeds if StringUtils.isValidEmail accepts it; otherwise
            // the flow stops after the toast it already showed.
            if (shareEmail.isNullOrBlank() || StringUtils.isValidEmail(shareEmail)) {
                when (mShareRunMode) {
                    ShareSetup2Utils.ShareRunMode.Login -> startLogin(user, source, email, shareEmail)
                    ShareSetup2Utils.ShareRunMode.Register -> startRegister(user, source, email, shareEmail)
                }
            }
        }
    }

    /**
     * Here shareEmail holds the Firebase email, and s holds the looked-up account value.
     */
    private fun startRegister(
        user: FirebaseUser, source: Int, shareEmail: String, s: String?
    ) {
        // A non-empty s means an account already exists. The dialog offers to log in with s.
        if (!s.isNullOrEmpty()) {
            TripLogViewUtils.twoButtonDialog(activity,
                FlavorUtils.getString(
                    activity, R.string.share_authentication_exists_user_title
                ), FlavorUtils.getString(
                    activity, R.string.share_authentication_exists_user_body, shareEmail
                ),
                FlavorUtils.getString(
                    activity, R.string.Log_in
                ), FlavorUtils.getString(
                    activity, R.string.Cancel
                ),
                { dialogInterface, _ ->
                    dialogInterface.dismiss(activity)
                    SetupUtils.loginAll(activity, false, s)
                },
                { dialogInterface, _ ->
                    dialogInterface.dismiss(activity)
                })
        }
        // Invoked right after the dialog is shown, whichever button the user later picks.
        shareOkCallback?.invoke(user, source, s)
    }

    /**
     * 登录:
     * - 没有用户觉提示用户注册
     */
    private fun startLogin(
        user: FirebaseUser, source: Int, shareEmail: String, s: String?
    ) {
        // An existing account logs in at once. With no account, the user is offered registration
        // with the same user and source.
        if (!s.isNullOrEmpty()) {
            SetupUtils.loginAll(activity, false, s)
        } else {
            TripLogViewUtils.twoButtonDialog(activity,
                FlavorUtils.getString(
                    activity, R.string.share_authentication_no_user_title
                ), FlavorUtils.getString(
                    activity, R.string.share_authentication_no_user_body, shareEmail
                ),
                FlavorUtils.getString(
                    activity, R.string.Register
                ), FlavorUtils.getString(
                    activity, R.string.Cancel
                ),
                { dialogInterface, _ ->
                    dialogInterface.dismiss(activity)
                    ShareSetup2Utils.shareRegister(user, activity, source)
                },
                { dialogInterface, _ ->
                    dialogInterface.dismiss(activity)
                })
        }
        // As in startRegister, this runs without waiting for the dialog's outcome.
        shareOkCallback?.invoke(user, source, s)
    }

    /**
     * 检测是否有用户
     */
    internal suspend fun checkIsAccountExist(user: FirebaseUser): String? {
        // Any exception shows a toast and returns its toString() text in place of an account
        // value, so callers always get a String or null.
        return try {
            SetupUtils.checkAccountExist(mContext, null, user)
        } catch (e: Exception) {
            mContext.toast(
                FlavorUtils.getString(activity, R.string.share_authentication_check_user_failed),
                Toast.LENGTH_LONG
            )
            "$e"
        }
    }
}
