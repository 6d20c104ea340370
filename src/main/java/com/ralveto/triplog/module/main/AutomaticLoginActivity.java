/*
 * Signs a user in by email alone, then syncs their data and chooses the screen that follows. The
 * activity itself only forwards the incoming email extra to MainActivity. The static
 * automaticLogin entry point decides whether to ask the user to confirm and whether to check
 * permissions, and login does the work in a job handed to ViewUtils.runBackground. Progress, error
 * alerts and UI changes go back through ViewUtils main-thread helpers, and login and
 * progressDialogDismiss share the single static progressDialog. The order of steps is fixed: store
 * the email, log in, store the response, then either stop for an account switch or sync before the
 * final screen.
 */
package com.ralveto.triplog.module.main;

import androidx.fragment.app.FragmentActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.transfer.BackupDataSyncFragment;
import com.ralveto.triplog.tutorial.TutorialSettingActivity;
import com.ralveto.triplog.util.CrashLogger;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;

/**
 * A activity to automatically log in without providing a password.
 */
public class AutomaticLoginActivity extends Activity {
    /**
     * Intent action broadcast once a sync has finished and the caller is an Activity, so listeners
     * can refresh after the login.
     */
    public static final String action="jason.broadcast.action";
    /**
     * Static so that the background job can dismiss the dialog that login showed; each login
     * replaces the reference, and it stays null if no dialog could be shown.
     */
    private static ProgressDialog progressDialog;
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the "email" extra on as EXTRA_AUTO_LOGIN_EMAIL with the auto-login flag set, then
        // finishes so that this screen leaves no back-stack entry; a missing extra is passed on as
        // null.
        startActivity(new Intent(this,MainActivity.class)
        .putExtra("EXTRA_AUTO_LOGIN_EMAIL",getIntent().getStringExtra("email")).
                putExtra("IS_EXTRA_AUTO_LOGIN",true));
        finish();
    }
    /**
     * There are three paths: an Activity with a loginType other than -1 logs in right after the
     * permission check; loginType -1 first shows a confirmation alert and checks permissions only
     * when OK is pressed; a non-Activity context skips both steps.
     */
    public static void automaticLogin( final String email,final int loginType, final Context context) {
        if (context instanceof Activity) {
            if(loginType != -1) {
                if (PermisionUtils.verifyPermissions((Activity) context, true)) {
                    login(email, context, loginType);
                }
            } else {
                TripLogViewUtils.alert((Activity) context, "Auto log in", "You are about to be logged in as "+email+". Click OK to continue. Please allow a few moments to sync up data.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermisionUtils.verifyPermissions((Activity) context, true)) {
                            login(email, context, loginType);
                        }
                    }
                });
            }
        } else {
            // Without an Activity there is no dialog or permission prompt, so login runs at once.
            login(email,context, loginType);
        }
    }
    public static void login(final String email, final Context context, final int loginType) {
        // The cast fails for a non-Activity context; the exception is swallowed so that login goes
        // on without a dialog.
        try {
            progressDialog= ViewUtils.showProgressDialog((Activity) context,"Setting up","setup in progress...",null,false);
        }catch(Exception e){}
        ViewUtils.runBackground(context, new SyncJob(){
            public void run(){
                try {
                    // Saved before the login call, which is passed only the context.
                    CommonPreferences.setUserEmail(context, email);
                    LoginResponse resp = Api.loginWithoutPassword(context);
                    // A non-empty error message means the login was refused; nothing is stored and
                    // the job ends here.
                    if (StringUtils.isNotEmpty(resp.getErrorMessage())) {
                        if (context instanceof Activity) {
                            progressDialogDismiss(context);
                            ViewUtils.alertOnMainThread((Activity) context, "Log in failed " + email, resp.getErrorMessage(), null);
                        }
                        return;
                    }
                    // The response is stored before the account-switch check, so a switch still
                    // keeps the new login.
                    Preferences.storeLoginPref(context, resp);
                    AuditTrail.addAuditTrail(context,AuditTrail.AuditTrailType.AutoDataSync,"login");

                    // Returning early skips Sync.sync, the date update, the broadcast and the
                    // closing screen.
                    if(checkIsSwitch(context)){
                        progressDialogDismiss(context);
                        return;
                    }

                    AbstractSyncResponse.SyncStatus status = Sync.sync(context);
                    LogUtils.log(context, "sync status=" + status);
                    CommonPreferences.checkAndUpdateDate(context, "LAST_CHECK_WEB_LOGIN", DateUtils.DAY_IN_MILLIS);
                    progressDialogDismiss(context);
                    if(context instanceof Activity) {
                        // Posted to the main thread; initUi is called only when the caller is a
                        // MainActivity.
                        ViewUtils.runOnMainThread(context, new SyncJob() {
                            public void run() {
                                Intent intent=new Intent(AutomaticLoginActivity.action);
                                context.sendBroadcast(intent);
                                if(context instanceof MainActivity)((MainActivity)context).initUi();
                            }
                        });
                        // An auto-start option of Power or Disabled sends the user to
                        // TutorialSettingActivity and closes the caller. Any other option shows
                        // the completion alert, whose OK shows an ad and requires the context to
                        // be a FragmentActivity.
                        if(Preferences.getAutoStartOption(context)==AutoStartOption.Power ||
                                (Preferences.getAutoStartOption(context)==AutoStartOption.Disabled)){
                            context.startActivity(new Intent(context,TutorialSettingActivity.class));
                            ((Activity) context).finish();
                        }else {
                            ViewUtils.alertOnMainThread((Activity) context, "Setup Complete",
                                    "You have been logged in as " + email + " and your data has been synced.",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            MyUtils.showAd((FragmentActivity) context);
                                        }
                                    });
                        }

                        // Maps the login type to a source: -1 gives "Email", 1 gives "Google", and
                        // any other value, such as 0 or 2, gives "Facebook".
                        CommonPreferences.setRegisteredFrom(context,loginType==-1?"Email":loginType==1?"Google":"Facebook");
                        CrashLogger.sendLoginEvent(context);
                    }
                }catch(Exception e){
                    LogUtils.log(context, "auto login failed: " + e);
                    progressDialogDismiss(context);
                    if (context instanceof Activity) {
                        ViewUtils.alertOnMainThread((Activity) context, "Log in failed " + email, e.toString(), null);
                    }
                }
            }
              });
    }

    private static boolean checkIsSwitch(final Context context) {
        // when switching account, show the backup/sync screen instead of syncing here
        if(SharedPreferencesUtils.getBoolean(context,"config","configSwitchAccount")){
            // The flag is only read here, not cleared. The fragment change happens only in a
            // MainActivity, but true is returned either way.
            ViewUtils.runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    if(context instanceof MainActivity){
                        ((MainActivity)context).changeFragment(new BackupDataSyncFragment());
                    }
                }
            });
            return true;
        }
        return false;
    }


    private static void progressDialogDismiss(Context context){
        // Posted to the main thread because login calls this from its job; the null check covers a
        // dialog that was never shown.
        ViewUtils.runOnMainThread(context, new SyncJob(){
            public void run(){
                if(progressDialog !=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
}
