/*
 * Serves as the process-wide Android Application. On creation it applies the chosen language and
 * flavor theme, sets up crash logging and the image-cropper, pull-to-refresh, Intercom and
 * AppsFlyer SDKs, refreshes Preferences, registers the sync request and response types, schedules
 * a periodic keep-alive worker, sets up beacon monitoring and starts the background services. It
 * gives the persistence base class this app's entity classes and type serializers through
 * getEntityClasses and getParsers. Activity lifecycle callbacks count started activities to detect
 * foreground and background transitions, and they also clear the isHandleAFData guard that
 * handleAFConversionData uses to act on one attribution or deep-link payload at a time. Static
 * helpers let callers restart the background services, hold and release wake locks, and run a
 * once-a-minute heartbeat that writes an audit entry when a gap shows the process stopped running.
 */
package com.ralveto.triplog;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.module.setting.MagicTripResponse;
import com.ralveto.triplog.domain.Account;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Customer;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.ExpenseViolation;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Holiday;
import com.ralveto.triplog.domain.LeaveRequest;
import com.ralveto.triplog.domain.LeaveRequestDate;
import com.ralveto.triplog.domain.LeaveType;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.domain.LoadRoute;
import com.ralveto.triplog.domain.LoadSite;
import com.ralveto.triplog.domain.LoadStop;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.PendingMessage;
import com.ralveto.triplog.domain.RenderedPost;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.TaxGroup;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trailer;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.domain.Truck;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartService;
import com.ralveto.triplog.module.autostart.BeaconLogger;
import com.ralveto.triplog.module.autostart.BeaconMonitor;
import com.ralveto.triplog.module.autostart.KeepAliveWorker;
import com.ralveto.triplog.module.autostart.MagicTripService;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.location.LoadBgLocationService;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.module.trip_log_device.DriveService;
import com.ralveto.triplog.module.web.SyncRequest;
import com.ralveto.triplog.module.web.SyncResponse;
import com.ralveto.triplog.serializer.AccountGroupSerializer;
import com.ralveto.triplog.serializer.DrivingEventTypeSerializer;
import com.ralveto.triplog.serializer.EngineSizeSerializer;
import com.ralveto.triplog.serializer.FuelTypeSerializer;
import com.ralveto.triplog.serializer.InvoiceStatusSerializer;
import com.ralveto.triplog.serializer.PurchaseStatusSerializer;
import com.ralveto.triplog.serializer.PurposeSerializer;
import com.ralveto.triplog.serializer.StateSerializer;
import com.ralveto.triplog.serializer.StatusSerializer;
import com.ralveto.triplog.serializer.StopTypeSerializer;
import com.ralveto.triplog.serializer.TrackingMethodSerializer;
import com.ralveto.triplog.serializer.TrailerTypeSerializer;
import com.ralveto.triplog.serializer.TransactionTypeGroupSerializer;
import com.ralveto.triplog.serializer.VisibilitySerializer;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.LanguageUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.alarm.AlarmUtils;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.type.Pair;
import com.ralveto.util.ObjectUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.intercom.android.sdk.Intercom;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.pqpo.smartcropperlib.SmartCropper;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.json.JSONObject;

/**
 * Implements BootstrapNotifier so the beacon library can report region entry, exit and state to
 * the application object, which hands each event to beaconMonitor.
 */
public class VelApplication extends Application implements BootstrapNotifier {
    public static final String EVENT_BOOT_UP = "EVENT_BOOT_UP";

    private static final String APPS_FLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Boolean extra that startBackgroundServices sets to true on the intents it sends to
     * MagicTripService and AutoStartService.
     */
    public static final String EVENT_NO_OP = "EVENT_NO_OP";
    public static final String EXTRA_VOICE_VEHICLE = "EXTRA_VOICE_VEHICLE";
    public static final String EXTRA_VOICE_ODOMETER = "EXTRA_VOICE_ODOMETER";
    public static final String EXTRA_VOICE_NOTES = "EXTRA_VOICE_NOTES";
    public static final String EXTRA_VOICE_ACTIVITY = "EXTRA_VOICE_ACTIVITY";
    /**
     * Used both as the tag and as the unique work name in keepAliveWork, so the lookup by tag
     * finds the work enqueued under that name.
     */
    private static final String KeepAliveTag = "TripLogKeepAliveTag";

    public GPSTrackingService gpsTrackingService;
    public AutoStartService autoStartService;
    public MagicTripService magicTripService;

    /**
     * Guard for handleAFConversionData: while true, every payload is dropped at the first check.
     * It is set while a first-launch or auto-login payload is being handled and cleared when that
     * handling finishes. It is also cleared each time the app comes to the foreground in
     * onActivityStarted, so a payload that left it set blocks others only until then.
     */
    private boolean isHandleAFData = false;

