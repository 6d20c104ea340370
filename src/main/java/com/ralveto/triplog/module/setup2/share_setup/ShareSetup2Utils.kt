/*
 * Runs Google and Facebook sign-in and trades the provider credential for a Firebase user. Every
 * outcome goes to a LoginCall, tagged with the provider's source number. All state is static in
 * the companion: the run mode, the Facebook callback manager and a list of Firebase users already
 * signed in. Both providers answer through an activity result, so the host starts a login here and
 * then passes its onActivityResult data to googleLoginResult and facebookLoginResult. Both paths
 * end in singInFirebase, and shareRegister can then hand the resulting user to RegisterActivity2.
 */
package com.ralveto.triplog.module.setup2.share_setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.brinedex.triplog.R
import com.ralveto.triplog.module.setup2.RegisterActivity2
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider

class ShareSetup2Utils {
    companion object {
        /**
         * These are the intent extra keys that shareRegister writes, one for the registration type
         * and one for the Firebase user.
         */
        const val REGISTER_TYPE = "registerType"
        const val FIREBASE_USER = "firebaseUser"

        //google登录
        private const val GOOGLE_RC_SIGN_IN = 12345
        /**
         * Only singInFirebase reads this. While it is null or Register, a matching current user is
         * never linked, and every credential goes to a fresh sign-in.
         */
        private var shareRunMode: ShareRunMode? = null

        /**
         * facebook登录回调接口
         */
        private var mFbCallbackManager: CallbackManager? = null

        fun setMode(mode: ShareRunMode?) {
            shareRunMode = mode
        }

        /**
         * Asks for an ID token for the web client id, so the token can become a Firebase
         * credential. Also asks for the email, which the cache lookup uses. The result returns
         * under GOOGLE_RC_SIGN_IN to whichever of fragment or activity started it.
         */
        fun googleLogin(fragment: Fragment?, activity: Activity) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            val client = GoogleSignIn.getClient(activity, gso)
            val signInIntent = client.signInIntent
            if (fragment != null) {
                fragment.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN)
            } else {
                activity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN)
            }
        }

        /**
         * Returns true for GOOGLE_RC_SIGN_IN even when sign-in failed, so the caller knows the
         * result was consumed, and returns false for any other code. Errors map as follows: 12501
         * goes to onCancel(1), any other ApiException to onError(0, ..., 1), and any other
         * exception to onError(2, ..., 1).
         */
        fun googleLoginResult(
            requestCode: Int,
            data: Intent?,
            activity: Activity,
            loginCall: LoginCall
        ): Boolean {
            return when (requestCode) {
                GOOGLE_RC_SIGN_IN -> {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)
                        val credential =
                            GoogleAuthProvider.getCredential(account.idToken, null)
                        singInFirebase(
                            activity,
                            1,
                            account.email,
                            credential,
                            loginCall
                        )
                    } catch (e: ApiException) {
                        // 12501: sign-in cancelled by the user
                        if (e.statusCode == 12501) {
                            loginCall.onCancel(1)
                        } else {
                            loginCall.onError(
                                0,
                                e.toString(),
                                1
                            )
                        }
                    } catch (e: Exception) {
                        loginCall.onError(
                            2,
                            e.toString(),
                            1
                        )
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }

        /**
         * The callback manager is replaced on each call, so facebookLoginResult forwards results
         * only to the callback registered by the latest facebookLogin.
         */
        fun facebookLogin(fragment: Fragment?, activity: Activity, loginCall: LoginCall) {
            val loginManager = LoginManager.getInstance()
            if (fragment != null) {
                loginManager.logInWithReadPermissions(fragment, listOf("email", "public_profile"))
            } else {
                loginManager.logInWithReadPermissions(activity, listOf("email", "public_profile"))
            }
            mFbCallbackManager = CallbackManager.Factory.create()
            loginManager.registerCallback(
                mFbCallbackManager,
                object : FacebookCallback<LoginResult> {
                    // Firebase sign-in waits for the Graph request so the Facebook email can be
                    // compared and cached. If the Graph response has no object, onError is
                    // called.
                    override fun onSuccess(loginResult: LoginResult) {
                        // The credential is built before the Graph request, so the closure can
                        // pass it to singInFirebase once the email is known.
                        val credential =
                            FacebookAuthProvider.getCredential(loginResult.accessToken.token)
                        // 获取邮箱账号
                        val request = GraphRequest.newMeRequest(
                            loginResult.accessToken
                        ) { obj, response ->
                            if (obj != null) {
                                val email = obj.optString("email")
                                singInFirebase(
                                    activity,
                                    2,
                                    email,
                                    credential,
                                    loginCall
                                )
                            } else {
                                loginCall.onError(
                                    0,
                                    response?.error?.toString(),
                                    2
                                )
                            }
                        }
                        val parameters = Bundle()
                        parameters.putString("fields", "email")
                        request.parameters = parameters
                        request.executeAsync()
                    }

                    override fun onCancel() {
                        loginCall.onCancel(2)
                    }

                    override fun onError(exception: FacebookException) {
                        loginCall.onError(
                            0,
                            exception.toString(),
                            2
                        )
                    }
                })
        }

        /**
         * Must be called from the host's onActivityResult. Before any facebookLogin the manager is
         * null, so the call does nothing.
         */
        fun facebookLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
            mFbCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }

        /**
         * 已经链接了的用户，不需要再次登录。为了避免重复登录请求，所以用这里保存
         */
        private val linkedFirebaseUsers = mutableListOf<FirebaseUser>()

        /**
         * 登录第三方账号成功，还需要去firebase换取一个新令牌，该新令牌和uid一一对应。
         */
        fun singInFirebase(
            activity: Activity,
            type: Int,
            email: String?,
            credential: AuthCredential,
            loginCall: LoginCall
        ) {
            // A cache hit by email skips Firebase entirely. Users are added only after Firebase
            // returns a non-null email, so a null email never matches. For example, a second
            // Google login with the same address returns the cached user with the new source type.
            val linkedUser = linkedFirebaseUsers.find { it.email == email }
            if (linkedUser != null) {
                loginCall.onSuccess(linkedUser, type)
                return
            }
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser
            // Both the link branch and the sign-in branch share this listener. Error code 1 marks
            // a Firebase failure: either no result user, or a user without an email. Only the
            // success branch adds to the cache.
            val loginComplete = OnCompleteListener<AuthResult> { task ->
                if (!task.isSuccessful || task.result?.user == null) {
                    loginCall.onError(
                        1, FlavorUtils.getString(
                            activity,
                            R.string.share_authentication_failed,
                            task.exception
                        ), type
                    )
                } else if (task.result!!.user!!.email == null) {
                    loginCall.onError(
                        1,
                        FlavorUtils.getString(activity, R.string.share_authentication_not_Email),
                        type
                    )
                } else {
                    linkedFirebaseUsers.add(task.result!!.user!!)
                    loginCall.onSuccess(task.result!!.user!!, type)
                }
            }
            // Linking happens only in Login mode, when the signed-in user has the same email as
            // the provider account. Any other mode, no current user, or a different email signs in
            // with the credential instead. The listeners are tied to the activity, so they are
            // dropped when it stops.
            if (ShareRunMode.Login == shareRunMode && currentUser != null && email == currentUser.email) {
                // 账号和当前已登录的一样
                currentUser.linkWithCredential(credential)
                    .addOnCompleteListener(activity, loginComplete)
            } else {
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, loginComplete)
            }
        }

        /**
         * Stores the user and registerType under REGISTER_TYPE and FIREBASE_USER, then finishes
         * the current activity so that back does not return to it.
         */
        fun shareRegister(user: FirebaseUser, activity: Activity, registerType: Int) {
            val intent = Intent(activity, RegisterActivity2::class.java)
            StartActivityUtils.putIntent(
                intent, REGISTER_TYPE to registerType, FIREBASE_USER to user
            )
            activity.startActivity(intent)
            activity.finish()
        }

    }

    /**
     * toString returns the lowercase label rather than the constant name; for example, Login
     * prints as login.
     */
    public enum class ShareRunMode(private val msg: String) {
        Register("register"),
        Login("login");

        override fun toString(): String {
            return this.msg
        }
    }

    /**
     * source: 1 = Google, 2 = Facebook
     */
    interface LoginCall {
        /**
         * errorCode is 0 for a provider failure, 1 for a Firebase failure and 2 for an unexpected
         * exception while reading the Google result.
         */
        fun onError(errorCode: Int, errorMsg: String?, source: Int)
        fun onSuccess(user: FirebaseUser, source: Int)
        fun onCancel(source: Int)
    }
}
