/*
 * Runs the main screen's start-up housekeeping in a fixed order. It tidies business settings and
 * the log file, fetches holidays, checks the web account and plan, makes the daily backup, sends
 * cached documents and routes, may prompt for receipt photo upload or a new version, shows
 * reminders, retries sync and seeds default business hours. A few steps end the run early once
 * they return true, so the steps after them wait for a later start-up. Dialogs are posted through
 * runOnMainThread, while network and sync calls are made inline; background syncs are awaited with
 * get(). All state lives in the shared MainActivity and in Preferences.
 */
package com.ralveto.triplog.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Holiday;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.domain.LoadRoute;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.reminder.Reminder;
import com.ralveto.triplog.module.setting.SettingTimeRuleActivity;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.NetUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * One instance wraps one activity; its only state is that activity, which every step uses as
 * context and as the host for dialogs.
 */
public class StartUpTask implements Runnable {
    /**
     * Dialog callbacks check isFinishing on this activity, because they may run after it has
     * started closing.
     */
    private final MainActivity mActivity;

    public StartUpTask(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * The order matters: duplicate business week hours are deleted here before the last step
     * decides whether any rows exist to seed defaults.
     */
    public void run() {
        Preferences.setAllBusinessStr(mActivity);
        BusinessWeekHours.deleteDuplicatesBusinessWorkHours(mActivity);
        checkLogFile(mActivity);
        getHolidaysData();
        // When this returns true, the rest of start-up, including the login check and backup, is
        // skipped for this run.
        if (PermisionUtils.verifyPowerSaveBatteryOptimizations(mActivity)) return;
        // Any failure in the login check is swallowed so that backup, uploads and reminders still
        // run.
        try {
            checkWebLogin();
        } catch (Exception e) {
            // ignored
        }
        Trip.switchMhmrtcTripTagAndNotes(mActivity);
        dailyBackup();
        LoadDocument.Companion.uploadCacheFile(mActivity);
        LoadRoute.Companion.sendLoadRoute(mActivity);
        // A true result means the upload dialog was queued, so at most one of the photo and
        // new-version dialogs is queued per run, and reminders are skipped.
        if (uploadPhotos(mActivity, true)) return;
        if (checkNewVersion()) return;
        showReminders();
        MainActivity.fillInMissingData(mActivity);
        try {
            skipMediaScanner();
            // get() blocks until the retry sync has finished, so mobile user info is sent only
            // after it; failures here are ignored.
            ViewUtils.backgroundSync(mActivity, () -> Sync.submitRetry(mActivity)).get();
        } catch (Exception e) {
            // ignored
        }
        MainActivity.sendMobileUserInfo(mActivity);

        createDefaultBusinessWeekHours(mActivity);
    }

    /**
     * Seeds default hours only when the table is completely empty, so any user-defined rows are
     * left as they are.
     */
    private void createDefaultBusinessWeekHours(Activity activity) {
        List<BusinessWeekHours> businessWorkHoursList = BusinessWeekHours.query(activity, BusinessWeekHours.class, null, null);
        if (businessWorkHoursList.isEmpty()) {
            SettingTimeRuleActivity.createDefaultBusinessWeekHours(activity);
        }
    }

    /**
     * The web is queried only when no holiday rows are stored locally for the current year.
     */
    private void getHolidaysData() {
        List<Holiday> holidayList = Holiday.getLocalThisYearHolidayData(mActivity);
        if (holidayList.isEmpty()) Holiday.getWebHolidayData(mActivity);
    }

    /**
     * Runs when the app is opened for the first time after an update, or when the
     * LAST_CHECK_WEB_LOGIN gate with an 86400000 ms (one day) interval lets it through.
     */
    private void checkWebLogin() throws Exception {
        if (!Preferences.isFirstOpenUpdateApp(mActivity) &&
                !CommonPreferences.checkAndUpdateDate(mActivity, "LAST_CHECK_WEB_LOGIN", 86400000L)) {
            return;
        }
        // Logged-in users are checked against the server; others get a password-less login whose
        // result is stored only in limited cases.
        if (CommonPreferences.isLoggedIn(mActivity)) {
            AbstractSyncResponse.SyncStatus status = Sync.checkLogin(mActivity);
            // On a failed check, SUSPENDED only drops the plan to FREE, while other failures clear
            // the stored password; the alert's button then opens the Account page.
            if (AbstractSyncResponse.SyncStatus.loginFailed(status)) {
                if (status == AbstractSyncResponse.SyncStatus.SUSPENDED) {
                    CommonPreferences.setPaymentPlan(mActivity, PaymentPlan.FREE);
                } else {
                    CommonPreferences.setWebPassword(mActivity, null);
                }
                TripLogViewUtils.alertOnMainThread(mActivity, AbstractSyncResponse.SyncStatus.getTitle(mActivity, status), AbstractSyncResponse.SyncStatus.getMessage(status, mActivity),
                        (dialog, which) -> {
                            CrashLogger.log("MainActivity.checkWebLogin 1 calling gotoPage");
                            mActivity.gotoPage(MainActivity.Page.Account);
                        });
                // DISABLED also clears the email and wipes local data, in addition to the alert
                // already posted above.
                if (status == AbstractSyncResponse.SyncStatus.DISABLED) {
                    // User is disabled - so wipe out the data
                    CommonPreferences.setUserEmail(mActivity, null);
                    CommonPreferences.setWebPassword(mActivity, null);
                    BackupRestore.wipeOutData(mActivity, true);
                }
            } else {
                // The check passed, so a full login refreshes the stored plan, and the trial-ended
                // dialog is evaluated on the main thread with that response.
                LoginResponse response = Api.login(mActivity);
                Preferences.storeLoginPref(mActivity, response);
                TripLogViewUtils.runOnMainThread(mActivity, () -> showTrialDialog(response));

                // show Quick Question dialog for paid customers on a per-user day of the month
                if ((response.getPlan() == PaymentPlan.BUSINESS || response.getPlan() == PaymentPlan.PERSONAL) &&
                        !response.isTrial() &&
                        response.getNextBillDate().after(new Date())) {
                    // Once marked, the question is not asked again unless a follow-up dialog's
                    // negative button unmarks it.
                    // The same password hashes to the same value every time, so each user gets
                    // one fixed day of the month.
                    int day = DigestUtils.uniqueHashNumber(Preferences.getWebPassword(), 30) + 1;
                    // day of month starts from 1
                    int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    // The question appears only on the user's fixed day of the month, and only for
                    // a paid, non-trial plan whose next bill date is still ahead.
                    if (day == dayOfMonth) {
                        // The positive answer leads to a thank-you dialog offering a store rating;
                        // the negative answer leads to a help dialog offering email.
                        if (!Preferences.checkAndMark(mActivity, "ASKED_FOR_LIKE_OR_NOT")) {
                            TripLogViewUtils.confirm(mActivity, mActivity.getStr(R.string.account_dialog_quick_question), mActivity.getStr(R.string.account_dialog_quick_question_body),
                                    (dialog, which) -> TripLogViewUtils.runOnMainThread(mActivity, () -> {
                                        // This callback runs later on the main thread, so a
                                        // finishing activity must not host a new dialog.
                                        if (mActivity.isFinishing()) return;
                                        NormalDialog.Companion.show(mActivity, mActivity.getStr(R.string.account_dialog_quick_question_thank),
                                                mActivity.getStr(R.string.account_dialog_quick_question_thank_body), mActivity.getStr(R.string.account_dialog_quick_question_thank_rate),
                                                mActivity.getStr(R.string.Later), mActivity.getStr(R.string.btn_No), true, true,
                                                (dialog1, which1) -> {
                                                    switch (which1) {
                                                        // Unmarking lets the question come back on the
                                                        // user's day in a later month.
                                                        case DialogInterface.BUTTON_NEGATIVE:
                                                            Preferences.unmark(mActivity, "ASKED_FOR_LIKE_OR_NOT");
                                                            break;
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            // Opens the app's own store listing using the
                                                            // package name.
                                                            WebActivity.openUrlOnChrome(mActivity, "market://details?id=" + mActivity.getPackageName());
                                                            break;
                                                    }
                                                    return true;
                                                });
                                        // The audit entry is written when the follow-up dialog is
                                        // shown, whatever button is pressed later.
                                        AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Quick Question");
                                    }), (dialog, which) -> ViewUtils.runOnMainThread(mActivity, () -> {
                                        if (mActivity.isFinishing()) return;
                                        // Same layout as the thank-you dialog, but the positive
                                        // button composes an email instead of opening the store.
                                        NormalDialog.Companion.show(mActivity, mActivity.getStr(R.string.account_dialog_quick_question_help),
                                                mActivity.getStr(R.string.account_dialog_quick_question_help_body), mActivity.getStr(R.string.EmailUs),
                                                mActivity.getStr(R.string.Later), mActivity.getStr(R.string.btn_No),true, true,
                                                (dialog1, which1) -> {
                                                    switch (which1) {
                                                        case DialogInterface.BUTTON_NEGATIVE:
                                                            // As with the thank-you dialog, the negative button
                                                            // unmarks so the question can come back on a later
                                                            // matching day.
                                                            Preferences.unmark(mActivity, "ASKED_FOR_LIKE_OR_NOT");
                                                            break;
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            TripLogViewUtils.sendEmail(mActivity, mActivity.getStr(R.string.app_for_android, FlavorUtils.getAppName()), "");
                                                            break;
                                                    }
                                                    return true;
                                                });
                                        AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "How can we help you?");
                                    }));
                        }
                    }
                }
            }
        } else {
            // Preferences are updated only when the account is SUSPENDED or its next bill date is
            // still in the future; otherwise they keep their current values.
            LoginResponse response = HttpUtils.loginWithoutPassword(mActivity);
            if (AbstractSyncResponse.SyncStatus.SUSPENDED.name().equals(response.getStatus()) ||
                    System.currentTimeMillis() < response.getNextBillDate().getTime()) {
                Preferences.storeLoginPref(mActivity, response);
            }
        }
        // Both branches end with a blocking keep-in-sync pass, but only on runs that passed the
        // daily gate at the top.
        ViewUtils.backgroundSync(mActivity, () -> Sync.keepInSync(mActivity)).get();
    }

