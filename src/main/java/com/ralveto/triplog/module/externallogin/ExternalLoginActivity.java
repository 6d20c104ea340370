/*
 * Shows a server login page in a WebView, choosing the page from the user's email, and completes
 * the login once the page navigates to a URL that carries the email back. The caller passes the
 * email and an optional isNeedSync flag in the intent. onCreate loads the page, the WebViewClient
 * inspects every navigation, and a matching URL hands off to login, which runs a password-less
 * login in a background job. Depending on isNeedSync, it either closes at once or first syncs data
 * and shows a confirmation. close broadcasts an intent and returns EXTERNAL_LOGIN_RESULT_SUCCESS,
 * while each failure path returns EXTERNAL_LOGIN_RESULT_FAILED instead.
 */
package com.ralveto.triplog.module.externallogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;

public class ExternalLoginActivity extends FragmentActivity {

    /**
     * Read once in onCreate. When the intent has no such extra it defaults to true, so a sync
     * runs.
     */
    boolean isNeedSync;
    WebView mWebview;
    WebSettings mWebSettings;
    TextView tvInfo;
    public static final int EXTERNAL_LOGIN_REQUEST_CODE = 10120;
    public static final int EXTERNAL_LOGIN_RESULT_SUCCESS = 10130;
    public static final int EXTERNAL_LOGIN_RESULT_FAILED = 10131;
    public static final String action = "demo.broadcast.action";


    /**
     * The checks run in order and the first match picks the server path. Every path gets the same
     * os query. When no check matches, the result stays null.
     */
    private String getUrl(String email) {
        String url = null;
        String os = "Android";
        if (Preferences.isHumanaUser(email)) {
            url = Sync.getServerUrl(this, "/humana?os=" + os);
        } else if (Preferences.isCHSGaUser(email)) {
            url = Sync.getServerUrl(this, "/chsga?os=" + os);
        } else if (Preferences.isMhmrtcUser(email)) {
            url = Sync.getServerUrl(this, "/mhmrtc?os=" + os);
        }

        return url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_autologin);
        initWindow();
        isNeedSync = getIntent().getBooleanExtra("isNeedSync", true);
        tvInfo = findViewById(R.id.tv_autologin_info);
        mWebview = findViewById(R.id.wv_setup_autologin);
        mWebSettings = mWebview.getSettings();
        // JavaScript and windows opened by script are switched on for the login page.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        String email = getIntent().getStringExtra(Intent.EXTRA_EMAIL);
        // Kept final so the client below can compare each navigation's origin against this URL.
        final String loginUrl = getUrl(email);
        mWebview.loadUrl(loginUrl);
        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            public void onReceivedTitle(WebView view, String title) {
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL from the login server carrying "email=" signals the external login finished
                if (url.indexOf("email=") > 0 && isSameOrigin(url, loginUrl)) {
                    url = url.substring(url.lastIndexOf("email=")).replace("email=", "");
                    String email = url.trim();
                    login(email, ExternalLoginActivity.this);
                    // The EULA is marked accepted as soon as the return URL is seen, before the
                    // background login finishes.
                    CommonPreferences.setEulaAccepted(ExternalLoginActivity.this);
                    // The wait text stays visible while the background job runs. The activity ends
                    // from that job's outcome.
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText("Please wait ...");
                } else {
                    // Any other URL is loaded again in this same WebView. Because the method
                    // always returns true, every navigation stays inside the app.
                    view.loadUrl(url);
                }
                return true; // Returning True means that application wants to
                // leave the current WebView and handle the url itself,
                // otherwise return false.
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the activity only when the WebView
        // has no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The page is blanked and its history cleared, then the view is detached from its
            // layout before destroy() and the field is cleared.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ViewGroup parent = (ViewGroup) mWebview.getParent();
            parent.removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    private void login(final String email, final Context context) {
        // The whole login runs off the main thread. Each UI step inside is posted back through
        // runOnMainThread or alertOnMainThread.
        ViewUtils.runBackground(context, new SyncJob() {
            @Override
            public void run() {
                try {
                    // The email is saved before the login call, which receives only the context.
                    CommonPreferences.setUserEmail(context, email);
                    final LoginResponse resp = Api.loginWithoutPassword(context);
                    // A non-empty error message counts as failure, and once the alert is dismissed
                    // the result is set to failed and the activity finishes. The context is always
                    // this activity here, so the alert is shown.
                    if (StringUtils.isNotEmpty(resp.getErrorMessage()) && context instanceof Activity) {
                        ViewUtils.alertOnMainThread((Activity) context, "Log in failed " + email, resp.getErrorMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(EXTERNAL_LOGIN_RESULT_FAILED);
                                finish();
                            }
                        });
                        return;
                    }
                    // Without sync the activity closes at once after storing the login response;
                    // the audit entry and the sync happen only in the else branch.
                    if (!isNeedSync) {
                        Preferences.storeLoginPref(context, resp);
                        ViewUtils.runOnMainThread(context, new Runnable() {
                            @Override
                            public void run() {
                                close(context);
                            }
                        });
                    } else {
                        Preferences.storeLoginPref(context, resp);
                        AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.AutoDataSync, "login");
                        // Sync runs on this background thread, so the confirmation alert appears
                        // only after it returns.
                        AbstractSyncResponse.SyncStatus status = Sync.sync(context);
                        LogUtils.log(context, "resp.password received=" + (resp.getPassword() != null));
                        LogUtils.log(context, "sync status=" + status);
                        // Passes a one-day interval for the LAST_CHECK_WEB_LOGIN key.
                        CommonPreferences.checkAndUpdateDate(context, "LAST_CHECK_WEB_LOGIN", AlarmManager.INTERVAL_DAY);
                        if (context instanceof Activity) {
                            ViewUtils.alertOnMainThread((Activity) context, "Setup Complete",
                                    "You have been logged in as " + email + " and your data has been synced.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            close(context);
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    // Any exception from saving, login or sync ends the activity with the failed
                    // result and no alert.
                    LogUtils.log(context, "external login failed: " + e);
                    ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            setResult(EXTERNAL_LOGIN_RESULT_FAILED);
                            finish();
                        }
                    });
                }
            }
        });


    }

    private void close(final Context context) {
        // Both callers sit on the background job's path, so the work is posted to the main thread.
        // The broadcast goes out before the success result is set and the activity finishes.
        ViewUtils.runOnMainThread(context, new SyncJob() {
            @Override
            public void run() {
                Intent intent = new Intent(action);
                context.sendBroadcast(intent);
                setResult(EXTERNAL_LOGIN_RESULT_SUCCESS);
                finish();
            }
        });

    }

    private void initWindow() {
        // Only on Lollipop and above does the layout's first child fit system windows and a light
        // blue view of status-bar height get added to the content view.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            ViewGroup contentView = findViewById(android.R.id.content);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(true);
            }
            View view = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            view.setLayoutParams(params);
            view.setBackgroundColor(getResources().getColor(R.color.light_blue));
            contentView.addView(view);
        }
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(base.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(base.getHost())
                && uri.getPort() == base.getPort();
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name in the android package.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


}
