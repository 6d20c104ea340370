/*
 * Shows Google and Facebook sign-in rows that can be used to register or log in, and carries the
 * result through a server account check to login or registration. setLoginCall hands the rows to
 * ShareLoginUtils; the mode overload makes this view its own LoginCall, so onSuccess, onError and
 * onCancel arrive here. onSuccess stores the Firebase user and the source, asks HttpUtils whether
 * an account exists, and then registers, offers a dialog, or requests login permissions. The host
 * must forward onActivityResult and onRequestPermissionsResult, and the last of these completes
 * the login using the fields that the earlier asynchronous steps left behind.
 */
package com.ralveto.triplog.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.ShareLoginUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShareLoginView extends LinearLayout implements ShareLoginUtils.LoginCall {
    private static final String TAG = "AAA";
    /**
     * Set only by the mode overload of setLoginCall; while it is null, the rows get login labels
     * and onSuccess takes neither branch.
     */
    private ShareRunMode mShareRunModo;

    public enum ShareRunMode {
        Register("register"),
        Login("login");

        private String msg;

        ShareRunMode(String msg) {
            this.msg = msg;
        }

        /**
         * Lower-case word that is inserted into the error dialog text, for example "Automatic
         * register error".
         */
        public String toString() {
            return msg;
        }
    }

    private Context mContext;
    private View rl_facebook_login;
    private View rl_google_login;
    private ImageView img_facebook_login;
    private ImageView img_google_login;
    private TextView tv_facebook_login;
    private TextView tv_google_login;
    /**
     * User from the latest onSuccess; while it is null, onRequestPermissionsResult only resets
     * touchRegisterLogin.
     */
    private FirebaseUser mFirebaseUser;
    /**
     * Source of the latest callback, passed on to the later login and registration calls.
     */
    private int sourceType;
    /**
     * Email returned by the server when an account exists; it takes precedence over the Firebase
     * email when logging in.
     */
    private String triplogemail;
    /**
     * Set only when the user accepts the existing-account dialog, which lets register mode log in;
     * it is cleared after every permission result.
     */
    private boolean touchRegisterLogin = false;
    private Activity mActivity;
    private ShareLoginUtils.LoginCall mLoginCall;
    private Fragment mFragment;

    public MyShareLoginView(Context context) {
        this(context, null);
    }

    public MyShareLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyShareLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // mContext must be assigned first because loadView inflates with it.
        loadView();
    }

    private void loadView() {
        // Inflating with this as the root adds the layout under this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.diy_share_login, this);
        rl_facebook_login = view.findViewById(R.id.ll_facebook_login);
        rl_google_login = view.findViewById(R.id.ll_google_login);
        img_facebook_login = view.findViewById(R.id.img_facebook_login);
        img_google_login = view.findViewById(R.id.img_google_login);
        tv_facebook_login = view.findViewById(R.id.tv_facebook_login);
        tv_google_login = view.findViewById(R.id.tv_google_login);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Button sizes come from this view's laid-out width and height, so they are set when its
        // bounds change rather than in loadView (new layout params on every pass would lay it out
        // again forever).
        if (changed) initBtn();

    }

    /**
     * Sizes are fractions of this view's size. For example, at 500 by 200 px each row is 500 minus
     * dip2px(2) wide and 84 tall, and each icon is 42 px square with a 50 px left margin, centred
     * vertically. Both rows share one params object, and so do both icons.
     */
    private void initBtn() {
        int width = getWidth();
        int height = getHeight();
        // Unqualified LayoutParams is LinearLayout.LayoutParams, inherited through this class.
        LayoutParams layoutRr = new LayoutParams(width - MyUtils.dip2px(mContext, 2), (int) (0.42f * height));
        rl_facebook_login.setLayoutParams(layoutRr);
        rl_google_login.setLayoutParams(layoutRr);

        int imgSize = (int) (0.21F * height);
        RelativeLayout.LayoutParams facebookLogin = new RelativeLayout.LayoutParams(imgSize, imgSize);
        facebookLogin.leftMargin = (int) (0.1f * width);
        facebookLogin.addRule(RelativeLayout.CENTER_VERTICAL);
        img_facebook_login.setLayoutParams(facebookLogin);
        img_google_login.setLayoutParams(facebookLogin);
    }

    /**
     * Keeps an outside callback and does not set the mode, mActivity or mFragment, all of which
     * the dialog and login paths in this class read.
     */
    public void setLoginCall(Fragment fragment, Activity activity, ShareLoginUtils.LoginCall loginCall) {
        mLoginCall = loginCall;
        initUi(fragment, activity);
    }

    /**
     * Makes this view the LoginCall and stores everything that the later asynchronous steps need,
     * before initUi wires the rows.
     */
    public void setLoginCall(Fragment fragment, Activity activity, ShareRunMode shareRunModel) {
        mLoginCall = this;
        mShareRunModo = shareRunModel;
        mActivity = activity;
        mFragment = fragment;
        initUi(fragment, activity);
    }

    /**
     * Labels depend on mShareRunModo, so the mode has to be set before this runs.
     */
    private void initUi(Fragment fragment, Activity activity) {

        tv_google_login.setText(ShareRunMode.Register == mShareRunModo ?
                "Sign up with Google" : "Login in with Google");
        tv_facebook_login.setText(ShareRunMode.Register == mShareRunModo ?
                "Sign up with Facebook" : "Login in with Facebook");

        ShareLoginUtils.googleLogin(rl_google_login, fragment, activity);
        ShareLoginUtils.facebookLogin(rl_facebook_login, fragment, activity, mLoginCall);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // The Google result is checked first; if it returns true, the Facebook handler is not
        // given this result.
        if (ShareLoginUtils.googleLoginResult(requestCode, data, activity, mLoginCall)) {
            return;
        }
        ShareLoginUtils.facebookLoginResult(requestCode, resultCode, data);

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only a return of 1 proceeds to login or registration; every path clears
        // touchRegisterLogin.
        int success = PermisionUtils.loginPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mFirebaseUser == null) {
            touchRegisterLogin = false;
            return;
        }

        switch (success) {
            case 1:
                // touchRegisterLogin lets register mode log in once the user accepted the
                // existing-account dialog. The server's email is preferred, then the Firebase one.
                if (touchRegisterLogin || ShareRunMode.Login == mShareRunModo) {
                    ShareLoginUtils.shareLogin(triplogemail !=null?
                            triplogemail:mFirebaseUser.getEmail(), mContext, mActivity, sourceType);
                } else if (ShareRunMode.Register == mShareRunModo)
                    ShareLoginUtils.shareRegister(mFirebaseUser, mContext, sourceType);
                break;
            default:
        }
        touchRegisterLogin = false;
    }

    @Override
    public void onError(int errorCode, String errorMsg, int sourceType) {
        this.sourceType = sourceType;
        Log.e("---Share-onError--", "---errorCode---" + errorCode + "===errorMsg===" + errorMsg + "==source=" + sourceType);
        TripLogViewUtils.alert(mActivity, "Automatic " + mShareRunModo + " error", "Automatic " + mShareRunModo + " error\n" + errorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCancel(int sourceType) {
        this.sourceType = sourceType;
        Log.e("---Share-onCancel--", "==source=" + sourceType);
        Toast.makeText(mActivity, "Canceled quick login", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(FirebaseUser firebaseUser, int sourceType) {
        mFirebaseUser = firebaseUser;
        this.sourceType = sourceType;
        String phoneNumber = firebaseUser != null ? firebaseUser.getPhoneNumber() : "not";
        String email = firebaseUser != null ? firebaseUser.getEmail() : "not";
        Log.e("---Share-onSuccess--", "email=" + (email == null ? "not" : email) + "==PhoneNumber=" + (phoneNumber != null ? phoneNumber : "not") + "==source=" + sourceType);

        if (mShareRunModo == ShareRunMode.Login) {
            shareSuccessLogin(firebaseUser, sourceType);
        } else if (mShareRunModo == ShareRunMode.Register) {
            shareSuccessRegister(firebaseUser, sourceType);
        }
    }

    /**
     * Sends the uid and email to the server, using "(null)" when Firebase has no email. A code of
     * 1 means an account exists, so its email is stored and a log-in dialog is offered; any other
     * code registers straight away. A response that is not JSON, or lacks a field, shows a toast.
     */
    private void shareSuccessRegister(FirebaseUser firebaseUser, int sourceType) {
        String emailBefore = firebaseUser.getEmail() == null ? "(null)" : firebaseUser.getEmail();
        HttpUtils.isAccountExist(mContext, firebaseUser.getUid(), emailBefore, true, new HttpUtils.AbsResponseCallback(mContext) {
            @Override
            public void success(String strResponse) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strResponse);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        triplogemail = jsonObject.getString("email");

                        showLoginDialog(triplogemail, sourceType);
                    } else {
                        ShareLoginUtils.shareRegister(firebaseUser, mContext, sourceType);
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "Login error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A code of 1 stores the server's email and requests login permissions, and the login itself
     * then happens in onRequestPermissionsResult; any other code offers registration. Bad JSON
     * shows a toast.
     */
    private void shareSuccessLogin(FirebaseUser firebaseUser, int sourceType) {
        String emailBefore = firebaseUser.getEmail() == null ? "(null)" : firebaseUser.getEmail();
        HttpUtils.isAccountExist(mContext, firebaseUser.getUid(), emailBefore, true, new HttpUtils.AbsResponseCallback(mContext) {
            @Override
            public void success(String strResponse) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strResponse);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        triplogemail = jsonObject.getString("email");
                        ShareLoginUtils.shareLoginPermissions(triplogemail, mContext, mFragment, mActivity, sourceType);
                    } else {
                        showRegisterDialog(firebaseUser, sourceType);
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "Login error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Offers to register a user whose email the server did not know; Cancel only closes the
     * dialog.
     */
    private void showRegisterDialog(FirebaseUser firebaseUser, int sourceType) {

        TripLogViewUtils.twoButtonDialog(mActivity, "No account found", "You haven't had an account with " + firebaseUser.getEmail() + ". Would you like to register now?"
                , "Register", "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShareLoginUtils.shareRegister(firebaseUser, mActivity, sourceType);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The triplogemail parameter hides the field, but both hold the same value here.
     */
    private void showLoginDialog(String triplogemail, int sourceType) {

        TripLogViewUtils.twoButtonDialog(mActivity, "Already has an account", "You've already registered as " + triplogemail + ". Would you like to log in now?"
                , "Log in", "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Must be set before requesting permissions, so that
                        // onRequestPermissionsResult logs in even though the mode is Register.
                        touchRegisterLogin = true;
                        ShareLoginUtils.shareLoginPermissions(triplogemail, mContext, mFragment, mActivity, sourceType);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

}