    /**
     * Returns null instead of throwing when the service's application is not a VelApplication, so
     * callers must check the result before using the public service fields.
     */
    public static VelApplication getApp(Service service) {
        android.app.Application app = service.getApplication();
        if (app instanceof VelApplication) {
            return (VelApplication) app;
        } else {
            return null;
        }
    }

    /**
     * The language is applied to the base context before super.attachBaseContext so the
     * application's resources resolve in that language. MultiDex.install runs here, before
     * onCreate, so classes in secondary dex files can be loaded by the time onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        base = LanguageUtils.changeLanguage(base);
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // Applied before super.onCreate and before every other step, so the flavor theme is
        // already in place for anything created during startup.
        setTheme(FlavorUtils.getTheme(this));

        super.onCreate();
        CrashLogger.log(this, "onCreate start");

        // Registered before the SDKs start, because AppsFlyer callbacks reach
        // handleAFConversionData, which asks ActivityHelper for the current top activity.
        ActivityHelper.Companion.getInstance().setApp(this);

        initSDK();

        // Preferences are cleaned and reloaded before initClientConfig and updateUserConfig read
        // the stored user email and login state.
        Preferences.removeAllBreadcrumbs(this);
        Preferences.refresh(this, false);

        initClientConfig();

        // Registered before startBackgroundServices, whose updateUserConfig may call
        // Sync.checkLogin.
        Sync.registerSyncRequestClass(SyncRequest.class);
        Sync.registerSyncResponseClass(SyncResponse.class);

        keepAliveWork();
        // Must be created before the next line, because both branches of updateBeaconMonitoring
        // call into beaconMonitor.
        beaconMonitor = new BeaconMonitor();
        // Monitoring is enabled only when the auto-start option is Beacon. Any other option
        // disables it.
        updateBeaconMonitoring(AutoStartOption.Beacon == Preferences.getAutoStartOption(this));
        BeaconLogger.updateBeaconLogging(this);

        Preferences.setAddTripLogDevice(this, false);
        // This is the same entry point activities use. From here it runs once per process start,
        // after the keep-alive work and beacon setup.
        startBackgroundServices(this);

        // getDefaultTracker reads this static field, so it must not be called before onCreate
        // reaches this line.
        sAnalytics = GoogleAnalytics.getInstance(this);
        LogUtils.log(this, "onCreate done");

        ServiceUtils.Companion.notifyChannelCreatedAll(this);

        // No activity is created before Application.onCreate returns, so callbacks registered this
        // late in onCreate still see every activity.
        initLifecycleCallback();

        // Both flags are set to true on every process start.
        initPermissionFirst();

        initAlarm();
    }

    private void initAlarm() {
        // schedule the register alarm and yesterday's trip usage alarm
        AlarmUtils.INSTANCE.setRegisterAlarm(this);
        AlarmUtils.INSTANCE.setYesterdayTripUsageAlarm(this);
    }

    /**
     * Crash reporting is configured first so CrashLogger can record failures from the SDK setups
     * that follow, such as initSmartCropper.
     */
    private void initSDK() {
        CrashLogger.setCrashlyticsCollectionEnabled();
        CrashLogger.sendUserIdProperties(this);

        initSmartCropper();
        initSmartRefreshLayout();
        initIntercom();
        initAppsFlyerSdk();
    }

    /**
     * Any exception from building the image detector is logged and swallowed, so a failing
     * detector does not stop onCreate.
     */
    private void initSmartCropper() {
        try {
            SmartCropper.buildImageDetector(this);
        } catch (Exception e) {
            CrashLogger.log(this, "Init SmartCropper Error: " + e.getMessage());
        }
    }



