/*
 * Wires Google and Facebook sign-in buttons to Firebase Authentication and reports the outcome to
 * a LoginCall. Each button method installs a click listener that launches the provider's flow from
 * the fragment when one is given, else from the activity. The host must then forward its activity
 * results to googleLoginResult or facebookLoginResult, which exchange the provider token for a
 * Firebase credential. LoginCall receives 1 as the source for Google and 2 for Facebook. The
 * remaining helpers start MainActivity with auto-login extras, or GetStartedActivity with the
 * Firebase user for registration.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup.GetStartedActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

public class ShareLoginUtils {
    /**
     * Request code that googleLoginResult matches on; whichever fragment or activity launched the
     * flow must forward onActivityResult with it.
     */
    public static final int GOOGLE_RC_SIGN_IN = 12345;
    /**
     * Extra keys under which shareRegister passes the Firebase user and login source to the
     * registration screen.
     */
    public static final String FIREBASE_USER = "firebaseUser";
    public static final String REGISTER_TYPE = "registerType";

	/* GOOGLE LOGIN */

    public static void googleLogin(View view, final Fragment fragment, final Activity activity) {

        //GOOGLE INIT
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Built once per googleLogin call and captured by the listener, so the sign-in options are
        // fixed when the button is set up.
        final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);

        //GOOGLE CLICK
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Launching through the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's.
                if (fragment != null)
                    fragment.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
                else
                    activity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
            }
        });
    }

    /**
     * Returns true whenever the request code is ours, even on failure or cancel, so the caller can
     * stop handling the result; false means it belongs to someone else.
     */
    public static boolean googleLoginResult(int requestCode, Intent data, final Activity activity, final LoginCall loginCall) {
        //GOOGLE RETURN
        if (requestCode == GOOGLE_RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a failed or cancelled sign-in, which is
                // handled below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The null second argument is the access token, which isn't needed because
                // googleLogin requested an ID token.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                // A listener bound to the activity is removed when the activity stops, so this
                // callback may not fire if the activity goes away first.
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful())
                            loginCall.onSuccess(firebaseAuth.getCurrentUser(), 1);
                        else
                            loginCall.onError(1, "FirebaseAuth error", 1);
                    }
                });
            } catch (ApiException e) {
                // Error kinds passed to onError: 0 is a provider failure, 1 is a Firebase
                // rejection and 2 is any other exception, such as a null account. Cancellation
                // goes to onCancel instead.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                    loginCall.onCancel(1);
                else
                    loginCall.onError(0, e.toString(), 1);
            } catch (Exception e) {
                loginCall.onError(2, e.toString(), 1);
            }
            return true;
        }
        return false;
    }

    /* FACEBOOK LOGIN */

    private static CallbackManager mFbCallbackManager;

    /**
     * The CallbackManager is created inside the click handler and kept in a static field, so
     * facebookLoginResult forwards nothing until the button has been tapped. Each tap replaces the
     * manager and registers the callback again.
     */
    public static void facebookLogin(View view, final Fragment fragment, final Activity activity, final LoginCall loginCall) {

        //FACEBOOK CLICK
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoginManager loginManager = LoginManager.getInstance();
                // Requests the email and public_profile read permissions. The callback is
                // registered only after the flow starts, which still works because the result
                // comes back later through onActivityResult.
                if (fragment != null)
                    loginManager.logInWithReadPermissions(fragment, Arrays.asList("email", "public_profile"));
                else
                    loginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                mFbCallbackManager = CallbackManager.Factory.create();
                loginManager.registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                        firebaseAuth.signInWithCredential(credential)
                                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            FirebaseUser user = firebaseAuth.getCurrentUser();
                                            loginCall.onSuccess(user, 2);
                                        } else {
                                            // Unlike the Google path, a Firebase failure here also
                                            // shows a short toast.
                                            loginCall.onError(1, "Authentication failed.", 2);
                                            Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                        loginCall.onCancel(2);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        loginCall.onError(0, e.toString(), 2);
                    }
                });
            }
        });
    }

    /**
     * Does nothing until facebookLogin's listener has run once; the manager itself decides whether
     * the result belongs to Facebook.
     */
    public static void facebookLoginResult(int requestCode, int resultCode, Intent data) {
        //FACEBOOK RETURN
        if (mFbCallbackManager != null)
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /* EXTRA UTILS */

    public static void shareLoginPermissions(String email, Context context, Fragment fragment, Activity activity, int type) {
        // Auto-login starts only when PermisionUtils.verifyPermissions reports true; otherwise
        // nothing happens here.
        if (PermisionUtils.verifyPermissions(activity, fragment, true))
            shareLogin(email, context, activity, type);
    }

    /**
     * context builds the intent and activity launches it. The two extras carry the email and login
     * type for MainActivity's auto-login.
     */
    public static void shareLogin(String email, Context context, Activity activity, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_AUTO_LOGIN_EMAIL", email);
        intent.putExtra("EXTRA_AUTO_LOGIN_TYPE", type);
        activity.startActivity(intent);
    }

    public static void shareRegister(FirebaseUser firebaseUser, Context context, int loginTypeSource) {
        Intent registerIntent = new Intent(context, GetStartedActivity.class);
        registerIntent.putExtra(REGISTER_TYPE, loginTypeSource);
        // FirebaseUser is Parcelable, so it can travel in the intent as an extra.
        registerIntent.putExtra(FIREBASE_USER, firebaseUser);
        context.startActivity(registerIntent);
    }

    /**
     * Shared by both providers: the trailing int names the provider (1 Google, 2 Facebook), and
     * onError's first int is the error kind.
     */
    public interface LoginCall {
        void onSuccess(FirebaseUser firebaseUser, int loginTypeSource);
        void onCancel(int loginTypeCancel);
        void onError(int error, String message, int loginTypeError);
    }
}