    // show Trial Ended dialog for admin once
    private void showTrialDialog(LoginResponse resp) {
        // Every guard must pass: admin user, flag still set, trial account, and a bill date
        // already in the past.
        if (!Preferences.isAdmin(mActivity)) return;
        if (!Preferences.needShowTrialEndedDialog(mActivity)) return;
        if (!resp.isTrial()) return;
        if (resp.getNextBillDate().before(new Date())) {
            // Basic plans get no dialog, and because the flag is cleared only inside this branch,
            // they keep the flag set.
            if (!resp.isBasicPlan()) {
                // A single-user account gets an upgrade prompt; any other user count gets billing,
                // talk-to-sales and close choices.
                if (Preferences.getnUsers(mActivity) == 1) {
                    String title = mActivity.getStr(R.string.account_dialog_trial_expired);
                    String body = mActivity.getStr(R.string.account_dialog_trial_expired_body, FlavorUtils.getAppName());
                    TripLogViewUtils.twoButtonDialog(mActivity, title, body, mActivity.getStr(R.string.Upgrade_now), mActivity.getStr(R.string.Close),
                        (dialog, which) -> {
                            CrashLogger.log("MainActivity.checkWebLogin 2 calling goto AccountUpgradeActivity Page");
                            AccountUpgradeActivity.start(mActivity);
                        },
                        (dialog, which) -> { CrashLogger.log("MainActivity.checkWebLogin 2 calling Continue"); });

                } else {
                    String title = mActivity.getStr(R.string.account_dialog_trial_expired_multi_user);
                    String body = mActivity.getStr(R.string.account_dialog_trial_expired_multi_user_body);
                    NormalDialog.Companion.show(mActivity, title, body, mActivity.getStr(R.string.Upgrade_now), mActivity.getStr(R.string.account_dialog_trial_expired_talk_sales), mActivity.getStr(R.string.Close),
                            false, false,
                            (dialog, which) -> {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    WebActivity.openWebBilling(mActivity);
                                    CrashLogger.log("MainActivity.checkWebLogin 2 calling goto Billing");
                                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                                    sendSalesAgentEmail();
                                    CrashLogger.log("MainActivity.checkWebLogin 2 calling send sales agent email");
                                }
                                return true;
                            });
                }
                // Cleared after either dialog is queued, whatever the user chooses, so the dialog
                // appears at most once per install unless the flag is set again.
                Preferences.setNeedShowTrialEndedDialog(mActivity, false); // show Trial Ended dialog only once
            }
        }
    }

    /**
     * Sends the fixed sales message through the web; a failure offers Try again, which calls this
     * method again and so issues a fresh request.
     */
    private void sendSalesAgentEmail() {
        // send sales agent email
        HttpUtilsKt.Companion.sendEmailFromWeb(mActivity, Preferences.getSalesEmail(mActivity), null,
                mActivity.getStr(R.string.account_dialog_trial_expired_send_email_body), null,false,false,null, new HttpUtils.ResponseCallback() {
            @Override
            public void success(String url) {
                TripLogViewUtils.alert(mActivity, mActivity.getStr(R.string.account_dialog_trial_expired_send_email_ok),
                        mActivity.getStr(R.string.account_dialog_trial_expired_send_email_ok_body), null);
            }
            @Override
            public void error(String url) {
                TripLogViewUtils.twoButtonDialog(mActivity, mActivity.getStr(R.string.account_dialog_trial_expired_send_failed), null,
                        mActivity.getStr(R.string.Try_again), mActivity.getStr(R.string.Cancel),
                        (d, w) -> sendSalesAgentEmail(), null);
            }
        });
    }

    /**
     * A failed backup is toasted only when the user has daily backup enabled; other exceptions are
     * not caught here.
     */
    private void dailyBackup() {
        try {
            BackupRestore.dailyBackup(mActivity);
        } catch (IOException e) {
            if (Preferences.isDailyBackupEnabled(mActivity))
                TripLogViewUtils.toast(mActivity, mActivity.getStr(R.string.BackupFailed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * With initial true, the upload-photo setting and the Wi-Fi-or-cell setting must allow it;
     * with initial false these checks are skipped. Returns true only when a dialog was queued.
     */
    public static boolean uploadPhotos(MainActivity mActivity, boolean initial) {
        if (initial) {
            if (!Preferences.isUploadPhoto(mActivity)) return false;
            if (!Preferences.isUploadOnCell(mActivity) && !AndroidUtils.isWifiOn(mActivity)) return false;
        }
        // Receipts whose url column is null; records whose file is missing on disk are deleted
        // instead of being offered.
        List<ExpenseReceipt> receipts = ExpenseReceipt.query(mActivity, ExpenseReceipt.class, null, "url IS NULL");
        List<ExpenseReceipt> pendingReceipts = new ArrayList<>();
        int totalSize = 0;
        for (ExpenseReceipt r : receipts) {
            if (FileUtils.exists(r.getFile())) {
                pendingReceipts.add(r);
                totalSize += r.getFile().length();
            } else {
                r.delete();
            }
        }
        // Nothing to offer, so the caller goes on with its next step.
        if (pendingReceipts.isEmpty()) return false;

        // show upload photo dialog
        float mb = totalSize / (1024f * 1024f);
        // For example, files totalling 3670016 bytes give 3670016 / 1048576 = 3.5, shown as "3.5"
        // MB with one decimal.
        String size = NumberUtils.toString(mb, 1);
        TripLogViewUtils.runOnMainThread(mActivity, () -> {
            if (mActivity.isFinishing()) return;
            NormalDialog.Companion.show(mActivity, mActivity.getStr(R.string.account_dialog_upload_photos),
                    mActivity.getStr(R.string.account_dialog_upload_photos_body, pendingReceipts.size(), size),
                    mActivity.getStr(R.string.Upload), mActivity.getStr(R.string.Cancel), mActivity.getStr(R.string.TurnOff), true, true, (dialog, which) -> {
                        switch (which) {
                            // The neutral button turns off auto-upload and explains how it was
                            // turned off; Cancel leaves the setting on, so the prompt can return
                            // on a later start-up.
                            case DialogInterface.BUTTON_NEUTRAL:
                                Preferences.setUploadPhoto(mActivity, false); //turn off auto upload
                                TripLogViewUtils.alert(mActivity, mActivity.getStr(R.string.account_dialog_upload_turned_off),
                                        mActivity.getStr(R.string.account_dialog_upload_turned_off_body), null);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                ExpenseReceipt.upload(mActivity, pendingReceipts);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                        }
                        return true;
                    });
            AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Upload Photos");
        });
        return true;
    }

    /**
     * This check will prompt user to upgrade if new version is available
     */
    private boolean checkNewVersion() {
        // The store check rides on the daily-backup-needed flag, so it is attempted at most as
        // often as that flag is true.
        if (!Preferences.isDailyBackupNeeded(mActivity)) return false;

        Date lastRemindDate = Preferences.getCheckNewVersionRemindDate(mActivity);
        // After "remind later" the check is skipped for CHECK_NEW_VERSION_DAYS: a reminder set on
        // day 1 keeps it off until day 8.
        if (lastRemindDate != null &&
                DateUtils.add(lastRemindDate, Calendar.DAY_OF_MONTH, CHECK_NEW_VERSION_DAYS).after(new Date())) return false;

        // get latest version number from market
        try {
            String content = NetUtils.httpGet("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
            if (content == null) return false;

            String tag = "softwareVersion";
            // The version is scraped from the store page as the text between the first '>' after
            // the tag and the next '<'.
            int i = content.indexOf(tag);
            if (i == -1) return false;

            String b = ">";
            int ib = content.indexOf(b, i) + 1;
            String e = "<";
            // If no '<' follows, ie is -1 and substring throws; the catch below then makes the
            // method return false.
            int ie = content.indexOf(e, ib);
            String latestVersion = content.substring(ib, ie);
            String curVersion = AndroidUtils.getAppVersion(mActivity);
            // Only a strictly newer store version prompts; any error in fetching or parsing means
            // no prompt.
            if (compareVersions(latestVersion, curVersion) > 0) {
                TripLogViewUtils.runOnMainThread(mActivity, () -> {
                    if (mActivity.isFinishing()) return;
                    TripLogViewUtils.twoButtonDialog(mActivity, mActivity.getStr(R.string.Upgrade), mActivity.getStr(R.string.account_dialog_new_version_body),
                        mActivity.getStr(R.string.Upgrade_now), mActivity.getStr(R.string.account_dialog_new_version_remind),
                        (d, w) -> WebActivity.openUrlOnChrome(mActivity, "market://details?id=" + mActivity.getPackageName()),
                        (d, w) -> Preferences.setCheckNewVersionRemindDate(mActivity, new Date()));
                });
                return true;
            }
        } catch (Exception e) {}

        return false;
    }

    private void showReminders() {
        Reminder.remind(mActivity);
    }

    /**
     * Compares dotted versions segment by segment, filling missing segments with "0". For example,
     * "1.10" vs "1.9.5": segment 1 gives 10 > 9, so positive; "1.2" vs "1.2.0" gives 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
            String sa = k < pa.length ? pa[k].trim() : "0";
            String sb = k < pb.length ? pb[k].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                // A segment that is not a plain number falls back to string order, so "1a" vs "1b"
                // is negative.
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    //Tricky: Quoted from android project FYI: If you have a directory containing media files but do not want them included in the MediaStore, create an empty file named .nomedia in that directory. This will prevent the scanner from going through that directory.
    private void skipMediaScanner() throws IOException {
        // skip media scanner for receipts dir
        File from = FileUtils.getExternalFile(mActivity, "receipts", ".nomedia");
        // Once the .nomedia marker exists, nothing else is done on later runs.
        if (from.exists()) return;

        File dir = from.getParentFile();
        // Records whether the directory existed before, because only then could it already hold
        // scanned media.
        boolean cnxExists = dir.exists();
        dir.mkdirs();
        from.createNewFile();

        if (cnxExists) {
            // it may be scanned, so scan again after rename
            File tmpDir = new File(dir.getParentFile(), "receipts_temp");
            // The directory is moved aside, a media-mounted broadcast is sent for its parent, and
            // then it is moved back, so a rescan can pick up the new .nomedia rule.
            dir.renameTo(tmpDir);
            Uri uri = Uri.parse("file://" + dir.getParentFile().getAbsolutePath());
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            tmpDir.renameTo(dir);
        }
    }

    /**
     * Deletes the log file when its first entry is more than 30 days old; an empty, unreadable or
     * unparsable first line counts as now, so nothing is deleted.
     */
    public void checkLogFile(Context context) {
        File file = LogUtils.getLogFile(context);
        Date lastDate = new Date();
        String firstLine = readFileByLines(file);
        if (StringUtils.isNotBlank(firstLine)) {
            int i = firstLine.indexOf("[");
            // Only the text before the first '[' is parsed as the timestamp; without '[' the whole
            // line is used.
            firstLine = firstLine.substring(0, i < 0 ? firstLine.length() : i).trim();
            FastDateFormat sdf = FastDateFormat.getInstance("M/d HH:mm:ss.SSS");
            try {
                lastDate = sdf.parse(firstLine);
            } catch (Exception e) {
                // just use current date in case it breaks
            }
        }
        Date now = new Date();
        // The pattern has no year, so the current one is set. For example, on 5 January a line
        // starting "12/20" becomes 20 December this year, lies in the future, and is moved back a
        // year, making it 16 days old.
        lastDate.setYear(now.getYear()); // use current year since the log doesn't contain year;
        if (lastDate.getTime() > now.getTime()) lastDate = DateUtils.add(lastDate, Calendar.YEAR, -1);
        // Only the age in days decides; the file's size plays no part.
        if (DateUtils.daysDiff(new Date(), lastDate) > 30) file.delete();
    }

    // reads the first line of the file, or "" if it can't be read
    private String readFileByLines(File file) {
        // Returns null when the file is empty, because readLine returns null at end of file.
        String line = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();
            // The finally block closes the reader again, which has no effect on a BufferedReader
            // that is already closed.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return line;
    }

    /**
     * Days that the new-version check stays off after the user picks "remind later".
     */
    private static final int CHECK_NEW_VERSION_DAYS = 7;
}