    /**
     * Runs three steps in order: init with a conversion listener, subscribeForDeepLink, then
     * start. Conversion data and a found deep link both end up in handleAFConversionData, while
     * the other callbacks only log. Debug logging follows AndroidUtils.isDebug.
     */
    private void initAppsFlyerSdk() {
        // Apps FlyerSDK
        AppsFlyerLib.getInstance().setDebugLog(AndroidUtils.isDebug(this));
        AppsFlyerLib.getInstance().init(APPS_FLYER_DEV_KEY, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtils.logE("AppsFlyer", "onConversionDataSuccess==" + map.toString());

                handleAFConversionData(map);
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtils.logE("AppsFlyer", "onConversionDataFail==" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtils.logE("AppsFlyer", "onAppOpenAttribution==" + map);
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtils.logE("AppsFlyer", "onAttributionFailure==" + s);
            }
        }, VelApplication.this);
        // Only ERROR and FOUND are handled. Any other status, such as NOT_FOUND, is ignored.
        AppsFlyerLib.getInstance().subscribeForDeepLink(result -> {
            DeepLinkResult.Status dlStatus = result.getStatus();
            if (dlStatus == DeepLinkResult.Status.ERROR) {
                DeepLinkResult.Error dlError = result.getError();
                LogUtils.logE("AppsFlyer", "Deep Link ERROR: " + dlError);
            } else if (dlStatus == DeepLinkResult.Status.FOUND) {
                JSONObject jsonObject = result.getDeepLink().getClickEvent();
                Map<String, Object> map = new HashMap<>();
                // The click event's JSON is copied key by key with opt, which returns each stored
                // value as is, so values keep their JSON types instead of being turned into
                // strings.
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object object = jsonObject.opt(key);
                    map.put(key, object);
                }

                LogUtils.logE("AppsFlyer", "Deep Link FOUND: " + jsonObject);

                handleAFConversionData(map);
            }
        });

        // start is called after init and the deep-link subscription. Its listener only logs the
        // result.
        AppsFlyerLib.getInstance().start(this, APPS_FLYER_DEV_KEY, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.logE("AppsFlyer", "start onSuccess");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.logE("AppsFlyer", "start onError: " + errorDesc);
            }
        });
    }

    private void initIntercom() {
        // The flavor decides which of two key pairs Intercom is initialized with.
        if (FlavorUtils.isOnLoad()) {
            Intercom.initialize(this, "YOUR_INTERCOM_ONLOAD_API_KEY", "YOUR_INTERCOM_ONLOAD_APP_ID");
        } else {
            Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        }
    }

    /**
     * Sets the static text fields of ClassicsHeader, so the strings apply to every ClassicsHeader
     * in the process. The last-update label is the last_data_sync string formatted with the date
     * label format and the short time pattern as its two arguments.
     */
    public static void initSmartRefreshLayout() {
        ClassicsHeader.REFRESH_HEADER_PULLING = FlavorUtils.getString(R.string.pull_down_to_sync_data);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = FlavorUtils.getString(R.string.data_syncing___);
        ClassicsHeader.REFRESH_HEADER_RELEASE = FlavorUtils.getString(R.string.release_to_sync_data);
        ClassicsHeader.REFRESH_HEADER_FINISH = FlavorUtils.getString(R.string.sync_completed);
        ClassicsHeader.REFRESH_HEADER_FAILED = FlavorUtils.getString(R.string.SyncFailed);
        String timeStr = Constants.SHORT_TIME_FORMAT.getPattern();
        ClassicsHeader.REFRESH_HEADER_UPDATE = FlavorUtils.getString(R.string.last_data_sync, Constants.DATE_LABEL_FORMAT, timeStr);
    }

    /**
     * Number of failed client config fetches. The retry delay in initClientConfig uses it as a
     * shift count.
     */
    private int clientConfigFailures;

    private void initClientConfig() {
        // Runs only when a user email is stored and the client API has not yet been called. Each
        // retry re-checks both conditions, so retries stop once either one changes.
        if (Preferences.getUserEmail() != null && !Preferences.isClientApiCalled(getApplicationContext())) {
            Preferences.ClientCompanyConfig.getConfig(this, Preferences.getUserEmail(), new Preferences.OnGetClientConfigCallback() {
                @Override
                public void success(Preferences.ClientCompanyConfig config) {
                }

                // The post-increment means the first failure shifts by 0. Delays run 5 s, 10 s, 20
                // s, 40 s, 80 s and 160 s, then stay at 5000 << 6 = 320000 ms from the seventh
                // failure on.
                @Override
                public void error(String errorMsg) {
                    // retries later, waiting twice as long after each failure, up to about 5 minutes
                    new Handler(Looper.getMainLooper()).postDelayed(() -> initClientConfig(), 5000L << Math.min(clientConfigFailures++, 6));
                }
            });
        }
    }

    private void initPermissionFirst() {
        Preferences.setLocationFirst(this, true);
        Preferences.setStorageFirst(this, true);
    }

    /**
     * Acts on an attribution map in three stages. First it stores the campaign and any
     * first-launch referral code. Next, when a user email is stored and deep_link_sub5 is present,
     * it runs a debug-log command and stops. Otherwise it tries auto-login when media_source is
     * AUTO_LOGIN and deep_link_sub2 to deep_link_sub4 are present. Values are cast straight to
     * String or boolean, so the map must hold those types for these keys.
     */
    private void handleAFConversionData(Map<String, Object> attributionData) {
        LogUtils.logE("AppsFlyer", "handleAFConversionData: " + attributionData.toString());
        // prevent handle the AF data when user has applied data
        if (isHandleAFData) {
            return;
        }
        // The campaign is passed to Preferences on every call that gets past the guard, and is
        // null when the key is absent.
        String campaignValue = (String) attributionData.get("campaign");
        Preferences.setAFCampaign(VelApplication.this, campaignValue);
        // just handle the "is_first_launch" attr data
        if (attributionData.get("is_first_launch") != null && (boolean) attributionData.get("is_first_launch")) {
            // when is first launch, must set the flag
            isHandleAFData = true;
            // Only a first-launch payload stores a referral code. With deep_link_sub1 present the
            // flag is cleared again at once. With is_first_launch true but no deep_link_sub1 the
            // flag stays true, so later payloads are dropped until the app next comes to the
            // foreground.
            if (attributionData.get("deep_link_sub1") != null) {
                String referralCode = (String) attributionData.get("deep_link_sub1");
                Preferences.setAfReferralCode(this, referralCode);
                isHandleAFData = false;
            }
        }

        // Any payload carrying deep_link_sub5 for a stored user email returns here, even with an
        // unrecognized command, so it never reaches the auto-login step.
        if (Preferences.getUserEmail() != null && attributionData.get("deep_link_sub5") != null) {
            String command = (String) attributionData.get("deep_link_sub5");
            if ("COMMAND_ENABLE_DEBUG_LOG".equals(command)) {
                // enable debug log
                LogUtils.log(this, "==AF==COMMAND_ENABLE_DEBUG_LOG==");
                // Debug logging is enabled at once, while the disable command goes through
                // disableDebugDelayed.
                MyUtils.enableDebug(this);
            } else if ("COMMAND_DISABLE_DEBUG_LOG".equals(command)) {
                // disable debug log
                LogUtils.log(this, "==AF==COMMAND_DISABLE_DEBUG_LOG==");

                MyUtils.disableDebugDelayed(this);
            }
            return;
        }

        // when media_source is "AUTO_LOGIN" and the auto login data is present,
        // then try auto login
        if ("AUTO_LOGIN".equals(attributionData.get("media_source")) &&
                attributionData.get("deep_link_sub2") != null &&
                attributionData.get("deep_link_sub3") != null  &&
                attributionData.get("deep_link_sub4") != null ) {
            // when try auto login, must set the flag
            isHandleAFData = true;
            // This step is reached only when media_source is AUTO_LOGIN and deep_link_sub2,
            // deep_link_sub3 and deep_link_sub4 are all present.
            String userEmail = Preferences.getUserEmail();
            // if current activity is SetupActivity, try to login with the API
            Activity currentTopActivity = ActivityHelper.Companion.getInstance().currentTopActivity();
            // With no activity on top, the payload is dropped rather than kept, and the flag is
            // cleared so a later payload can be handled.
            if (currentTopActivity == null) {
                isHandleAFData = false;
                return;
            }
            // On the setup screen the three values go to checkAutoLoginByITS. The callback clears
            // the flag whatever code it receives and returns null as the lambda's required return
            // value.
            if (currentTopActivity instanceof SetupActivity2) {
                SetupActivity2 setupActivity2 = (SetupActivity2) currentTopActivity;
                setupActivity2.checkAutoLoginByITS(
                        (String) attributionData.get("deep_link_sub2"),
                        (String) attributionData.get("deep_link_sub3"),
                        (String) attributionData.get("deep_link_sub4"),
                        (code) -> {
                            isHandleAFData = false;
                            return null;
                        });
            } else {
                // else tell an already logged in user, once
                if (!TextUtils.isEmpty(userEmail) &&
                        !Preferences.isShowAFAutoLoginDialog(currentTopActivity)) {
                    // The dialog is marked as shown inside the background task, before the pause.
                    // After about 1 s the alert appears; if the sleep is interrupted, a long toast
                    // shows the same text instead. Either way the flag is cleared. When the email
                    // is empty or the dialog was shown before, nothing runs and the flag stays set
                    // until the app next comes to the foreground.
                    TripLogViewUtils.runBackground(this, () -> {
                        Preferences.setShowAFAutoLoginDialog(currentTopActivity, true);
                        try {
                            Thread.sleep(1000);
                            TripLogViewUtils.alert(currentTopActivity,
                                    FlavorUtils.getString(R.string.logged_in),
                                    FlavorUtils.getString(R.string.logged_in_body, userEmail),
                                    null);
                            isHandleAFData = false;
                        } catch (InterruptedException e) {
                            TripLogViewUtils.toast(this,
                                    FlavorUtils.getString(R.string.logged_in_body, userEmail),
                                    Toast.LENGTH_LONG);
                            isHandleAFData = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on the main thread during onCreate and blocks on get() until WorkManager returns the
     * work list for the tag. Work is enqueued only when that list is empty, and KEEP leaves any
     * existing work with the same unique name untouched. Any exception, including one from get(),
     * is logged and startup continues.
     */
    private void keepAliveWork() {
        try {
            WorkManager workManager = WorkManager.getInstance(this);

            CrashLogger.log(this, "Checking KeepAliveWorker");
            List<WorkInfo> workInfos = workManager.getWorkInfosByTag(KeepAliveTag).get();
            if (workInfos == null || workInfos.isEmpty()) {
                CrashLogger.log(this, "Scheduling KeepAliveWorker");
                // Repeats every 15 minutes, the shortest interval WorkManager allows, with a
                // 5-minute flex window, so each run falls in the last 5 minutes of its period.
                PeriodicWorkRequest keepAliveWorkRequest =
                        new PeriodicWorkRequest.Builder(KeepAliveWorker.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES).addTag(KeepAliveTag).build();
                workManager.enqueueUniquePeriodicWork(KeepAliveTag, ExistingPeriodicWorkPolicy.KEEP, keepAliveWorkRequest);
            } else {
                CrashLogger.log(this, "KeepAliveWorker exists. size=" + workInfos.size());
            }
        } catch (Exception e) {
            CrashLogger.log(this, "KeepAliveWorker exception " + ObjectUtils.getStackTrace(e));
        }
    }

    /**
     * Starts a thread whose only job is to create a Timer. The timer's own thread then runs the
     * task at once and every 60 s after that. The code treats -1 from
     * SharedPreferencesUtils.getLong as no stored value. Each call starts another timer.
     */
    public static void startGuardThread(final Context context) {
        (new Thread(new Runnable() {
            public void run() {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // lastFirstRunTime marks the start of the current unbroken run, and
                        // lastRunTime marks the latest tick. On the very first tick only the start
                        // is stored; lastRunTime is written from the second tick on.
                        long firstRunTime = SharedPreferencesUtils.getLong(context, "lastRunTime", "lastFirstRunTime");
                        long lastRunTime = SharedPreferencesUtils.getLong(context, "lastRunTime", "lastRunTime");
                        long currentTime = System.currentTimeMillis();
                        if (firstRunTime == -1L) {
                            SharedPreferencesUtils.putLong(context, "lastRunTime", "lastFirstRunTime", currentTime);
                        } else {
                            if (lastRunTime != -1L) {
                                // A gap of more than 65 s, which is one period plus 5 s of slack,
                                // means ticks stopped. For example, with ticks from 10:00 to 10:30
                                // and the next one at 11:00, 10:30 plus 65 s is before 11:00. The
                                // entry then records 10:00 ~ 10:30 and the run start moves to
                                // 11:00.
                                if (lastRunTime + 65000L < currentTime) {
                                    Date d1 = new Date(firstRunTime);
                                    Date d2 = new Date(lastRunTime);
                                    String formatStr = Constants.DATE_LABEL_FORMAT;
                                    // %tR formats each time as 24-hour hours and minutes.
                                    String dataStr = DateFormat.format(formatStr, d1) + " " + String.format("%tR", d1) + " ~ "
                                            + DateFormat.format(formatStr, d2) + " " + String.format("%tR", d2);
                                    SharedPreferencesUtils.putLong(context, "lastRunTime", "lastFirstRunTime", currentTime);
                                    // lost foreground time
                                    AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.AppInactive, "Duration " + dataStr);
                                }
                            }
                            SharedPreferencesUtils.putLong(context, "lastRunTime", "lastRunTime", currentTime);
                        }
                    }
                };
                timer.schedule(task, 0, 60000L);
            }
        })).start();
    }

    /**
     * Number of activities started and not yet stopped. A value of 0 means no activity is visible
     * and the app is in the background.
     */
    private int lifecycleCount = 0;
    /**
     * Holds the elapsedRealtime value from when the count last went from 0 to 1, or -1 while in
     * the background. getTotalForegroundTime reads it.
     */
    private long activityResumedTime = -1;

    private void initLifecycleCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityHelper.Companion.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0-to-1 transition counts as coming to the foreground, since the count
                // is raised after the check. Switching from activity A to B does not trigger a
                // background event, because B is started (1 to 2) before A is stopped (2 to 1).
                if (0 == lifecycleCount) {
                    activityResumedTime = SystemClock.elapsedRealtime();

                    // Clearing the attribution guard here gives each foreground session a fresh
                    // chance to handle a payload.
                    isHandleAFData = false;

                    ActivityHelper.Companion.getInstance().setAppForegroundRun(true);
                    // In both transitions this is called after setAppForegroundRun, so the
                    // foreground flag already holds the new state when FloatingService is started.
                    com.ralveto.triplog.module.main.FloatingService.start(activity);

                    // app in foreground
                    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AppEvent, "Foreground run");
                }
                lifecycleCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                lifecycleCount--;
                // Mirrors onActivityStarted: only the last stop, from 1 to 0, marks the app as in
                // the background and resets the foreground start time.
                if (0 == lifecycleCount) {
                    activityResumedTime = -1;

                    ActivityHelper.Companion.getInstance().setAppForegroundRun(false);
                    com.ralveto.triplog.module.main.FloatingService.start(activity);
                    // app run background
                    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AppEvent, "Background run");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityHelper.Companion.getInstance().removeActivity(activity);
            }

        });
    }

    /**
     * Returns the milliseconds since the current foreground session began, or 0 in the background.
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. For
     * example, a session started at 100000 and read at 160000 gives 60000.
     */
    public long getTotalForegroundTime() {
        if (activityResumedTime == -1) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - activityResumedTime;
    }

    @Override
    public void onLowMemory() {
        // Only logs before passing the call to the base class.
        LogUtils.log(this, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public List<Class<?>> getEntityClasses() {

        // Extends the list returned by the base class in place, so that list must be mutable. It
        // is returned with this app's entity classes added.
        List<Class<?>> entities = super.getEntityClasses();
        entities.add(Beacon.class);
        entities.add(Category.class);
        entities.add(TimeCategory.class);
        entities.add(Expense.class);
        entities.add(ExpenseReceipt.class);
        entities.add(Gas.class);
        entities.add(Location.class);
        entities.add(PendingMessage.class);
        entities.add(Route.class);
        entities.add(StateMileage.class);
        entities.add(TaxRate.class);
        entities.add(TransactionType.class);
        entities.add(Trip.class);
        entities.add(Vehicle.class);
        entities.add(Account.class);
        entities.add(TripLogDrive.class);
        entities.add(AuditTrail.class);
        entities.add(TripRule.class);
        entities.add(DrivingEvent.class);
        entities.add(Holiday.class);
        entities.add(CustomFieldDef.class);
        entities.add(TripCustomField.class);
        entities.add(ExpenseCustomField.class);
        entities.add(BusinessWeekHours.class);
        entities.add(TimeEntry.class);
        entities.add(LeaveType.class);
        entities.add(LeaveRequest.class);
        entities.add(LeaveRequestDate.class);
        entities.add(TaxGroup.class);

        entities.add(Customer.class);
        entities.add(Truck.class);
        entities.add(Trailer.class);
        entities.add(LoadSite.class);
        entities.add(Load.class);
        entities.add(LoadStop.class);
        entities.add(LoadDocument.class);
        entities.add(LoadRoute.class);
        entities.add(ExpenseViolation.class);

        entities.add(RenderedPost.class);
        return entities;
    }

    @Override
    public HashMap<Class<?>, TypeSerializer> getParsers() {
        // Each serializer is stored under the type it reports from getDeserializedType. A
        // serializer reporting a type already in the base map replaces the earlier entry, as
        // HashMap.put does.
        HashMap<Class<?>, TypeSerializer> parsers = super.getParsers();

        TypeSerializer pSerializer = new PurposeSerializer();
        parsers.put(pSerializer.getDeserializedType(), pSerializer);

        TypeSerializer ptrSerializer = new TransactionTypeGroupSerializer();
        parsers.put(ptrSerializer.getDeserializedType(), ptrSerializer);

        TypeSerializer ssSerializer = new StatusSerializer();
        parsers.put(ssSerializer.getDeserializedType(), ssSerializer);

        TypeSerializer sSerializer = new PurchaseStatusSerializer();
        parsers.put(sSerializer.getDeserializedType(), sSerializer);

        TypeSerializer cSerializer = new StateSerializer();
        parsers.put(cSerializer.getDeserializedType(), cSerializer);

        TypeSerializer tSerializer = new TrackingMethodSerializer();
        parsers.put(tSerializer.getDeserializedType(), tSerializer);

        TypeSerializer fSerializer = new AccountGroupSerializer();
        parsers.put(fSerializer.getDeserializedType(), fSerializer);

        TypeSerializer bSerializer = new DrivingEventTypeSerializer();
        parsers.put(bSerializer.getDeserializedType(), bSerializer);

        TypeSerializer eSerializer = new FuelTypeSerializer();
        parsers.put(eSerializer.getDeserializedType(), eSerializer);
        TypeSerializer esSerializer = new EngineSizeSerializer();
        parsers.put(esSerializer.getDeserializedType(), esSerializer);

        TypeSerializer itSerializer = new TrailerTypeSerializer();
        parsers.put(itSerializer.getDeserializedType(), itSerializer);

        TypeSerializer isSerializer = new InvoiceStatusSerializer();
        parsers.put(isSerializer.getDeserializedType(), isSerializer);

        TypeSerializer stsSerializer = new StopTypeSerializer();
        parsers.put(stsSerializer.getDeserializedType(), stsSerializer);
        TypeSerializer vsSerializer = new VisibilitySerializer();
        parsers.put(vsSerializer.getDeserializedType(), vsSerializer);
        return parsers;
    }

    /**
     * sAnalytics is set in onCreate. getDefaultTracker creates sTracker from it lazily.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The first call creates the tracker from the global_tracker XML resource, and later calls
        // return the same instance. Synchronizing the method keeps two threads racing on the first
        // call from both creating one.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;
    }

    /**
     * Keeps the CPU and/or screen on as set in Preferences. Locks already held in the passed pair
     * are kept; missing ones are acquired. To turn off call keepWakeOff.
     *
     * @return the CPU and screen WakeLocks now held (either may be null).
     */
    public static Pair<PowerManager.WakeLock> keepWakeOn(Context activity, Pair<PowerManager.WakeLock> wakeLocks) {
        // Locks from an earlier call are reused as they are. Callers should pass back the pair
        // this method returned; otherwise new locks are acquired while the old ones stay held.
        PowerManager.WakeLock cpuLock = wakeLocks != null ? wakeLocks.getItem1() : null;
        PowerManager.WakeLock screenLock = wakeLocks != null ? wakeLocks.getItem2() : null;
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The CPU lock is taken only when the magic trip response is Quick. A CPU lock already in
        // the pair is kept even if that setting has changed since.
        if (cpuLock == null && Preferences.getMagicTripResponse(activity) == MagicTripResponse.Quick) {
            cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activity.getClass().getName() + "_cpuLock");
            cpuLock.acquire();
        }
        // The screen lock level comes from the screen wake preference, where -1 means no screen
        // lock. Neither lock is acquired with a timeout, so both stay held until keepWakeOff
        // releases them. ON_AFTER_RELEASE keeps the screen on a little longer after release.
        int lock = Preferences.getScreenWake(activity).getScreenWakeLock();
        if (screenLock == null && lock != -1) {
            screenLock = pm.newWakeLock(lock | PowerManager.ON_AFTER_RELEASE, activity.getClass().getName() + "_screenLock");
            screenLock.acquire();
        }

        // Either item may be null: the CPU lock when the setting is not Quick, and the screen lock
        // when the level is -1.
        return new Pair<>(cpuLock, screenLock);
    }

    /**
     * Releases WakeLocks acquired by {@link #keepWakeOn(Context, Pair)}.
     */
    public static void keepWakeOff(Pair<PowerManager.WakeLock> wakeLocks) {
        // Both locks are released, but the pair still holds them. Passing the pair to keepWakeOn
        // again would reuse the released locks, since that method only checks for null. Releasing
        // the same pair twice makes WakeLock.release throw for an under-locked lock.
        if (wakeLocks != null && wakeLocks.getItem1() != null) {
            wakeLocks.getItem1().release();
        }
        if (wakeLocks != null && wakeLocks.getItem2() != null) {
            wakeLocks.getItem2().release();
        }
    }

    /**
     * Call from any Activity and Application. Updates the user configuration and starts the
     * background services.
     */
    public static void startBackgroundServices(Context context) {
        // updateUserConfig runs first, on the calling thread. The service starts share one try
        // block, so an exception from one start skips the starts after it and is only logged.
        updateUserConfig(context);
        try {
            Intent intent = new Intent(context, MagicTripService.class);
            intent.putExtra(VelApplication.EVENT_NO_OP, true);
            ServiceUtils.Companion.startService(context, intent);
            Intent intent2 = new Intent(context, AutoStartService.class);
            intent2.putExtra(VelApplication.EVENT_NO_OP, true);
            ServiceUtils.Companion.startService(context, intent2);
            DriveService.start(context);
            LoadBgLocationService.Companion.start(context);
            CrashLogger.log(context, "startBackgroundServices OK");
        } catch (Exception e) {
            CrashLogger.log(context, "startBackgroundServices Error: " + e);
        }
    }

    /**
     * Proceeds only when checkAndUpdateDate returns true for the LAST_CHECK_WEB_LOGIN key with a
     * one-day interval; otherwise it returns without contacting the server. Any exception from the
     * login calls or from reading their responses is logged, and the update is skipped.
     */
    private static void updateUserConfig(Context context) {
        LogUtils.log(context, "start updateUserConfig");
        if (!Preferences.checkAndUpdateDate(context, "LAST_CHECK_WEB_LOGIN", DateUtils.DAY_IN_MILLIS)) {
            return;
        }
        try {
            if (Preferences.isLoggedIn(context)) {
                // The status is stored by name before it is acted on.
                AbstractSyncResponse.SyncStatus status = Sync.checkLogin(context);
                Preferences.setLoginResponseStatus(context, status.name());
                // On a failed login, SUSPENDED drops the plan to FREE and keeps the password,
                // while every other failure clears the password. DISABLED goes further: it also
                // clears the email and wipes the local data.
                if (AbstractSyncResponse.SyncStatus.loginFailed(status)) {
                    if (status == AbstractSyncResponse.SyncStatus.SUSPENDED) {
                        Preferences.setPaymentPlan(context, PaymentPlan.FREE);
                    } else {
                        // Clear local password.
                        Preferences.setWebPassword(context, null);
                    }
                    if (status == AbstractSyncResponse.SyncStatus.DISABLED) {
                        Preferences.setUserEmail(context, null);
                        Preferences.setWebPassword(context, null);
                        BackupRestore.wipeOutData(context, true);
                    }
                } else {
                    // Get new user configuration from the server.
                    LoginResponse loginResponse = Api.login(context);
                    Preferences.storeLoginPref(context, loginResponse);
                }
            } else {
                // Without a login, the server is asked for the account status without a password.
                // The result is stored only when the status is SUSPENDED or the next bill date is
                // still in the future; otherwise the stored settings stay as they are.
                LoginResponse loginResponse = HttpUtils.loginWithoutPassword(context);
                if (AbstractSyncResponse.SyncStatus.SUSPENDED.name().equals(loginResponse.getStatus())
                        || System.currentTimeMillis() < loginResponse.getNextBillDate().getTime()) {
                    Preferences.storeLoginPref(context, loginResponse);
                }
            }

        } catch (Exception e) {
            LogUtils.log(context, "updateUserConfig Error: " + e.getMessage());
        }
    }

    /**
     * Created in onCreate. updateBeaconMonitoring and the region callbacks all go through it.
     */
    private BeaconMonitor beaconMonitor;

    /**
     * Counts IllegalStateExceptions from enabling monitoring on Android 9. The third one is
     * rethrown.
     */
    private int beaconMonitorEnableFailures;

    /**
     * false disables the monitor directly, while true goes through the permission and
     * Android-version checks in enableBeaconMonitoring.
     */
    public void updateBeaconMonitoring(boolean enabled) {
        if (enabled)
            enableBeaconMonitoring();
        else
            beaconMonitor.disable(getApplicationContext());
    }

    private void enableBeaconMonitoring() {
        // On Android 14 and above, without the basic permissions it returns at once, leaving the
        // monitor neither enabled nor disabled.
        if(AndroidUtils.onOrAbove(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && !PermisionUtils.isGotBasicPermissions(this)) {
            return;
        }
        // On any version other than Android 9, an exception from enable is not caught here and
        // reaches the caller.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            beaconMonitor.enable(this, this);
            return;
        }
        // Trace: the first failure makes the count 1 and retries after 5 s, and the second makes
        // it 2 and retries again. The third makes it 3 and rethrows from the Handler callback.
        // Each retry re-reads the auto-start option, so if it is no longer Beacon the retry
        // disables the monitor instead.
        try {
            // On Android 9 enabling may throw; retry a few times before giving up
            beaconMonitor.enable(this, this);
        } catch (IllegalStateException e) {
            LogUtils.log(this, String.format("Caught exception enabling beacon monitoring %d %s",
                    ++beaconMonitorEnableFailures, e));
            if (beaconMonitorEnableFailures >= 3) {
                throw e;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    updateBeaconMonitoring(AutoStartOption.Beacon == Preferences.getAutoStartOption(this)), 5000);
        }
    }

    /**
     * Region entry and exit are passed to beaconMonitor with the application as context.
     */
    @Override
    public void didEnterRegion(Region region) {
        beaconMonitor.didEnterRegion(this, region);
    }

    @Override
    public void didExitRegion(Region region) {
        beaconMonitor.didExitRegion(this, region);
    }

    /**
     * The library's state value is passed through unchanged.
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        beaconMonitor.didDetermineStateForRegion(this, state, region);
    }
}
