/*
 * Shows the trip list one month at a time, with header totals, a start-trip chooser dialog, a live
 * route map while GPS tracking runs, permission warnings and an account banner. onCreateView finds
 * the views, wires listeners, builds the TripListAdapter and registers receivers, in that order.
 * init starts the map and a 5-second status poll, and onResume applies location edits passed in
 * the activity's new intent. Actions from list rows arrive in tripListAdapterClick as string keys;
 * each one edits and saves Trip records and then calls refreshTripList. That method redraws the
 * totals, the start/stop button and the map visibility. The selected month and scroll position
 * travel through activity intent extras, so they survive a trip to TripEditFragment and back.
 */
package com.ralveto.triplog.module.trip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogConfirmCopyBinding;
import com.brinedex.triplog.databinding.DialogSetMagicTripResumeDateBinding;
import com.brinedex.triplog.databinding.MergeTripDialogBinding;
import com.brinedex.triplog.databinding.RvSimpleListBinding;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.ExpenseTrackingMethod;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.accountUpgrade.PremiumTryActivity;
import com.ralveto.triplog.module.autostart.MagicTripService;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.module.calendar.ExportFromCalendarToTripActivity;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationMapEditActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setting.SettingPermissionFragment;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.module.tourguide.ScreenUtils;
import com.ralveto.triplog.module.tourguide.TourGuide;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.module.transfer.TransferFragment;
import com.ralveto.triplog.module.trip_log_device.DownloadDriveDataActivity;
import com.ralveto.triplog.module.trip_log_device.DriveService;
import com.ralveto.triplog.tutorial.AutoStartSettingActivity;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.ImgHandleUtil;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SendEventUtils;
import com.ralveto.triplog.util.SyncUtil;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.util.TipUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.util.YouTubVideoActivity;
import com.ralveto.triplog.util.alarm.AlarmUtils;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.triplog.views.AnimatedExpandableListView;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.triplog.views.dateTimePicker.calendarView.CalendarViewPlus;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.NumberInputDialog;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow;
import com.ralveto.type.Point;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

/**
 * Acts as the click listener for nearly every view it finds, including the activity's bottom
 * centre button. It also receives route points and tracking-status changes from
 * RunningPointBroadcast through the OnRunningPointListener methods.
 */
public class TripFragment extends BaseMainFragment implements View.OnClickListener, RunningPointBroadcast.OnRunningPointListener {
    /**
     * Argument key. When true in the fragment arguments, init simulates a tap on the dialog's
     * GPS-start button, which takes the same path as a user tap.
     */
    public static final String START_TRIP = "START_TRIP";

    /**
     * Index into the adapter's month list, kept on the activity intent so the chosen month
     * survives leaving for the trip editor and returning. initUi reads it back, and
     * refreshTripList falls back to index 0 when it is out of range.
     */
    public static final String EXTRA_SELECTED_MONTH = "EXTRA_SELECTED_MONTH";
    /**
     * Group position that checkIntent restores with setSelectionFromTop. The extra is removed
     * after use so it only acts once.
     */
    public static final String EXTRA_LIST_POSITION = "EXTRA_LIST_POSITION";
    /**
     * Long extra. Any value other than -1 makes checkIntent open the category chooser for the last
     * trip. showChangeActivityList reads the same extra to decide whether to finish the activity
     * after a choice.
     */
    public static final String EXTRA_CHANGE_ACTIVITY = "EXTRA_CHANGE_ACTIVITY";
    /**
     * Boolean extra. When true, checkIntent starts adjustOdometer and then removes the extra.
     */
    public static final String EXTRA_ADJUST_ODOMETER = "EXTRA_ADJUST_ODOMETER";

    /**
     * Created lazily on first show and reused afterwards. Its content is mDialogView, which
     * initDialogView inflates once, so the row fields below stay valid between shows.
     */
    private AlertDialog mStartDialog;
    private View mDialogView;
    private View rcl_trip_start_msg;
    private View tv_trip_start_settings;
    private TextView tv_trip_start_mode;
    private TextView tv_trip_start_speed;
    private View img_trip_start_close;
    private ImageView img_trip_start_start;
    private View img_trip_start_add;
    private View img_trip_start_calendar;
    private View img_trip_start_drive;
    private View rl_trip_start_start;
    private View rl_trip_start_add;
    private View rl_trip_start_calendar;
    private View rl_trip_start_drive;

    private ImageView btnStartStop;
    private View ll_empty_trip_foot;

    private View rl_trip_running_map;
    private MapView mv_trip_running_map;
    private ImageView img_permission_status;
    private RTextView tv_main_autostart_info;

    private View rtv_introduction_1;
    private View rtv_introduction_2;

    private View rll_permission;
    private View ll_permission_location_all;
    private ImageView img_permission_location_all;
    private View ll_permission_accuracy;
    private View ll_permission_battery_optimization;
    private View ll_permission_bg_networking;
    private View ll_permission_notify;
    private View rtv_choose_options;

    private LinearLayout ll_empty_trip_head;

    AnimatedExpandableListView tripListView;
    private TripListAdapter adapter = null;

    /**
     * Index of the month currently shown. It is written by selectMonth and initUi and read by
     * refreshTripList and editTrip.
     */
    private int selectedMonth = 0;
    private TextView tvMileage;
    private TextView tvDeduction;
    private TextView tvDeductionInfo;
    private TextView tvYear;
    private TextView tvDate;

    private MyHelpBubbleView mhbv_help_bubble_trip;
    private LinearLayout ll_empty_trip_body_1;
    private LinearLayout ll_empty_trip_body_2;
    private View rl_min_map;
    private View img_trip_map_minimize;
    private ImageView img_trip_map_zoom;
    private SmartRefreshLayout srl_trip_list;
    private GoogleMap mGoogleMap;
    /**
     * ZOOM_IN and ZOOM_OUT are only markers compared against mapZoomStatus in
     * onRunningPointChange. ZOOM_IN fits the whole route on screen; ZOOM_OUT follows the last
     * point at zoom level 15.
     */
    private final int ZOOM_IN = 123;
    private final int ZOOM_OUT = 321;
    private int mapZoomStatus = ZOOM_OUT;
    private GPSTracking mGPSTracking;
    /**
     * scrollPos is the first visible position, recorded when scrolling stops. scrollTop is the
     * pixel offset of the first visible child. Both are passed back through intent extras to
     * restore the list position.
     */
    private int scrollPos = 0, scrollTop = 0;
    /**
     * Mirrors the MagicTrip paused preference. It is reloaded in onResume and initUi, changed by
     * the gpstracking broadcast and by the pause dialog, and written back to preferences by
     * refreshAutoInfo.
     */
    private boolean paused = false;
    private TripEditFragment fragmentEdit;
    private long currentMapTripId = -1;
    /**
     * Map layout mode, using the values explained at changeMapMode. It is -1 until init loads the
     * saved mode from preferences.
     */
    private int currentMapMode = -1;
    /**
     * Tri-state on purpose: null means no decision yet, so the first mapShowOrHied call always
     * applies its layout. After that, repeating the same value is skipped.
     */
    private Boolean isShowMap = null;
    /**
     * Elapsed-realtime stamps of the last three category changes, at most three entries.
     * changeActivity uses them to spot three changes within a minute.
     */
    private final ArrayList<Long> changeActivityTimes = new ArrayList<>(3);
    private View include_head_tip;
    private TextView tv_head_msg;
    private RTextView tv_head_msg_btn;
    private SimpleMenuPopupWindow<List<String>> selectMonthDialog;
    private SimpleBaseDialog<DialogConfirmCopyBinding> checkCopyDialog;
    private List<String> monthList;
    private boolean isShowedGuide;
    /**
     * Registered while the field initialises, because the Activity Result API needs registration
     * before the fragment starts. onDestroy clears the field, and initData registers it again if
     * the view is rebuilt.
     */
    private ActivityResultLauncher<Intent> selectLocationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::selectLocationCallback);
    /**
     * Tracking status seen at the previous poll. init seeds it, so the first poll does not count
     * as a change.
     */
    private GPSTrackingStatus lastStatus;
    Handler handler = new Handler();
    /**
     * Polls the tracking status every 5 seconds and reloads the list only when the status differs
     * from the previous poll, for example from running to stopped. It reposts itself until
     * onDestroy removes the callbacks.
     */
    private Runnable refreshList = new Runnable() {
        @Override
        public void run() {
            GPSTrackingStatus status = new GPSTracking(activity).getStatus();

            // On the first run lastStatus may still be null; that run only records the status.
            if (lastStatus != null && lastStatus != status) {
                refreshTripList();
            }
            lastStatus = status;
            handler.postDelayed(refreshList, 5 * 1000);
        }
    };


    private RunningPointBroadcast mRunningPointBroadcast;

    /**
     * Handles the bottom centre button. If the latest trip is unfinished and tracking is not
     * stopped, it stops tracking and opens the trip once tracking reports STOPPED. If the trip is
     * unfinished but tracking is already stopped, it opens the editor at once. With no unfinished
     * trip it goes to the start chooser.
     */
    private void startStopTrip() {
        Trip trip = Trip.lastTrip(activity);
        boolean shouldStop = trip != null && !trip.isFinished();
        // Records on the activity intent whether this tap is a stop, before any branch runs.
        activity.getIntent().putExtra("EXTRA_IS_STOP_TRIP", shouldStop);
        GPSTrackingStatus status = new GPSTracking(activity).getStatus();

        LogUtils.log(activity, "startStopTrip, shouldStop=" + shouldStop + ", status=" + status);
        if (shouldStop && status != GPSTrackingStatus.STOPPED) {
            // OpenTrip is posted before the stop commands are sent. It then polls every 300 ms
            // until the tracking status reads STOPPED.
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(new OpenTrip(trip), 300L);

            // 停止设备追踪
            DriveService.stop(activity);

            // The same STOP command extra is sent to both GPSTrackingService and MagicTripService,
            // so whichever of them is tracking ends.
            Intent intent = new Intent(activity, GPSTrackingService.class);
            intent.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.STOP);
            ServiceUtils.Companion.startService(activity, intent);

            intent = new Intent(activity, MagicTripService.class);
            intent.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.STOP);
            ServiceUtils.Companion.startService(activity, intent);
        } else if (shouldStop) {
            CrashLogger.log("TripFragment.startStopTrip shouldStop");
            editTrip(trip);
        } else {
            boolean autoStartEnabled = Preferences.isAutoStartEnabled(activity);
            if (!autoStartEnabled) {
                CrashLogger.log("TripFragment.startStopTrip !Preferences.isAutoStartEnabled(activity)");
            }
            tripNotOpenClick();
        }
    }

    /**
     * Follows the manual-start preference: 1 starts GPS tracking and 2 opens manual entry, both
     * through performClick on the dialog buttons so onClick runs as for a real tap. 0 shows the
     * chooser, and any other value does nothing.
     */
    private void tripNotOpenClick() {
        int manualStartTripDefault = Preferences.getManualStartTripDefault(activity);

        if (manualStartTripDefault == 1) {
            img_trip_start_start.performClick();
        } else if (manualStartTripDefault == 2) {
            img_trip_start_add.performClick();
        } else if (manualStartTripDefault == 0) {
            showChooseDialog(false);
        }
    }

    /**
     * isOnClick is true for the long press, which hides the auto-start summary. The summary also
     * stays hidden when auto start is disabled. The speed threshold is stored in mph: 20 shows as
     * "20mph" for an mph unit system, and as (int)(20*1.6)=32 followed by the other unit
     * otherwise.
     */
    private void showChooseDialog(boolean isOnClick) {
        AutoStartOption autoStartOption = Preferences.getAutoStartOption(activity);
        if (isOnClick || autoStartOption == AutoStartOption.Disabled) {
            rcl_trip_start_msg.setVisibility(View.GONE);
            img_trip_start_start.setImageResource(R.drawable.ic_trip_start_start);
        } else {
            rcl_trip_start_msg.setVisibility(View.VISIBLE);
            img_trip_start_start.setImageResource(R.drawable.ic_trip_start_start_msg);

            int speedThreshold = Preferences.getAutoStartSpeedThreshold(activity);
            UnitSystem unitSystem = Preferences.getUnitSystem();
            String unit = "mph".equals(unitSystem.getSpeed()) ? String.valueOf(speedThreshold) : (int) (speedThreshold * 1.6) + "";
            unit += unitSystem.getSpeed();
            tv_trip_start_mode.setText(getStr(R.string.trip_start_choose_dialog_mode, autoStartOption.descr));
            tv_trip_start_speed.setText(getStr(R.string.trip_start_choose_dialog_speed, unit));
        }
        // The same dialog object is reused. The window below is configured after show() on every
        // call, so each open gets the transparent, undimmed, full-width layout.
        if (mStartDialog == null) {
            mStartDialog = new AlertDialog.Builder(activity).create();
        }
        mStartDialog.show();

        Window window = mStartDialog.getWindow();
        if (window == null) {
            return;
        }

        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_enter_exit);

        window.setContentView(mDialogView); // 设置布局
        //设置窗口高度和宽
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wl.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Makes the window 150 px taller than the screen. Together with FLAG_LAYOUT_NO_LIMITS this
        // lets the chooser layout extend past the screen bounds.
        wl.height = ScreenUtils.getScreenHeight(activity) + 150;
        window.setAttributes(wl);

        // 启动动画
        startAnimation(1);
    }

    /**
     * Mode 1 is the opening animation: the close icon turns from 90° to 0 and the rows rise from
     * half the parent's height over 500 ms, after a 50 ms offset. Any other mode closes: the icon
     * turns from -90° and the rows drop by half the parent's height in 300 ms. fillAfter keeps
     * each end position.
     */
    private void startAnimation(int mode) {
        // list弹出动画
        RotateAnimation anim_rotate;
        TranslateAnimation trans;

        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        if (mode == 1) {
            anim_rotate = new RotateAnimation(90, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim_rotate.setStartOffset(50);
            trans.setStartOffset(50);
            anim_rotate.setDuration(500);
            trans.setDuration(500);
            anim_rotate.setInterpolator(accelerateDecelerateInterpolator);
            trans.setInterpolator(accelerateDecelerateInterpolator);
        } else {
            anim_rotate = new RotateAnimation(-90, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
            anim_rotate.setDuration(300);
            trans.setDuration(300);
            anim_rotate.setInterpolator(decelerateInterpolator);
            trans.setInterpolator(decelerateInterpolator);
        }

        anim_rotate.setFillAfter(true);
        trans.setFillAfter(true);
        img_trip_start_close.startAnimation(anim_rotate);

        // One TranslateAnimation instance is shared by all the rows so they move together. Only
        // the drive row or the calendar row is animated, matching which of the two initUi makes
        // visible.
        rl_trip_start_start.startAnimation(trans);
        rl_trip_start_add.startAnimation(trans);
        if (CommonPreferences.isDeviceTrackingOnly(activity)) {
            rl_trip_start_drive.startAnimation(trans);
        } else {
            rl_trip_start_calendar.startAnimation(trans);
        }
    }

    /**
     * Re-evaluates the permission rows after manual-only mode is chosen, because fewer permissions
     * then apply.
     */
    @Override
    public void onChooseManualOnlyMode() {
        initPermissionUi();
    }

    /**
     * Besides refreshing, this applies a location picked on the map editor. The intent carries the
     * location id, an isFrom flag and tripId, which is either one id or two ids joined by a comma.
     */
    @Override
    public void onResume() {
        super.onResume();

        paused = Preferences.isMagicTripPaused(activity);
        refreshAutoInfo();

        Intent intent = activity.getNewIntent();
        if (intent != null && intent.getBooleanExtra("isChange", false)) {
            String locationId = intent.getExtras().getString("id");
            Long lId = Long.parseLong(locationId);

            Location location = Location.load(activity, Location.class, lId);
            boolean isFrom = intent.getExtras().getBoolean("isFrom", false);

            String tripId = intent.getExtras().getString("tripId");
            Long fId = 0L;
            String[] ids = tripId.split(",");
            // With two ids such as "12,13", the location is a boundary shared by consecutive
            // trips. With isFrom false it becomes trip 12's end and trip 13's start; with isFrom
            // true it becomes trip 12's start and trip 13's end.
            if (ids.length > 1) {
                fId = Long.parseLong(ids[0]);
                Trip firstTrip = Trip.load(activity, Trip.class, fId);
                Trip secondTrip = Trip.load(activity, Trip.class, Long.parseLong(ids[1]));
                // If either trip no longer exists, the list is refreshed and onResume returns
                // early.
                if (firstTrip == null || secondTrip == null) {
                    refreshTripList();
                    return;
                }
                if (!isFrom) {
                    firstTrip.toLocation = location;
                    firstTrip.save();

                    secondTrip.fromLocation = location;
                    secondTrip.save();
                } else {
                    firstTrip.fromLocation = location;
                    firstTrip.save();

                    secondTrip.toLocation = location;
                    secondTrip.save();
                }
            } else {
                fId = Long.parseLong(ids[0]);
                Trip trip = Trip.load(activity, Trip.class, fId);
                if (trip == null) {
                    refreshTripList();
                    return;
                }
                if (isFrom) {
                    trip.fromLocation = location;
                } else {
                    trip.toLocation = location;
                }
                trip.save();
            }
        }

        refreshTripList();

        initHeadMsg();

        if (mv_trip_running_map != null) {
            mv_trip_running_map.onResume();
        }

        initPermissionUi();
        checkShowRatingView();
    }

    /**
     * Needs at least three breadcrumbs. If the screen visited just before the current one is not
     * in ratingScreens (which includes this fragment's own class name), it waits 2 seconds off the
     * main thread and then asks MyUtils on the main thread whether to show a rating prompt. A true
     * result is logged and sent as an event.
     */
    private void checkShowRatingView() {
        List<String> breadcrumbs = Preferences.getBreadcrumbs(activity);
        if (breadcrumbs.size() < 3) return;
        List<String> ratingScreens = Arrays.asList("InfoFragment", "AccountFragment", "InviteAccountantFragment", getClass().getSimpleName());
        String screen = breadcrumbs.get(breadcrumbs.size() - 1);
        String preScreen = breadcrumbs.get(breadcrumbs.size() - 2);
        String prePreScreen = breadcrumbs.get(breadcrumbs.size() - 3);

        if (!ratingScreens.contains(preScreen)) {
            TripLogViewUtils.runBackground(activity, () -> {
                try {
                    Thread.sleep(2000);
                    TripLogViewUtils.runOnMainThread(activity, () -> MyUtils.showRatingViewByWork(activity, result -> {
                        LogUtils.log(activity, "Show Rating View is Normal(navigate back): " + result);
                        if (!result) return;
                        SendEventUtils.Companion.sendShowReviewPopup(activity, "navigate back");
                    }));
                } catch (Exception e) {
                    LogUtils.log(activity, "Show Rating View Error: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Sets each permission row: a row is hidden when its check passes. Location status -1 shows
     * the error icon, 1 hides the row, and any other value shows a warning. When
     * checkLocationByWork passes for the current start option, location counts as 1 without a
     * further check. The variable autoStartEnabled is reused for every check.
     */
    private void initPermissionUi() {
        updatePermissionUi();

        int locationStatus;
        if (!PermisionUtils.checkLocationByWork(activity, Preferences.getAutoStartOption(activity))) {
            locationStatus = PermisionUtils.checkLocationPermissionsStatus(activity);
        } else {
            locationStatus = 1;
        }

        img_permission_location_all.setImageResource(locationStatus == -1 ? R.drawable.ic_permission_error
                : locationStatus == 1 ? R.drawable.ic_permission_ok : R.drawable.ic_permission_warning);
        ll_permission_location_all.setVisibility(locationStatus == 1 ? View.GONE : View.VISIBLE);

        boolean autoStartEnabled = PermisionUtils.isLocationHighAccuracy(activity);
        ll_permission_accuracy.setVisibility(autoStartEnabled ? View.GONE : View.VISIBLE);

        autoStartEnabled = PermisionUtils.isIgnoringBatteryOptimizations(activity);
        ll_permission_battery_optimization.setVisibility(autoStartEnabled ? View.GONE : View.VISIBLE);

        autoStartEnabled = PermisionUtils.isIgnoreBgDataRestrictions(activity);
        ll_permission_bg_networking.setVisibility(autoStartEnabled ? View.GONE : View.VISIBLE);

        autoStartEnabled = PermisionUtils.checkPostNotifyByWork(activity, Preferences.getAutoStartOption(activity)) != -1;
        ll_permission_notify.setVisibility(autoStartEnabled ? View.GONE : View.VISIBLE);

        // The panel's visibility comes from isAgreeAllPermission, which runs the same checks. The
        // panel is therefore hidden exactly when every row above is hidden.
        rll_permission.setVisibility(isAgreeAllPermission() ? View.GONE : View.VISIBLE);
    }

    /**
     * Combines the checks with &&, so once one check fails the remaining ones are skipped. Any
     * change here must be mirrored in initPermissionUi to keep the panel and its rows in step.
     */
    private boolean isAgreeAllPermission() {
        boolean ok = true;
        AutoStartOption mode = Preferences.getAutoStartOption(activity);
        if (!PermisionUtils.checkLocationByWork(activity, mode) ) {
            int checkPermissionLocationState = PermisionUtils.checkLocationPermissionsStatus(activity);
            ok = ok && checkPermissionLocationState == 1;
        }

        ok = ok && PermisionUtils.isLocationHighAccuracy(activity);

        ok = ok && PermisionUtils.isIgnoringBatteryOptimizations(activity);

        ok = ok && PermisionUtils.isIgnoreBgDataRestrictions(activity);

        ok = ok && PermisionUtils.checkPostNotifyByWork(activity, Preferences.getAutoStartOption(activity)) != -1;

        return ok;
    }

    /**
     * The status icon in the activity's bar appears only when the chosen start option needs
     * permissions and not all of them are granted. The icon image comes from PermisionUtils.
     */
    private void updatePermissionUi() {
        if (PermisionUtils.isNeedPermissionsStartOption(activity) && !PermisionUtils.isGotAllPermissions(activity)) {
            img_permission_status.setVisibility(View.VISIBLE);
            img_permission_status.setImageResource(PermisionUtils.getAllPermissionIcon(activity));
        } else {
            img_permission_status.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters. findView fills the fields that setListener and initUi use, and initUi
     * creates the adapter that startWork needs through showGuide and checkIntent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashLogger.log(String.format("TripFragment.onCreateView fragment: %s", this));
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        findView(view, inflater);
        setListener();
        initData();
        initUi();
        registerReceiver();
        startWork();

        return view;
    }

    /**
     * removeCallbacks comes before postDelayed so a repeated init never runs two polling loops.
     * lastStatus is seeded first so the first poll only reports a real change.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        initMap(savedInstanceState);
        currentMapMode = Preferences.getNavigationMapMode(activity);

        lastStatus = new GPSTracking(activity).getStatus();
        handler.removeCallbacks(refreshList);
        handler.postDelayed(refreshList, 5 * 1000);

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean ifStart = bundle.getBoolean(START_TRIP, false);
            if (ifStart) {
                img_trip_start_start.performClick();
            }
        }
    }

    /**
     * MapView does not follow the fragment lifecycle itself, so its state is saved here. The other
     * lifecycle methods below forward to it in the same way.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mv_trip_running_map != null) {
            mv_trip_running_map.onSaveInstanceState(outState);
        }
    }

    /**
     * Registers the location launcher again only when onDestroy has cleared it.
     */
    private void initData() {
        mGPSTracking = new GPSTracking(activity);
        if (selectLocationLauncher == null) {
            selectLocationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::selectLocationCallback);
        }

    }

    /**
     * Consumes the one-shot intent extras, offers the data import, and shows the list tour only
     * after the basic permissions are granted.
     */
    public void startWork() {
        checkIntent();
        syncLowVersionData();

        if (PermisionUtils.isGotBasicPermissions(activity)) {
            showGuide();
        }
    }

    /**
     * The list position defaults to 0 and uses the current scrollTop. Each extra is removed once
     * handled, so a later call does not repeat the action.
     */
    private void checkIntent() {
        Intent intent = activity.getIntent();
        if (intent == null) return;

        int position = intent.getIntExtra(EXTRA_LIST_POSITION, 0);
        tripListView.setSelectionFromTop(position, scrollTop);
        intent.removeExtra(EXTRA_LIST_POSITION);

        if (intent.getLongExtra(EXTRA_CHANGE_ACTIVITY, -1) != -1) {
            showChangeActivityList(Trip.lastTrip(activity));
            intent.removeExtra(EXTRA_CHANGE_ACTIVITY);
        }

        // 调整初始里程
        if (intent.getBooleanExtra(EXTRA_ADJUST_ODOMETER, false)) {
            adjustOdometer();
            intent.removeExtra(EXTRA_ADJUST_ODOMETER);
        }
    }

    private void registerReceiver() {
        // A rebuilt view registers again, so the receivers from the previous view are dropped first.
        if (mRunningPointBroadcast != null) {
            activity.unregisterReceiver(mRunningPointBroadcast);
            activity.unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(driveOfflineTripsReceiver);
        }
        // "com.triplog.gpstracking" carries the paused flag, which is handled by
        // broadcastReceiver. The offline-drive action arrives through LocalBroadcastManager and
        // only reloads the list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.triplog.gpstracking");
        VersionAdaptUtil.INSTANCE.registerReceiver(activity, broadcastReceiver, intentFilter, null);
        IntentFilter filter = new IntentFilter("OfflineDriveTracker.ACTION_OFFLINE_LOCATIONS_PROCESSED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(driveOfflineTripsReceiver, filter);
        mRunningPointBroadcast = RunningPointBroadcast.registerReceiver(activity, this);
    }

    /**
     * Builds the static parts of the screen. The calendar row's visibility is set twice, and the
     * second call wins: it is hidden for device-tracking-only users or when FlavorUtils.isMBurse()
     * is true. An unknown deduction word gives an empty label.
     */
    private void initUi() {
        paused = Preferences.isMagicTripPaused(activity);
        refreshAutoInfo();

        initHelpVideos();
        setAction(getStr(R.string.Trips), 3, View.VISIBLE);
        activity.setShowBarLine(false);
        activity.findViewById(R.id.cl_autostart).setVisibility(View.VISIBLE);

        rl_trip_start_calendar.setVisibility(FlavorUtils.isMBurse() ? View.GONE : View.VISIBLE);

        boolean isDeviceTracking = CommonPreferences.isDeviceTrackingOnly(activity);
        rl_trip_start_drive.setVisibility(isDeviceTracking ? View.VISIBLE : View.GONE);
        rl_trip_start_calendar.setVisibility(isDeviceTracking || FlavorUtils.isMBurse() ? View.GONE : View.VISIBLE);

        int visible = Preferences.showMileageRates(activity) ? View.VISIBLE : View.GONE;
        tvDeduction.setVisibility(visible);
        tvDeductionInfo.setVisibility(visible);

        Country country = Preferences.guessCountry(activity);
        PaymentPlan paymentPlan = CommonPreferences.getPaymentPlan();
        String deductionWord = paymentPlan == PaymentPlan.ENTERPRISE ? StringUtils.reimbursementWord(country) : StringUtils.deductionWord(country);
        String label = "claim".equals(deductionWord) ? getStr(R.string.Claim)
                : "deduction".equals(deductionWord) ? getStr(R.string.Deduction)
                : "reimbursement".equals(deductionWord) ? getStr(R.string.Reimbursement)
                : "allowance".equals(deductionWord) ? getStr(R.string.Allowance)
                : "";

        tvDeductionInfo.setText(label);

        initHeadMsg();

        // The adapter is created here, before any refreshTripList call, because that method and
        // refreshStartEndTripButton read from it.
        adapter = new TripListAdapter(activity, tripListView);
        adapter.onClickInterface = this::tripListAdapterClick;
        tripListView.setAdapter(adapter);

        Intent intent = activity.getIntent();
        selectedMonth = intent.getIntExtra(TripFragment.EXTRA_SELECTED_MONTH, 0);
        setIntroductionVisibility();

        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        classicsHeader.setAccentColor(FlavorUtils.getColor(activity, 101));
        srl_trip_list.setRefreshHeader(classicsHeader);
    }

    /**
     * Both introduction views are shown only when no trip is stored at all. The second view copies
     * the first view's visibility.
     */
    private void setIntroductionVisibility() {
        rtv_introduction_1.setVisibility(Trip.queryTotalCount(activity, Trip.class) > 0 ? View.GONE : View.VISIBLE);
        rtv_introduction_2.setVisibility(rtv_introduction_1.getVisibility());
    }

    /**
     * Builds the month popup once and later only swaps its list. The listener reads the monthList
     * field at tap time, so for test drivers the last index keeps pointing at the final entry,
     * which opens registration.
     */
    private void refreshMonthMenu() {
        this.monthList = adapter.getMonthList();
        if (selectMonthDialog == null) {
            selectMonthDialog = new SimpleMenuPopupWindow<>(activity, null, monthList, (index, value) -> {
                if (Preferences.isTestDriver() && (index == monthList.size() - 1)) {
                    CrashLoggerUtilsKt.fbSendEvent(this, "test_drive", new Pair<String, String>("registering_menu", "trip"));
                    Preferences.setTestDriveRegisterSource(activity, "trip-list-month");
                    startActivity(new Intent(activity, RegisterActivity2.class));
                } else {
                    selectMonth(index);
                }
            });
            selectMonthDialog.setShowArrow(false);
            selectMonthDialog.setSetItemView(this::initMonthItemView);
        } else {
            selectMonthDialog.updateList(monthList);
        }
    }

    /**
     * Gives each month row 15 dp of horizontal padding, 10 dp of vertical padding and 16 sp text.
     */
    public boolean initMonthItemView(RTextView itemView, String data) {
        int dp10 = MyUtils.dip2px(activity, 10);
        int dpLeRi15 = MyUtils.dip2px(activity, 15);

        itemView.setPadding(dpLeRi15, dp10, dpLeRi15, dp10);
        itemView.setTextSize(16);
        return true;
    }

    /**
     * Forwards onCreate to the MapView and hides the map until it is ready. When the map arrives,
     * it draws the current route only if a route interval is set and tracking is not stopped;
     * otherwise the map stays hidden.
     */
    private void initMap(Bundle savedInstanceState) {
        mv_trip_running_map.onCreate(savedInstanceState);
        mapShowOrHied(false);
        mv_trip_running_map.getMapAsync(googleMap -> {
            FlavorUtils.adaptMap(activity, googleMap);

            mGoogleMap = googleMap;
            mv_trip_running_map.setClickable(false);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

            if (Preferences.getRouteIntervalSeconds(activity) != 0 && mGPSTracking.getStatus() != GPSTrackingStatus.STOPPED) {
                this.onRunningPointChange(mGPSTracking.getAllRunningPoint());
            } else {
                mapShowOrHied(false);
            }
        });
    }

    /**
     * Reads the payload the adapter puts in the Intent; an item key that matches no case does
     * nothing. For "Edit", a null or finished trip opens the full editor, while a running trip
     * opens QuickTripActivity. For StartLoc and EndLoc, the reverse-order preference decides which
     * side counts as the start.
     */
    private void tripListAdapterClick(Intent data) {
        Category category = (Category) data.getSerializableExtra("category");
        Trip trip = (Trip) data.getSerializableExtra("trip");
        TripDay tripDay = (TripDay) data.getSerializableExtra("tripDay");
        String item = data.getStringExtra("item");

        switch (item) {
            case "RouteMap":
                routeMap(tripDay);
                break;
            case "AddNotes":
                addNotes(trip);
                break;
            case "Edit":
                if (trip == null || trip.isFinished()) {
                    CrashLogger.log("TripFragment.onCreateView calling editTrip");
                    editTrip(trip);
                } else {
                    quickEditTrip(trip);
                }
                break;
            case "Copy":
                copyTrip(trip);
                break;
            case "CopyDay":
                copyTripDay(tripDay);
                break;
            case "Return":
                createReturnTrip(trip);
                break;
            case "Transaction":
                createTransaction(trip);
                break;
            case "Merge":
                mergeTrip(trip);
                break;
            case "Split":
                splitTrip(trip);
                break;
            case "Purpose":
                changeActivity(trip, category);
                break;
            case "vehicle":
                changeVehicle(tripDay);
                break;
            case "Previous":
                insertPreviousTrip(trip);
                break;
            case "DeleteDay":
                refreshTripList();
                break;
            case "Delete":
                deleteTrip(trip);
                break;
            case "StartLoc":
                changeLocation(trip.getId().toString(), !Preferences.isTripsReverseOrder());
                break;
            case "EndLoc":
                String tripIds = data.getStringExtra("tripsId");
                changeLocation(tripIds, Preferences.isTripsReverseOrder());
                break;
            case "noteicon":
                editTripNoteIcon(trip);
                break;
            case "Stop":
                editTrip(trip);
                break;
        }
    }

    /**
     * Saves the new category, vibrates and reloads the list. Three changes within 60 s, for
     * example at 0 s, 20 s and 50 s (50000 < 60000), trigger the delayed rating prompt.
     */
    private void changeActivity(Trip trip, Category category) {
        if (null == trip) {
            return;
        }
        trip.category = category;
        trip.save();
        TipUtils.vibrateDefault(activity);
        refreshTripList();

        changeActivityTimes.add(SystemClock.elapsedRealtime());
        if (changeActivityTimes.size() > 3) {
            changeActivityTimes.remove(0);
        }

        if (changeActivityTimes.size() > 2 && (changeActivityTimes.get(2) - changeActivityTimes.get(0) < 60000)) {
            TripLogViewUtils.runBackground(activity, () -> {
                try {
                    Thread.sleep(2000);
                    TripLogViewUtils.runOnMainThread(activity, () -> MyUtils.showRatingViewByWork(activity, result -> {
                        LogUtils.log(activity, "Show Rating View is Normal(reclassification): " + result);
                        if (!result) return;
                        SendEventUtils.Companion.sendShowReviewPopup(activity, "reclassification");
                    }));
                } catch (Exception e) {
                    LogUtils.log(activity, "Show Rating View Error: " + e.getMessage());
                }
            });
        }
    }

    /**
     * The dialog text shows the route interval times 2.5, in whole minutes. For example, 60 s
     * gives 150/60 = 2.5, which truncates to 2. A null trip list from smartSplitTrip shows its
     * error message instead of refreshing.
     */
    private void splitTrip(Trip trip) {
        int routeIntervalSeconds = Preferences.getRouteIntervalSeconds(activity);
        int timeCount = (int) (routeIntervalSeconds * 2.5F / 60);
        TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.trip_item_menu_split), getStr(R.string.trip_split_trip_body, timeCount), getStr(R.string.Continue), getStr(R.string.Cancel), (dialog, which) -> {
            trip.smartSplitTrip(activity, (trips, errorMsg) -> {
                if (trips != null) {
                    refreshTripList();
                } else {
                    TripLogViewUtils.alert(activity, getStr(R.string.trip_split_trip_error), errorMsg, null);
                }
            });
        }, null);
    }

    /**
     * Every view handled in onClick must be registered here. The bottom button exists only when
     * the activity supplies it, hence the null check.
     */
    private void setListener() {
        img_permission_status.setOnClickListener(this);
        tvMileage.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        img_trip_start_add.setOnClickListener(this);
        img_trip_start_calendar.setOnClickListener(this);
        img_trip_start_drive.setOnClickListener(this);
        img_trip_start_start.setOnClickListener(this);
        img_trip_start_close.setOnClickListener(this);
        tv_trip_start_settings.setOnClickListener(this);

        img_trip_map_zoom.setOnClickListener(this);
        img_trip_map_minimize.setOnClickListener(this);
        rl_min_map.setOnClickListener(this);

        rtv_introduction_1.setOnClickListener(this);
        rtv_introduction_2.setOnClickListener(this);
        rtv_choose_options.setOnClickListener(this);

        ll_permission_location_all.setOnClickListener(this);
        ll_permission_accuracy.setOnClickListener(this);
        ll_permission_battery_optimization.setOnClickListener(this);
        ll_permission_bg_networking.setOnClickListener(this);
        ll_permission_notify.setOnClickListener(this);

        tv_main_autostart_info.setOnClickListener(tv -> clickAutoStartInfo());

        srl_trip_list.setOnRefreshListener(refreshLayout -> syncAndRefresh());

        if (btnStartStop != null) {
            btnStartStop.setOnClickListener(this);
            // A long press opens the chooser in isOnClick mode, but only when no trip is running.
            // The event is consumed either way.
            btnStartStop.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Trip trip = Trip.lastTrip(activity);
                    if (trip == null || trip.isFinished()) {
                        showChooseDialog(true);
                    }
                    return true;
                }
            });
        }

        // The first visible position is saved only when scrolling stops, while the child offset is
        // refreshed on every state change.
        tripListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPos = tripListView.getFirstVisiblePosition();
                }

                View v = tripListView.getChildAt(0);
                scrollTop = (v == null) ? 0 : v.getTop();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Pull-to-refresh handler. It runs a sync and, in the callback, records an audit entry,
     * reloads the list and banner, and stops the refresh spinner if it is still showing.
     */
    private void syncAndRefresh() {
        if (activity == null || activity.isFinishing()) return;

        SyncUtil.Companion.keepInSync(activity, status -> {
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AutoDataSync, "Trip");
            refreshRedDot();

            refreshTripList();
            initHeadMsg();
            if (srl_trip_list.isRefreshing()) {
                srl_trip_list.finishRefresh();
            }
        });
    }

    /**
     * The bottom button, the auto-start info and the permission icon belong to the activity's
     * layout, not to this fragment's view. They are therefore shared with the activity.
     */
    private void findView(View view, LayoutInflater inflater) {
        btnStartStop = activity.getImgb_bottom_center_menu();
        tv_main_autostart_info = activity.findViewById(R.id.tv_main_autostart_info);
        img_permission_status = activity.findViewById(R.id.img_permission_status);
        tripListView = view.findViewById(R.id.elv_trip_list);
        mhbv_help_bubble_trip = view.findViewById(R.id.mhbv_help_bubble_trip);

        ll_empty_trip_head = view.findViewById(R.id.ll_empty_trip_head);
        ll_empty_trip_body_1 = view.findViewById(R.id.ll_empty_trip_body_1);
        ll_empty_trip_body_2 = view.findViewById(R.id.ll_empty_trip_body_2);
        ll_empty_trip_foot = view.findViewById(R.id.ll_empty_trip_foot);
        img_trip_map_zoom = view.findViewById(R.id.img_trip_map_zoom);
        img_trip_map_minimize = view.findViewById(R.id.img_trip_map_minimize);
        rl_trip_running_map = view.findViewById(R.id.rl_trip_running_map);
        mv_trip_running_map = view.findViewById(R.id.mv_trip_running_map);
        rl_min_map = view.findViewById(R.id.rl_min_map);
        srl_trip_list = view.findViewById(R.id.srl_trip_list);
        rtv_introduction_1 = view.findViewById(R.id.rtv_introduction_1);
        rtv_introduction_2 = view.findViewById(R.id.rtv_introduction_2);
        rtv_choose_options = view.findViewById(R.id.rtv_choose_options);

        View rl_trip_permissions = view.findViewById(R.id.rl_trip_permissions);
        rll_permission = rl_trip_permissions.findViewById(R.id.rll_permission);
        ll_permission_location_all = rl_trip_permissions.findViewById(R.id.ll_permission_location_all);
        img_permission_location_all = rl_trip_permissions.findViewById(R.id.img_permission_location_all);
        ll_permission_accuracy = rl_trip_permissions.findViewById(R.id.ll_permission_accuracy);
        ll_permission_battery_optimization = rl_trip_permissions.findViewById(R.id.ll_permission_battery_optimization);
        ll_permission_bg_networking = rl_trip_permissions.findViewById(R.id.ll_permission_bg_networking);
        ll_permission_notify = rl_trip_permissions.findViewById(R.id.ll_permission_notify);

        View headerView = view.findViewById(R.id.trip_headerview_layout);
        tvMileage = headerView.findViewById(R.id.tv_trip_total_mileage);
        tvDeduction = headerView.findViewById(R.id.tv_trip_total_deduction);
        tvDeductionInfo = headerView.findViewById(R.id.tv_trip_total_deduction_info);
        tvYear = headerView.findViewById(R.id.tv_trip_total_year);
        tvDate = headerView.findViewById(R.id.tv_trip_total_date);

        include_head_tip = headerView.findViewById(R.id.include_head_tip);
        tv_head_msg = include_head_tip.findViewById(R.id.tv_head_msg);
        tv_head_msg_btn = include_head_tip.findViewById(R.id.tv_head_msg_btn);

        initDialogView();
    }

    /**
     * Inflated without a parent; showChooseDialog later sets it as the dialog window's content.
     */
    private void initDialogView() {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_trip_start_btn, null);

        rcl_trip_start_msg = mDialogView.findViewById(R.id.rcl_trip_start_msg);
        tv_trip_start_settings = mDialogView.findViewById(R.id.tv_trip_start_settings);
        tv_trip_start_mode = mDialogView.findViewById(R.id.tv_trip_start_mode);
        tv_trip_start_speed = mDialogView.findViewById(R.id.tv_trip_start_speed);
        img_trip_start_close = mDialogView.findViewById(R.id.img_trip_start_close);
        img_trip_start_start = mDialogView.findViewById(R.id.img_trip_start_start);
        img_trip_start_add = mDialogView.findViewById(R.id.img_trip_start_add);
        img_trip_start_calendar = mDialogView.findViewById(R.id.img_trip_start_calendar);
        img_trip_start_drive = mDialogView.findViewById(R.id.img_trip_start_drive);
        rl_trip_start_start = mDialogView.findViewById(R.id.rl_trip_start_start);
        rl_trip_start_add = mDialogView.findViewById(R.id.rl_trip_start_add);
        rl_trip_start_calendar = mDialogView.findViewById(R.id.rl_trip_start_calendar);
        rl_trip_start_drive = mDialogView.findViewById(R.id.rl_trip_start_drive);
    }

    /**
     * The minimise button and the small map save the chosen mode to preferences. The zoom button
     * toggles between 0 and 2 without saving. The accuracy row opens the system location settings
     * screen by component name.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_trip_map_minimize:
                Preferences.setNavigationMapMode(activity, 1);
                changeMapMode(1);
                break;
            case R.id.img_trip_map_zoom:
                changeMapMode(currentMapMode == 0 ? 2 : 0);
                break;
            case R.id.ll_permission_location_all:
                PermisionUtils.verifyLocationPermissions(activity);
                break;
            case R.id.ll_permission_accuracy:
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity"));
                activity.startActivity(intent);
                break;
            case R.id.ll_permission_battery_optimization:
                if (!PermisionUtils.startBatteryOptimizations(activity, false)) {
                    TripLogViewUtils.toast(activity, getStr(R.string.system_permissions_set_all), Toast.LENGTH_LONG);
                }
                break;
            case R.id.ll_permission_bg_networking:
                PermisionUtils.startBgDataRestrictions(activity);
                break;
            case R.id.ll_permission_notify:
                PermisionUtils.verifyPostNotifyPermissions(activity, this, true, null);
                break;
            case R.id.img_trip_start_drive:
                clickTripStartDrive();
                dismissStartDialog();
                break;
            case R.id.img_trip_start_start:
                clickTripStartStat();
                break;
            case R.id.img_trip_start_add:
                activity.getIntent().putExtra("CLICK_BTN_MANUAL_INPUT", true);
                editTrip(null);
                dismissStartDialog();
                break;
            case R.id.img_trip_start_calendar:
                activity.startActivity(new Intent(activity, ExportFromCalendarToTripActivity.class));
                dismissStartDialog();
                break;
            case R.id.img_trip_start_close:
                dismissStartDialog();
                break;
            case R.id.tv_trip_start_settings:
                activity.gotoPage(MainActivity.Page.AutoStartOn);
                dismissStartDialog();
                break;
            case R.id.img_permission_status:
                if (!PermisionUtils.isGotAllPermissions(activity)) {
                    activity.changeFragment(new SettingPermissionFragment(-1));
                }
                break;
            case R.id.rtv_choose_options:
                startActivity(new Intent(activity, AutoStartSettingActivity.class));
                break;
            case R.id.rtv_introduction_1:
            case R.id.rtv_introduction_2:
                // Opens the introduction video; the video id depends on the app flavor.
                YouTubVideoActivity.openYouTubVideo(activity, FlavorUtils.isMBurse() ? "NQc80lvXoOY" : "BPDeXjDUWjA", true);
                break;
            case R.id.tv_trip_total_date:
                if (selectMonthDialog != null) {
                    selectMonthDialog.toggle(tvDate);
                }
                break;
            case R.id.tv_trip_total_mileage:
                CrashLogger.log("TripFragment tvMileage listener calling gotoPage");
                activity.gotoPage(MainActivity.Page.Report);
                break;
            case R.id.rl_min_map:
                Preferences.setNavigationMapMode(activity, 0);
                changeMapMode(0);
                break;
            // This id belongs to btnStartStop, the activity's bottom button.
            case R.id.imgb_bottom_center_menu:
                startStopTrip();
                break;
        }
    }

    // mode: 0 = normal map, 1 = minimized, 2 = full screen
    private void changeMapMode(int mode) {
        // Mode 0 gives the list a 200 dp bottom margin and the map a 205 dp height. Mode 2 sets
        // the height to -1 (MATCH_PARENT) to fill the screen. Mode 1 shows only the small map and
        // clears the list margin. Modes 0 and 2 redraw the route; any other value only updates
        // currentMapMode.
        currentMapMode = mode;
        LinearLayout.LayoutParams paramsList = null;
        RelativeLayout.LayoutParams paramsMap = null;

        switch (mode) {
            case 1:
                rl_min_map.setVisibility(View.VISIBLE);
                rl_trip_running_map.setVisibility(View.GONE);
                img_trip_map_zoom.setImageResource(R.drawable.ic_map_zoom_in);
                paramsList = (LinearLayout.LayoutParams) tripListView.getLayoutParams();
                paramsList.bottomMargin = 0;
                tripListView.setLayoutParams(paramsList);
                break;
            case 0:
                rl_trip_running_map.setVisibility(View.VISIBLE);
                rl_min_map.setVisibility(View.GONE);
                img_trip_map_zoom.setImageResource(R.drawable.ic_map_zoom_in);
                paramsList = (LinearLayout.LayoutParams) tripListView.getLayoutParams();
                paramsList.bottomMargin = MyUtils.dip2px(activity, 200);
                tripListView.setLayoutParams(paramsList);
                paramsMap = (RelativeLayout.LayoutParams) rl_trip_running_map.getLayoutParams();
                paramsMap.height = MyUtils.dip2px(activity, 205);
                rl_trip_running_map.setLayoutParams(paramsMap);
                onRunningPointChange(mGPSTracking.getAllRunningPoint());
                break;
            case 2:
                rl_trip_running_map.setVisibility(View.VISIBLE);
                rl_min_map.setVisibility(View.GONE);
                img_trip_map_zoom.setImageResource(R.drawable.ic_map_zoom_out);
                paramsMap = (RelativeLayout.LayoutParams) rl_trip_running_map.getLayoutParams();
                paramsMap.height = -1;
                rl_trip_running_map.setLayoutParams(paramsMap);
                mv_trip_running_map.postInvalidate();
                onRunningPointChange(mGPSTracking.getAllRunningPoint());
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the whole map for each update, but only when attached, tracking, holding points,
     * with the map ready, a non-zero route interval and the map not minimised. Point.x is used as
     * latitude and Point.y as longitude. It returns early if the latest trip has no start
     * location.
     */
    @Override
    public void onRunningPointChange(List<Point> points) {
        if (isAdded() && mGPSTracking.getStatus() != GPSTrackingStatus.STOPPED && points != null && points.size() != 0
                && mGoogleMap != null && mv_trip_running_map != null
                && Preferences.getRouteIntervalSeconds(activity) != 0 && currentMapMode != 1) {
            Trip trip = Trip.lastTrip(activity);
            if (trip == null || trip.fromLocation == null) return;

            currentMapTripId = trip.getId();
            mapShowOrHied(true);
            mGoogleMap.clear();

            PolylineOptions polylineOptions = new PolylineOptions().width(15).color(RouteActivity.getLineColorNormal(activity));
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Point point : points) {
                LatLng latLng = new LatLng(point.x, point.y);
                polylineOptions.add(latLng);
                boundsBuilder.include(latLng);
            }
            mGoogleMap.addPolyline(polylineOptions);

            // ZOOM_IN fits all points with 50 px padding. ZOOM_OUT animates to the last point at
            // zoom 15.
            Point lastPoint = points.get(points.size() - 1);
            LatLng lastLatLng = new LatLng(lastPoint.x, lastPoint.y);
            if (mapZoomStatus == ZOOM_IN) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
            } else if (mapZoomStatus == ZOOM_OUT) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
            }

            // car marker, turned along the last two points
            MarkerOptions carMarker = new MarkerOptions();
            carMarker.flat(true).position(lastLatLng).anchor(0.5f, 0.5f);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_car_marker);
            // The icon is rotated only when there are at least two points, since a heading needs a
            // previous point.
            carMarker.icon(BitmapDescriptorFactory.fromBitmap(points.size() > 1 ? rotateBitMap(bitmap, lastPoint, points.get(points.size() - 2)) : bitmap));
            mGoogleMap.addMarker(carMarker);

            Point firstPoint = points.get(0);
            MarkerOptions startMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(ImgHandleUtil.Companion.svgToBitmap(activity, R.drawable.ic_marker_start)))
                    .position(new LatLng(firstPoint.x, firstPoint.y))
                    .anchor(0.5f, 0.7f)
                    .zIndex(100);
            mGoogleMap.addMarker(startMarker);
        }
    }

    /**
     * Returns a new bitmap turned by the heading from getRotation, using filtering. The source
     * bitmap stays as it was.
     */
    private Bitmap rotateBitMap(Bitmap bitmap, Point current, Point previous) {
        Matrix matrix = new Matrix();
        matrix.setRotate((float) getRotation(current, previous));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Ignores the status argument and re-reads the status from GPSTracking to decide whether to
     * show the map.
     */
    @Override
    public void onGPSTrackingStatusChange(GPSTrackingStatus status) {
        if (mGoogleMap != null && mv_trip_running_map != null) {
            mapShowOrHied(mGPSTracking.getStatus() != GPSTrackingStatus.STOPPED);
        }
    }

    // heading in degrees from the previous point to the current one
    private double getRotation(Point current, Point previous) {
        // Starts from the angle between the absolute coordinate differences and then picks the
        // quadrant. For example, previous (0,0) and current (1,0) gives atan2(0,1)=0, the first
        // branch turns that into π, and the result is 180+180=360. Results run from 180 to 540,
        // which a rotation treats the same as the value modulo 360.
        double angle = Math.atan2(Math.abs(current.y - previous.y), Math.abs(current.x - previous.x));
        if (previous.y >= current.y && previous.x < current.x) {
            angle = Math.PI - angle;
        } else if (previous.y < current.y) {
            if (previous.x >= current.x) {
                angle = 2 * Math.PI - angle;
            } else {
                angle += Math.PI;
            }
        }
        return angle * 180 / Math.PI + 180;
    }

    /**
     * Copies one trip; see clickCopyTripOrTripDay.
     */
    private void copyTrip(Trip trip) {
        clickCopyTripOrTripDay(trip, null);
    }

    /**
     * Copies a whole day of trips; see clickCopyTripOrTripDay.
     */
    private void copyTripDay(TripDay tripDay) {
        clickCopyTripOrTripDay(null, tripDay);
    }

    /**
     * Exactly one of trip and tripDay is expected to be non-null; with both null nothing opens.
     * Each selection change rewrites the right button with the number of selected dates, and
     * confirming opens the check dialog.
     */
    private void clickCopyTripOrTripDay(Trip trip, TripDay tripDay) {
        if (trip == null && tripDay == null) {
            return;
        }

        DateTimePickerDialog copyDateDialog = DateTimePickerDialog.Companion.getMultiSelectDateCalendar(activity, new DateTimePickerDialog.OnDateTimePickerDialogListener() {
            @Override
            public void selectChangeData(long selectedData, DateTimePickerDialog pickerDialog, long... calendarDates) {
                pickerDialog.getCalendarAllView().setRightBtnText(getStr(R.string.copy_data_dialog_right_btn, calendarDates.length));
            }

            @Override
            public void selectedData(long... calendarDates) {
                showCheckCopyOneDayDialog(trip, tripDay, calendarDates);
            }
        });

        CalendarViewPlus cv = copyDateDialog.getCalendarAllView();
        cv.setRightBtnText(getStr(R.string.copy_data_dialog_right_btn, "0"));
        cv.setTitleStr(getStr(R.string.copy_data_dialog_title, getStr(R.string.Trip)));
        cv.updateUI();
        copyDateDialog.show();
    }

    /**
     * Turns the epoch-millisecond selections into Dates. The dialog is kept in a field so the
     * buttons built in setCheckView can dismiss it.
     */
    private void showCheckCopyOneDayDialog(Trip trip, TripDay tripDay, long... calendarDates) {
        ArrayList<Date> dates = new ArrayList<>();
        for (long date : calendarDates) {
            dates.add(new Date(date));
        }

        checkCopyDialog = new SimpleBaseDialog<>(DialogConfirmCopyBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogConfirmCopyBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<DialogConfirmCopyBinding> simpleBaseDialog, DialogConfirmCopyBinding binding, Bundle savedInstanceState) {
                setCheckView(binding, trip, tripDay, dates);
                return Gravity.CENTER;
            }
        });
        checkCopyDialog.show(this);
    }

    private void setCheckView(DialogConfirmCopyBinding binding, Trip trip, TripDay tripDay, ArrayList<Date> date) {
        // The message uses the single trip's date when a trip is given, otherwise the day's date.
        Date d = trip != null ? trip.date : tripDay.date;

        String date1 = Constants.MEDIUM_DATE_FORMAT.format(d);

        String string = getStr(R.string.copy_data_check_dialog_msg, getStr(R.string.Trips).toLowerCase(), date1);

        SpannableString spannableString = new SpannableString(string);
        // The bold range is fixed at characters 34 to length-23 of the formatted message. Every
        // translation of this string, once filled in, must be at least 57 characters long, or
        // setSpan throws. Changing the text moves the bold part.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 34, string.length() - 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvMsg.setText(spannableString);

        binding.rvDataList.setLayoutManager(new LinearLayoutManager(activity));
        // Lists each target date in medium format on a 25 dp row. Tapping a row does nothing.
        SimpleAdapter<RvSimpleListBinding, Date> adapter = new SimpleAdapter<>(RvSimpleListBinding::inflate, date, new SimpleAdapter.OnSimpleAdapterListener<RvSimpleListBinding, Date>() {
            @Override
            public void onSetItem(RvSimpleListBinding binding, Date item) {
                TextView textView = binding.getRoot();
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setPadding(0, 0, 0, 0);
                textView.setHeight(MyUtils.dip2px(activity, 25));
                textView.setText(Constants.MEDIUM_DATE_FORMAT.format(item));
            }

            @Override
            public void onClickItem(Date item) {

            }
        });
        binding.rvDataList.setAdapter(adapter);

        binding.rtvCancel.setOnClickListener(v -> {
            if (checkCopyDialog != null) {
                checkCopyDialog.dismiss(activity);
            }
        });
        binding.rtvConfirm.setOnClickListener(v -> {
            copyTripOrTripDay(trip, tripDay, date);
            if (checkCopyDialog != null) {
                checkCopyDialog.dismiss(activity);
            }
        });

    }

    /**
     * Returns silently when no date was chosen. The count in the alert is the number of copies
     * actually made. The day wording is chosen when there was no single trip.
     */
    private void copyTripOrTripDay(Trip trip, TripDay tripDay, ArrayList<Date> date) {
        if (date.isEmpty()) {
            return;
        }

        List<Trip> trips = new ArrayList<>();
        if (trip != null) {
            trips = trip.makeCopiesByDates(date);
        } else if (tripDay != null) {
            trips = tripDay.makeCopiesByDates(date);
        }

        int count = trips.size();

        refreshTripList();

        boolean isDay = trip == null;
        String body = getStr(isDay ? R.string.copy_data_alert_body_day : R.string.copy_data_alert_body, count, getStr(R.string.Trip));

        TripLogViewUtils.alert(activity, getStr(R.string.copy_data_alert_title), body, null);
    }

    /**
     * The checkbox state is remembered under "merge_trip_location" for the next merge. When
     * mergeToNextTrip returns false, an error alert is shown instead of a reload.
     */
    private void mergeTrip(Trip trip) {
        if (activity.isFinishing()) return;

        new SimpleBaseDialog<>(MergeTripDialogBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<MergeTripDialogBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<MergeTripDialogBinding> simpleBaseDialog, MergeTripDialogBinding binding, Bundle savedInstanceState) {
                CheckBox chkMergeTripLocation = binding.chkMergeTripLocation;
                chkMergeTripLocation.setChecked(Preferences.getBoolean(activity, "merge_trip_location", false));

                binding.rtvOk.setOnClickListener(v -> {
                    simpleBaseDialog.dismiss(activity);

                    boolean keepFirstLocation = chkMergeTripLocation.isChecked();
                    Preferences.setBoolean(activity, "merge_trip_location", keepFirstLocation);
                    boolean success = trip.mergeToNextTrip(keepFirstLocation);
                    if (success) {
                        refreshTripList();
                    } else {
                        TripLogViewUtils.alert(activity, getStr(R.string.trip_merge_with_next_trip_error_title), getStr(R.string.trip_merge_with_next_trip_error_body), null);
                    }
                });

                binding.rtvCancel.setOnClickListener(v -> simpleBaseDialog.dismiss(activity));
                return Gravity.CENTER;
            }
        }).show(this);
    }

    /**
     * Clones the trip and reverses it. Example: an outbound trip from 09:00 to 09:30 on an earlier
     * day with durationMins 30 gives a return from 09:31 to 10:01. Its odometer runs from the
     * outbound end to that end plus the rounded mileage, so 1000→1012 becomes 1012→1024.
     */
    private void createReturnTrip(Trip trip) {
        TripLogViewUtils.confirm(activity, getStr(R.string.mnu_create_return_trip), getStr(R.string.trip_create_return_trip_body, trip), (dialog, which) -> {
            Trip returnTrip = ActiveRecordUtils.clone(trip);

            // 确定return trip的开始和结束时间，初始的结束时间为去程的结束时间
            Date startDate = trip.getRealEndTime();
            if (startDate == null) {
                // 没有endTime时，以startTime为准
                startDate = trip.getRealStartTime();
            }

            // return trip的时长复制自去程，若未保存时长则以startTime和endTime来计算
            long delta = trip.durationMins * 60000L;
            if (delta == 0) {
                delta = startDate.getTime() - trip.getRealStartTime().getTime();
            }

            Date now = new Date();
            long tickTime;
            // 若当前日期与去程startDate一致，则回程开始日期为当前的日期和时间
            if (DateUtils.isSameDay(now, startDate)) {
                tickTime = now.getTime();
            } else {
                // 否则开始时间加1分钟
                tickTime = startDate.getTime() + 60000L;
            }

            returnTrip.date = returnTrip.startTime = new Date(tickTime);
            returnTrip.endTime = new Date(tickTime + delta);

            returnTrip.startOdometer = returnTrip.endOdometer;
            returnTrip.endOdometer += trip.getMileageRounded();

            returnTrip.meters = trip.meters;
            returnTrip.fromLocation = trip.toLocation;
            returnTrip.toLocation = trip.fromLocation;

            // return trip的停车费用不复制
            // return trip的提交状态从已提交改变为未提交
            if (returnTrip.status != null) {
                returnTrip.status = null;
            }
            returnTrip.parking = 0;
            // 设置trip方法
            returnTrip.addMethod(TrackingMethod.MC);
            returnTrip.save();

            refreshTripList();
            refreshStartEndTripButton();
        }, null);
    }

    /**
     * Builds a gas expense from the trip's date, vehicle, end odometer, tags, notes and end
     * location. The expense is saved before the receipts are attached, and is then opened in the
     * expense editor.
     */
    private void createTransaction(Trip trip) {

        Expense gas = new Expense(activity);
        gas.reload();

        gas.date = trip.date;
        gas.vehicle = trip.vehicle;
        // 车辆里程
        gas.odometer = trip.endOdometer;
        // 默认为Gas
        gas.type = TransactionType.getGas(activity).code;
        // 交易方式
        gas.addTrackingMethod(ExpenseTrackingMethod.MA);
        gas.tags = trip.tags;
        gas.notes = trip.notes;
        gas.location = trip.toLocation;

        // The receipts are passed on as an idx-to-uuid map, in the trip's receipt order.
        LinkedHashMap<Long, String> map = new LinkedHashMap<>();
        for (int i = 0; i < trip.getReceipts().size(); i++) {
            ExpenseReceipt receipt = trip.getReceipts().get(i);
            map.put(receipt.idx, receipt.uuid);
        }

        gas.save();
        ExpenseReceipt.saveReceipts(activity, gas, map);

        Bundle bundle = new Bundle();
        bundle.putSerializable("expense", gas);
        activity.gotoPage(MainActivity.Page.ExpenseEdit, bundle);
    }

    /**
     * The odometer delta is start minus end, so a 1000→1012 trip passes -12. When odometers are
     * shown, the user chooses whether later trips are shifted; when they are hidden, later trips
     * are shifted without asking.
     */
    private void deleteTrip(Trip trip) {
        TripLogViewUtils.confirmDelete(activity, trip.toString(), (dialog, which) -> {
            if (Preferences.isShowOdometer(activity)) {
                TripLogViewUtils.confirm(activity, getStr(R.string.trip_edit_update_odometer_title), getStr(R.string.trip_edit_update_odometer_body), (dialog1, which1) -> {
                    Trip.updateOdometerAfterTrip(activity, trip, trip.startOdometer - trip.endOdometer);
                    trip.delete();
                    refreshTripList();
                }, (dialog1, which1) -> {
                    trip.delete();
                    refreshTripList();
                });
            } else {
                Trip.updateOdometerAfterTrip(activity, trip, trip.startOdometer - trip.endOdometer);
                trip.delete();
                refreshTripList();
            }
        });
    }

    /**
     * Request code 20181 is matched in onActivityResult, which appends the returned notes.
     */
    private void addNotes(Trip trip) {
        Intent intent = new Intent(activity, AddNotesActivity.class);
        intent.putExtra("tripId", trip.getId());
        startActivityForResult(intent, 20181);
    }

    /**
     * Passes the day's date and vehicle so the route screen can find the day's trips.
     */
    private void routeMap(TripDay tripDay) {
        Intent intent = new Intent(activity, RouteActivity.class);
        intent.putExtra("EXTRA_TRIP_DAY", tripDay.date);
        intent.putExtra("EXTRA_TRIP_VEHICLE", tripDay.vehicle);
        activity.startActivity(intent);
    }

    /**
     * Request code 3001 has no branch in onActivityResult, so it only triggers the list reload at
     * its end.
     */
    private void quickEditTrip(Trip trip) {
        Intent intent = new Intent(activity, QuickTripActivity.class);
        intent.putExtra("EXTRA_QUICK_EDIT_TRIP", trip.getId());
        startActivityForResult(intent, 3001);
    }

    /**
     * A negative which (cancel) closes the dialog without changes. On the path started from the
     * EXTRA_CHANGE_ACTIVITY flag, a choice finishes the host activity instead of reloading the
     * list.
     */
    private void showChangeActivityList(Trip trip) {
        if (trip == null) return;

        boolean fromWidget = activity.getIntent().getLongExtra(EXTRA_CHANGE_ACTIVITY, -1) != -1;

        List<Category> categories = Category.getAllWithOrder(activity);
        String[] array = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            array[i] = categories.get(i).name;
        }
        NormalDialog.Companion.showSingleChoiceItems(activity, getStr(fromWidget ? R.string.trip_choice_activity_title_from_widget : R.string.trip_choice_activity_title, trip.category), null, Arrays.asList(array), null, null, NormalDialog.Companion.getTxtCancel(activity), (dialog, which) -> {
            if (which < 0) return true;

            trip.category = categories.get(which);
            trip.save();
            if (fromWidget) {
                activity.finish();
                onDestroy();
            } else {
                refreshTripList();
            }
            return true;
        });
    }

    /**
     * Does nothing unless the day has trips and there are at least two active vehicles. Choosing
     * the current vehicle changes nothing.
     */
    private void changeVehicle(TripDay tripDay) {
        List<Vehicle> vehicles = Vehicle.getAllActiveVehicles(activity);

        List<Trip> trips = tripDay.trips;
        if (trips == null || trips.isEmpty() || vehicles.size() <= 1) {
            return;
        }

        // 当前天trip的车辆作为高亮
        Vehicle current = tripDay.vehicle;
        NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.trip_vehicle_dialog_title, current == null ? "" : current.getYearMakeModel()), null, vehicles, current, null, null, NormalDialog.Companion.getTxtCancel(activity), (dialog, which) -> {
            if (which < 0) return true;
            Vehicle vehicle = vehicles.get(which);
            if (vehicle.equals(current)) {
                return true;
            }

            // Chains the odometers from the new vehicle's current reading. With a reading of 5000
            // and trips of 10 and 7, the trips become 5000→5010 and 5010→5017.
            Vehicle.getCurrentOdometer(activity, vehicle, true, startOdometer -> {
                LogUtils.log(activity, "vehicle changed startOdometer=" + startOdometer);
                if (activity.isFinishing()) return null;

                for (int i = 0; i < trips.size(); i++) {
                    Trip trip = trips.get(i);
                    // 更改车辆
                    trip.vehicle = vehicle;
                    // trip里程相同，起始里程为车辆里程
                    trip.endOdometer = startOdometer + trip.getMileageRounded();
                    trip.startOdometer = startOdometer;
                    trip.save();
                    // 下一个trip的起始里程
                    startOdometer = trip.endOdometer;
                }
                refreshTripList();

                return null;
            });
            return true;
        });
    }

    /**
     * Public entry point that posts the reload to the list view's queue, so it runs on the main
     * thread.
     */
    public void refreshTripPageList() {
        tripListView.post(this::refreshTripList);
    }

    /**
     * Reloads the shown month and does nothing when there are no months. The month label is split
     * at its first space: text such as "MONTH YEAR" gives "MONTH" for tvDate and "YEAR" for
     * tvYear. tvDate shows both parts in the isMBurse flavor.
     */
    private void refreshTripList() {
        if (monthList == null || monthList.isEmpty()) {
            monthList = adapter.getMonthList();
        }
        if (monthList.isEmpty()) return;
        
        String month = monthList.get(selectedMonth >= 0 && selectedMonth < monthList.size() ? selectedMonth : 0);
        adapter.refresh(month);
        tvMileage.setText(adapter.getMonthMileage());
        tvDeduction.setText(adapter.getMonthDeduction());
        String date = month.substring(0, month.indexOf(" ")).trim();
        String year = month.substring(month.indexOf(" ")).trim();
        tvDate.setText(FlavorUtils.isMBurse() ? (date + " " + year) : date);
        tvYear.setText(year);
        refreshStartEndTripButton();
        refreshMonthMenu();
    }

    /**
     * An empty month shows the empty views instead of the list. The button icon and the map follow
     * whether the latest trip is still unfinished.
     */
    private void refreshStartEndTripButton() {
        int groupCount = adapter.getGroupCount();
        if (groupCount <= 0) {
            setEmptyView(View.VISIBLE);
            tripListView.setVisibility(View.GONE);
            setIntroductionVisibility();
        } else {
            setEmptyView(View.GONE);
            tripListView.setVisibility(View.VISIBLE);
        }

        Trip trip = Trip.lastTrip(activity);
        boolean runningTrip = trip != null && !trip.isFinished();

        btnStartStop.setImageResource(runningTrip ? R.drawable.ic_trip_stop : R.drawable.ic_trip_start);
        mapShowOrHied(runningTrip);
    }

    /**
     * When empty, the body depends on permissions: body 2 when all are granted, body 1 when any is
     * missing.
     */
    private void setEmptyView(int visibility) {
        ll_empty_trip_head.setVisibility(visibility);
        ll_empty_trip_foot.setVisibility(visibility);
        if (View.GONE == visibility) {
            ll_empty_trip_body_1.setVisibility(View.GONE);
            ll_empty_trip_body_2.setVisibility(View.GONE);
        } else {
            if (isAgreeAllPermission()) {
                ll_empty_trip_body_1.setVisibility(View.GONE);
                ll_empty_trip_body_2.setVisibility(View.VISIBLE);
            } else {
                ll_empty_trip_body_1.setVisibility(View.VISIBLE);
                ll_empty_trip_body_2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Does nothing when asked for the state already applied. A route interval of 0 keeps the map
     * hidden even during a running trip. Showing the map reapplies the current mode and scrolls
     * the list to the running trip.
     */
    private void mapShowOrHied(boolean isShowed) {
        if (isShowMap != null && isShowed == isShowMap) return;

        isShowMap = isShowed;

        int interval = Preferences.getRouteIntervalSeconds(activity);
        if (0 != interval && isShowed) {
            changeMapMode(currentMapMode);
            adapter.scrollToRunningItem();
        } else {
            rl_trip_running_map.setVisibility(View.GONE);
            rl_min_map.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tripListView.getLayoutParams();
            params.bottomMargin = MyUtils.dip2px(activity, 0);
            tripListView.setLayoutParams(params);
        }
    }

    /**
     * Saves the index on the intent as well, so it survives the round trip through the editor.
     */
    private void selectMonth(int index) {
        activity.getIntent().putExtra(TripFragment.EXTRA_SELECTED_MONTH, index);
        this.selectedMonth = index;
        refreshTripList();
    }

    /**
     * No active vehicle shows an alert, one vehicle is edited directly, and several vehicles are
     * offered in a chooser first.
     */
    private void adjustOdometer() {
        List<Vehicle> vehicles = Vehicle.getAllActiveVehicles(activity);
        if (vehicles.isEmpty()) {
            TripLogViewUtils.alert(activity, getStr(R.string.validate_no_vehicle_title), getStr(R.string.trip_adjust_odometer_alert_body), null);
        } else if (vehicles.size() == 1) {
            adjustVehicleOdometer(vehicles.get(0));
        } else {
            NormalDialog.Companion.showSingleChoiceItems(activity, ContextCompat.getString(activity, R.string.trip_choose_vehicle_adjust_odometer), null, vehicles, null, null, NormalDialog.Companion.getTxtCancel(activity), (dialog, which) -> {
                if (which > -1) {
                    Vehicle vehicle = vehicles.get(which);
                    adjustVehicleOdometer(vehicle);
                }
                return true;
            });
        }
    }

    /**
     * Null or negative input is ignored. The value 999999 calls MyUtils.enableDebug and 0 calls
     * disableDebug; neither is saved as the odometer. Any other value becomes the vehicle's
     * initial odometer.
     */
    private void adjustVehicleOdometer(Vehicle vehicle) {
        Vehicle.getCurrentOdometer(activity, vehicle, true, currentOdometer -> {
            new NumberInputDialog(true, this, activity.getString(R.string.edit_vehicle_odometer_number_form), currentOdometer, value -> {
                if (value == null || value < 0) return null;

                if (value == 999999) {
                    MyUtils.enableDebug(activity);
                    return null;
                } else if (value == 0) {
                    MyUtils.disableDebug(activity);
                    return null;
                }
                Preferences.setVehicleInitialOdometer(activity, vehicle.getId(), value);
                return null;
            }).show(this);
            return null;
        });
    }

    /**
     * Request 1000 with result 2001 applies a picked location to one trip or to two adjacent
     * trips, in the same way as onResume.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == 2001) {
            if (data == null) return;

            String locationId = data.getExtras().getString("id");
            Long lId = Long.parseLong(locationId);

            Location location = Location.load(activity, Location.class, lId);
            boolean isFrom = data.getExtras().getBoolean("isFrom", false);

            String tripId = data.getExtras().getString("tripId");
            Long fId = 0L;
            String[] ids = tripId.split(",");
            if (ids.length > 1) {
                fId = Long.parseLong(ids[0]);
                Trip firstTrip = Trip.load(activity, Trip.class, fId);
                Trip secondTrip = Trip.load(activity, Trip.class, Long.parseLong(ids[1]));
                if (!isFrom) {
                    firstTrip.toLocation = location;
                    firstTrip.save();

                    secondTrip.fromLocation = location;
                    secondTrip.save();
                } else {
                    firstTrip.fromLocation = location;
                    firstTrip.save();

                    secondTrip.toLocation = location;
                    secondTrip.save();
                }
            } else {
                fId = Long.parseLong(ids[0]);
                Trip trip = Trip.load(activity, Trip.class, fId);
                if (isFrom) {
                    trip.fromLocation = location;
                } else {
                    trip.toLocation = location;
                }
                trip.save();
            }

        } else if (requestCode == 20181) {
            // The returned notes are appended: "Arrived." becomes "Arrived. new", blank notes
            // become "new", and "Arrived" becomes "Arrived. new".
            if (resultCode != 2001) {
                return;
            }
            Trip trip = Trip.load(activity, Trip.class, data.getLongExtra("tripId", 0));
            if (trip == null) return;
            String notes = StringUtils.trimToEmpty(trip.notes);
            if (notes.endsWith(".")) {
                trip.notes = notes + " " + data.getStringExtra("notes");
            } else if (StringUtils.isBlank(notes)) {
                trip.notes = data.getStringExtra("notes");
            } else {
                trip.notes = notes + ". " + data.getStringExtra("notes");
            }
            trip.save();
        } else if (requestCode == MainActivity.REQUEST_CODE_AUTOSTART_OPTION) {
            AutoStartOption autoStartOption = Preferences.getAutoStartOption(activity);
            if (autoStartOption == AutoStartOption.Magic || autoStartOption == AutoStartOption.Apps) {
                Intent intent = new Intent(activity, MagicTripService.class);
                intent.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.RESUME);
                intent.putExtra("From", "TRIPLIST");
                ServiceUtils.Companion.startService(activity, intent);

                paused = false;
            }
            refreshAutoInfo();
            return;
        }
        // Every other request code ends with a list reload.
        refreshTripList();
    }

    /**
     * True when at least one vehicle is stored, active or not.
     */
    private boolean checkVehicle() {
        List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class);
        if (vehicles == null || vehicles.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inserts a manual trip ending one minute before this trip starts. With no earlier trip, it
     * only gets this trip's start as its end and a distance of 1 meter. Otherwise it runs from the
     * earlier trip's end to this trip's start, and queryDistance fills in the distance and times.
     */
    private void insertPreviousTrip(Trip trip) {
        Trip previousTrip = Trip.lastTrip(activity, trip);
        Trip insertTrip = new Trip(activity);
        insertTrip.vehicle = trip.vehicle;
        insertTrip.category = trip.category;
        insertTrip.date = DateUtils.add(trip.date, Calendar.MINUTE, -1);
        insertTrip.startTime = DateUtils.add(trip.startTime, Calendar.MINUTE, -1);
        // Both end and start begin at the trip's start minus one minute; queryDistance later moves
        // the start back.
        insertTrip.endTime = DateUtils.add(trip.startTime, Calendar.MINUTE, -1);

        insertTrip.addMethod(TrackingMethod.MI);
        if (previousTrip == null) {
            insertTrip.toLocation = trip.fromLocation;
            insertTrip.meters = 1;
            insertTrip.save();
        } else {
            insertTrip.fromLocation = previousTrip.toLocation;
            insertTrip.toLocation = trip.fromLocation;
            insertTrip.endOdometer = trip.startOdometer;
            insertTrip.save();
            queryDistance(insertTrip);
        }

        refreshTripList();
    }

    /**
     * Works backwards from the fixed end. For example, a 12-minute route starts 12 minutes before
     * endTime, and its start odometer is endOdometer minus the rounded mileage. A route of 0
     * meters is stored as 1. It then shifts later odometers and opens the editor.
     */
    private void queryDistance(Trip insertTrip) {
        LocationService.queryDrivingDistance(activity, insertTrip.fromLocation, insertTrip.toLocation, (meters, minutes) -> {
            UnitSystem unitSystem = CommonPreferences.getUnitSystem();
            int mileage = Math.round(unitSystem.getMileage(meters));
            insertTrip.meters = Math.round(meters == 0 ? 1 : meters);
            insertTrip.startTime = new Date(insertTrip.endTime.getTime() - minutes * 60000L);
            insertTrip.startOdometer = insertTrip.endOdometer - mileage;
            insertTrip.save();

            Trip.updateOdometerAfterTrip(activity, insertTrip, mileage);
            editTrip(insertTrip);
        });
    }

    /**
     * Builds the banner text for the current auto-start option; an empty text hides the banner.
     * The Magic text is bold from index 10 to its end, so both Magic strings must be longer than
     * 10 characters.
     */
    public void refreshAutoInfo() {
        CharSequence autoStartInfo = "";

        AutoStartOption option = Preferences.getAutoStartOption(activity);
        switch (option) {
            case Magic:
                autoStartInfo = new SpannableString(getStr(paused ? R.string.trip_auto_start_info_magic_paused : R.string.trip_auto_start_info_magic_on));
                ((SpannableString) autoStartInfo).setSpan(new StyleSpan(Typeface.BOLD), 10, autoStartInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Apps:
                autoStartInfo = getStr(R.string.trip_auto_start_info_app);
                break;
            case Beacon:
                autoStartInfo = getStr(R.string.trip_auto_start_info_beacon);
                break;
            case Bluetooth:
                autoStartInfo = getStr(R.string.trip_auto_start_info_bluetooth);
                break;
            case Power:
                autoStartInfo = getStr(R.string.trip_auto_start_info_power);
                break;
            case Time:
                autoStartInfo = getStr(R.string.trip_auto_start_info_time);
                break;
            case Disabled:
                autoStartInfo = getStr(R.string.trip_auto_start_info_disabled);
                break;
            case Drive:
                autoStartInfo = getStr(CommonPreferences.isDeviceTrackingOnly(activity) ? R.string.trip_auto_start_info_drive_download : R.string.trip_auto_start_info_drive_autostart);
                break;
        }
        if (tv_main_autostart_info != null) {
            tv_main_autostart_info.setVisibility(TextUtils.isEmpty(autoStartInfo) ? View.GONE : View.VISIBLE);
            tv_main_autostart_info.setText(autoStartInfo);
        }

        // Only in Magic mode is paused written back to preferences. The screen is kept on unless
        // tracking is paused and the screen-wake setting is -1.
        if (option == AutoStartOption.Magic) {
            Preferences.setMagicTripPaused(activity, paused);
            updatePermissionUi();
            if (tv_main_autostart_info != null) {
                tv_main_autostart_info.getHelper().setBackgroundColorNormal(FlavorUtils.getColor(activity, paused ? 42 : 22));
            }

            if (paused && Preferences.getScreenWake(activity).getScreenWakeLock() == -1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (tv_main_autostart_info != null) {
            tv_main_autostart_info.getHelper().setBackgroundColorNormal(0);
        }
    }

    /**
     * Forwards pause to the MapView, and swallows a NullPointerException from it.
     */
    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.log(String.format("TripFragment.onPause fragment: %s", this));
        try {
            if (mv_trip_running_map != null) {
                mv_trip_running_map.onPause();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Forwards low-memory to the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mv_trip_running_map.onLowMemory();
    }

    /**
     * Saves the adapter state, then forwards stop to the MapView, swallowing any exception.
     */
    @Override
    public void onStop() {
        super.onStop();
        CrashLogger.log(String.format("TripFragment.onStop fragment: %s", this));
        if (adapter != null) adapter.saveState();

        try {
            if (mv_trip_running_map != null) {
                mv_trip_running_map.onStop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the MapView before the fragment's own onStart.
     */
    public void onStart() {
        if (mv_trip_running_map != null) {
            mv_trip_running_map.onStart();
        }
        super.onStart();
    }

    /**
     * Destroys the MapView along with the view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (mv_trip_running_map != null) {
            mv_trip_running_map.onDestroy();
        }
    }

    /**
     * Stops the status poll and unregisters the three receivers. An IllegalArgumentException
     * saying the receiver was not registered is ignored, and any other one is rethrown. The
     * cleared launcher is registered again by initData if the view is rebuilt.
     */
    @Override
    public void onDestroy() {
        CrashLogger.log(String.format("TripFragment.onDestroy fragment: %s", this));
        handler.removeCallbacks(refreshList);
        try {
            if (activity != null) {
                if (mRunningPointBroadcast != null) {
                    activity.unregisterReceiver(mRunningPointBroadcast);
                    mRunningPointBroadcast = null;
                }
                if (broadcastReceiver != null) {
                    activity.unregisterReceiver(broadcastReceiver);
                }
                if (driveOfflineTripsReceiver != null) {
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(driveOfflineTripsReceiver);
                }
            }
        } catch (IllegalArgumentException e) {
            if (!Objects.requireNonNull(e.getMessage()).contains("Receiver not registered")) {
                throw e;
            }
        }

        selectLocationLauncher = null;
        super.onDestroy();
    }

    /**
     * Consumes Back only while fragmentEdit is set, restoring the list title and clearing the
     * field.
     */
    @Override
    public boolean onBackPressed() {
        if (fragmentEdit != null) {
            // 隐藏Trip edit内容，显示Trip list内容
            setActionbarBack(getStr(R.string.Trips), 3);
            fragmentEdit = null;
            return true;
        }

        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Trip;
    }

    /**
     * Waits for tracking to stop before opening a trip. Runs happen every 300 ms; on the sixth run
     * nRetries is already 5, so the status is forced to STOPPED, about 1.8 s after the first post.
     */
    private class OpenTrip implements Runnable {
        private final Trip tempTrip;
        private int nRetries;

        private OpenTrip(Trip tempTrip) {
            this.tempTrip = tempTrip;
            this.nRetries = 0;
        }

        public void run() {
            GPSTracking mGPSTracking = new GPSTracking(activity);

            LogUtils.log(activity, "OpenTrip, nRetries=" + nRetries + ", status=" + mGPSTracking.getState());
            if (nRetries++ >= 5) {
                mGPSTracking.setStatus(GPSTrackingStatus.STOPPED);
            }
            if (mGPSTracking.getStatus() == GPSTrackingStatus.STOPPED) {
                // Loads the trip again by id to pick up changes made while stopping. If it has
                // been deleted, a clone of the earlier copy is edited instead.
                Trip trip = Trip.load(activity, Trip.class, tempTrip.getId());
                if (trip != null) {
                    CrashLogger.log("TripFragment.OpenTrip.run calling editTrip");
                    editTrip(trip);
                } else {
                    editTrip(ActiveRecordUtils.clone(tempTrip));
                }
            } else {
                Handler handler = new Handler(activity.getMainLooper());
                handler.postDelayed(this, 300L);
            }
        }
    }

    /**
     * Saves the month and scroll position so the list can restore them on return. A null trip
     * opens the editor for a new trip.
     */
    private void editTrip(Trip trip) {
        activity.getIntent().putExtra(EXTRA_SELECTED_MONTH, selectedMonth);
        activity.getIntent().putExtra(EXTRA_LIST_POSITION, scrollPos);
        Intent intent = activity.getNewIntent();
        if (intent != null) {
            intent.putExtra("isEditTrip", false);
        }
        CrashLogger.log(String.format("TripFragment.editTrip fragment: %s", this));
        forwardTo(new TripEditFragment(), trip);
    }

    /**
     * Same as editTrip, but adds the "noteicon" flag and leaves the new intent alone.
     */
    private void editTripNoteIcon(Trip trip) {
        activity.getIntent().putExtra(EXTRA_SELECTED_MONTH, selectedMonth);
        activity.getIntent().putExtra(EXTRA_LIST_POSITION, scrollPos);
        activity.getIntent().putExtra("noteicon", true);
        CrashLogger.log(String.format("TripFragment.editTrip fragment: %s", this));
        forwardTo(new TripEditFragment(), trip);
    }

    /**
     * The trip comes back serialized in the result. Its context is set again before save, and
     * nothing happens when the location id no longer loads.
     */
    private void selectLocationCallback(ActivityResult result) {
        if (result.getResultCode() == LocationActivity.SET_LOCATION_RESULT_CODE && result.getData() != null) {
            Intent data = result.getData();
            String locationId = data.getStringExtra("id");
            Trip trip = (Trip) data.getSerializableExtra("Trip");

            if (locationId != null && trip != null) {
                Location location = Location.load(activity, Location.class, Long.parseLong(locationId));
                if (location == null) return;

                if (data.getBooleanExtra("isFrom", false)) {
                    trip.fromLocation = location;
                } else {
                    trip.toLocation = location;
                }
                trip.setContext(activity);

                trip.save();
            }
        }
    }

    /**
     * Loads only the first of the comma-joined ids. If the chosen side already has a location, the
     * map editor opens with all the ids; otherwise the location picker opens through the launcher.
     */
    private void changeLocation(String tripIds, boolean isStart) {
        String[] ids = tripIds.split(",");
        Trip trip = Trip.querySingle(activity, Trip.class, null, " Id = " + ids[0]);
        if (trip == null) {
            return;
        }

        if (isStart && trip.fromLocation != null || !isStart && trip.toLocation != null) {
            Intent intent = new Intent(activity, LocationMapEditActivity.class);
            intent.putExtra("tripId", tripIds);
            intent.putExtra("isFrom", isStart);
            intent.putExtra("locationId", (isStart ? trip.fromLocation : trip.toLocation).getId());
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("Trip", trip);
        intent.putExtra("isFrom", isStart);
        if (selectLocationLauncher != null)
            selectLocationLauncher.launch(intent);
    }

    /**
     * Returns true when the tour was already shown or is shown now. Returns false when the
     * preference is off or the list is empty. The preference is cleared after showing, so the tour
     * appears once.
     */
    public boolean showGuide() {
        if (isShowedGuide) return true;
        if (!Preferences.getNeedShowGuide(activity)) return false;
        if (adapter.getGroupCount() <= 0) return false;

        new TourGuide(activity, tripListView, new TourGuide.clickDoneCall() {
            @Override
            public void clickDone() {
                MyUtils.showAd(activity);
            }
        });

        Preferences.setNeedShowGuide(activity, false);

        isShowedGuide = true;
        return true;
    }

    /**
     * Keeps the help bubble hidden.
     */
    private void initHelpVideos() {
        mhbv_help_bubble_trip.setVisibility(View.GONE);
    }

    /**
     * Updates paused from the broadcast, treating a missing flag as not paused, and redraws the
     * banner.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.triplog.gpstracking".equals(action)) {
                paused = intent.getBooleanExtra("paused", false);
                refreshAutoInfo();
            }

        }
    };
    /**
     * Reloads the list whenever offline drive locations have been processed.
     */
    private BroadcastReceiver driveOfflineTripsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTripList();
        }
    };

    /**
     * Offers a data import only when another app with the checked package is installed, the device
     * runs below Android 11, storage permission is granted, and no vehicle or trip exists yet. A
     * backup file changed within the last 3600000 ms (one hour) is restored; otherwise that app is
     * opened to make a backup and this activity finishes.
     */
    public void syncLowVersionData() {
        if (!AndroidUtils.isAppInstalled(activity, "com.ralveto.vel")) return;

        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.R)) return;
        if (!PermisionUtils.checkStoragePermissions(activity)) return;
        if (Vehicle.first(activity, Vehicle.class) != null) return;
        if (Trip.first(activity, Trip.class) != null) return;

        TripLogViewUtils.confirm(activity, getStr(R.string.trip_sync_low_version_data), getStr(R.string.trip_sync_low_version_data_body), (dialog, which) -> {
            File backupFile = BackupRestore.getBackupFile(activity);
            if (backupFile.exists() && System.currentTimeMillis() - backupFile.lastModified() <= 3600000L) {
                try {
                    // Any exception from the restore progress dialog is swallowed.
                    TripLogViewUtils.showProgressDialog(activity, getStr(R.string.trip_sync_low_version_data_transferring), getStr(R.string.trip_sync_low_version_data_transferring_body), () -> {
                        TransferFragment.RestoreWork restoreWork = new TransferFragment.RestoreWork(activity, null, false);
                        restoreWork.run();
                        TripLogViewUtils.alertOnMainThread(activity, getStr(R.string.trip_sync_low_version_data_transferring_ok), getStr(R.string.trip_sync_low_version_data_transferring_ok_body), (dialog1, which1) -> {
                            Preferences.refresh(activity, true);
                            refreshTripList();
                        });
                    });
                } catch (Exception e) {
                }
            } else {
                TripLogViewUtils.alert(activity, getStr(R.string.trip_sync_low_version_data_no_file), getStr(R.string.trip_sync_low_version_data_no_file_body), (dialog1, which1) -> {
                    AndroidUtils.openApp(activity, "com.ralveto.vel", "EXTRA_BACKUP_REQUEST_FROM_2.0");
                    activity.finish();
                });
            }
        }, null);
    }

    /**
     * Picks one banner in priority order: basic plan, test driver, hidden for non-customers, a
     * resume notice for paused free plans, then billing tips for admins without auto-pay. Everyone
     * else gets no banner.
     */
    private void initHeadMsg() {
        if (Preferences.isBasicPlanUser(activity)) {
            initBasicPlanHeadMsg();
            return;
        }
        if (Preferences.isTestDriver()) {
            initTestDriverHeadMsg();
            return;
        }
        if (!Preferences.isRealCustomer(activity)) {
            include_head_tip.setVisibility(View.GONE);
            return;
        }

        PaymentPlan paymentPlan = Preferences.getPaymentPlan();
        Date nextBillDate = Preferences.getNextBillDate(activity);
        // days until the next bill, 15 days ahead when no bill date is known
        long billTime = nextBillDate == null ? new Date().getTime() + 1296000000L : nextBillDate.getTime();
        // Whole days to the bill, rounded down. For example, 3.5 days gives 3 and a payment tip,
        // while 0.5 days overdue gives -1 and an overdue tip showing 1. More than 5 days hides the
        // banner.
        int days = (int) Math.floor((billTime - System.currentTimeMillis()) / 86400000f);

        if (paymentPlan == PaymentPlan.FREE && Preferences.getAccountResumeDate(activity) != null) {
            changeHead(getStr(R.string.trip_tip_resume_status, DateFormat.format(Constants.SHORT_DATE_FORMAT, Preferences.getAccountResumeDate(activity))),
                    getStr(R.string.ResumeNow).toUpperCase(), 1, v -> activity.showResumeDialog());
            return;
        }

        include_head_tip.setVisibility(View.GONE);
        if (Preferences.isAdmin(activity) && !CommonPreferences.isAutoPay(activity)) {
            include_head_tip.setVisibility(View.VISIBLE);
            if (Preferences.isTrial(activity)) {
                if (days > 0) {
                    changeHead(getStr(R.string.trip_tip_trial, days), getStr(R.string.trip_tip_trial_btn), 1, v -> AccountUpgradeActivity.start(activity));
                } else if (Preferences.getnUsers(activity) == 1) {
                    changeHead(getStr(R.string.trip_tip_trial_out), getStr(R.string.trip_tip_trial_btn), 1, v -> AccountUpgradeActivity.start(activity));
                } else {
                    changeHead(getStr(R.string.trip_tip_trial_out_more), getStr(R.string.Subscribe), 3, v -> WebActivity.openWebBilling(activity));
                }
            } else if (paymentPlan == PaymentPlan.FREE) {
                include_head_tip.setVisibility(View.GONE);
            } else if (days > 5) {
                include_head_tip.setVisibility(View.GONE);
            } else if (days >= 0) {
                changeHead(getStr(R.string.trip_tip_payment, days), getStr(R.string.Pay).toUpperCase(), 1, v -> AccountUpgradeActivity.start(activity));
            } else {
                changeHead(getStr(R.string.trip_tip_payment_out, Math.abs(days)), getStr(R.string.Pay).toUpperCase(), 2, v -> AccountUpgradeActivity.start(activity));
            }
            return;
        }
        include_head_tip.setVisibility(View.GONE);
    }

    /**
     * A missing pass end counts as one day before now. A daysDiff above -1 shows the upgrade
     * banner with that number; otherwise the in-plan banner opens a help article.
     */
    private void initBasicPlanHeadMsg() {
        include_head_tip.setVisibility(View.VISIBLE);
        Date passEnd = Preferences.getBasicPlanPassEnd(activity);
        int daysDiff = DateUtils.daysDiff(passEnd == null ? new Date(new Date().getTime() - 86400000L) : passEnd, new Date());
        if (daysDiff > -1) {
            changeHead(String.format(ContextCompat.getString(activity, R.string.trip_tip_basic_try), "" + daysDiff),
                    ContextCompat.getString(activity, R.string.Upgrade), 4,
                    v -> startActivity(new Intent(activity, PremiumTryActivity.class)));
        } else {
            changeHead(ContextCompat.getString(activity, R.string.trip_tip_basic_in),
                    ContextCompat.getString(activity, R.string.trip_tip_btn_basic_in), 5,
                    v -> WebActivity.openUrlOnChrome(activity, "https://help.example/en/articles/10151970-basic", true));
        }
    }

    /**
     * Checks in order: notifications, then location, then registration once auto start is on and
     * any trip, gas or expense exists, otherwise exploration. The permission buttons rerun this
     * method after the permission result.
     */
    private void initTestDriverHeadMsg() {
        include_head_tip.setVisibility(View.VISIBLE);
        if (!PermisionUtils.checkPostNotify(activity)) {
            changeHead(getStr(R.string.trip_tip_enable_notify), getStr(R.string.trip_tip_btn_fix_now), 3, v -> {
                CrashLoggerUtilsKt.fbSendEvent(this, "test_drive", new Pair<String, String>("banner_tip", "fix-now-notify"));
                PermisionUtils.verifyPostNotifyPermissions(activity, this, false, granted -> initTestDriverHeadMsg());
            });
        } else if (!PermisionUtils.checkLocationPermissions(activity)) {
            changeHead(getStr(R.string.trip_tip_enable_permission), getStr(R.string.trip_tip_btn_fix_now), 3, v -> {
                CrashLoggerUtilsKt.fbSendEvent(this, "test_drive", new Pair<String, String>("banner_tip", "fix-now-location"));
                PermisionUtils.verifyLocationPermissions(activity, this, false, granted -> initTestDriverHeadMsg());
            });
        } else if (AutoStartOption.Disabled != Preferences.getAutoStartOption(activity)
                && (Trip.queryTotalCount(activity, Trip.class) > 0 || Gas.queryTotalCount(activity, Gas.class) > 0
                || Expense.queryTotalCount(activity, Expense.class) > 0)) {
            changeHead(getStr(R.string.trip_tip_register), getStr(R.string.Register), 3,
                    v -> TestDriverUtils.Companion.showTestDriverRandomDialog(this, activity));
        } else {
            changeHead(getStr(R.string.trip_tip_explore), getStr(R.string.trip_tip_btn_explore), 3,
                    v -> TestDriverUtils.Companion.showTestDriverAddDataDialog(this, activity));
        }
    }

    /**
     * Fills this fragment's own banner views; see the static version.
     */
    private void changeHead(String msg, String btnText, int style, View.OnClickListener listener) {
        changeHead(activity, include_head_tip, tv_head_msg, tv_head_msg_btn, msg, btnText, style, listener);
    }

    /**
     * Public and static so other screens can style their own banner. Styles 1 to 5 each pick a
     * colour set through FlavorUtils. Any other value leaves the earlier colours in place.
     */
    public static void changeHead(Context context, View headView, TextView msgView, RTextView btnView, String msg, String btnText, int style, View.OnClickListener listener) {
        headView.setVisibility(View.VISIBLE);
        msgView.setText(msg);
        btnView.setText(btnText);
        btnView.setOnClickListener(listener);
        RTextViewHelper helper = btnView.getHelper();
        switch (style) {
            case 1:
                msgView.setTextColor(FlavorUtils.getColor(context, 95));
                headView.setBackgroundColor(FlavorUtils.getColor(context, 48));
                helper.setTextColorNormal(FlavorUtils.getColor(context, 85));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 18));
                break;
            case 2:
                msgView.setTextColor(FlavorUtils.getColor(context, 95));
                headView.setBackgroundColor(FlavorUtils.getColor(context, 30));
                helper.setTextColorNormal(FlavorUtils.getColor(context, 93));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 27));
                break;
            case 3:
                msgView.setTextColor(FlavorUtils.getColor(context, 88));
                headView.setBackgroundColor(FlavorUtils.getColor(context, 53));
                helper.setTextColorNormal(FlavorUtils.getColor(context, 108));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 51));
                break;
            case 4:
                msgView.setTextColor(FlavorUtils.getColor(context, 88));
                headView.setBackgroundColor(FlavorUtils.getColor(context, 22));
                helper.setTextColorNormal(FlavorUtils.getColor(context, 85));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 18));
                break;
            case 5:
                msgView.setTextColor(FlavorUtils.getColor(context, 95));
                headView.setBackgroundColor(FlavorUtils.getColor(context, 48));
                helper.setTextColorNormal(FlavorUtils.getColor(context, 103));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 44));
                break;
        }
    }

    /**
     * Without location permission it requests permission and closes the chooser. With several
     * active vehicles and no default, it asks for a vehicle, preselecting the vehicle of the most
     * recent trip by date, or the first vehicle.
     */
    public void clickTripStartStat() {
        if (PermisionUtils.checkLocationPermissions(activity)) {
            List<Vehicle> allActiveVehicles = Vehicle.getAllActiveVehicles(activity);
            Vehicle defaultVehicle = null;
            if (allActiveVehicles.size() > 1 && Preferences.getDefaultVehicleId(activity) == 0) {
                Trip trip = Trip.querySingle(activity, Trip.class, null, null, "date DESC");
                if (trip != null) {
                    defaultVehicle = trip.vehicle;
                }
                final AtomicReference<Vehicle> vehicle = new AtomicReference<>(defaultVehicle != null ? defaultVehicle : allActiveVehicles.get(0));

                NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.notify_quick_choose_vehicle), null, allActiveVehicles, vehicle.get(), getStr(R.string.trip_vehicle_start_tracking), null, ContextCompat.getString(activity, android.R.string.cancel), (dialog, which) -> {
                    // Picking a row returns false so the dialog stays open. which == -1 is the
                    // start button, which starts tracking with the picked vehicle. Other negative
                    // values only close the dialog.
                    if (which > -1) {
                        vehicle.set(allActiveVehicles.get(which));
                        return false;
                    }

                    if (-1 == which) {
                        activity.getIntent().putExtra("CLICK_BTN_START_GPS", true);
                        activity.getIntent().putExtra("CLICK_BTN_START_GPS_VEHICLE", vehicle.get().getId());
                        editTrip(null);
                        dismissStartDialog();
                        return true;
                    }

                    return true;
                });
            } else {
                activity.getIntent().putExtra("CLICK_BTN_START_GPS", true);
                editTrip(null);
                dismissStartDialog();
            }
        } else {
            PermisionUtils.verifyLocationPermissions(activity);
            dismissStartDialog();
        }
    }

    /**
     * Opens the screen that downloads drive-device data.
     */
    private void clickTripStartDrive() {
        Intent intent = new Intent(activity, DownloadDriveDataActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Plays the closing slide together with a 300 ms fade to half opacity, then dismisses. The
     * listener is removed and alpha is reset to 1 so the next show starts fully opaque, and later
     * animate() calls do not dismiss again.
     */
    private void dismissStartDialog() {
        if (mStartDialog != null) {
            // 启动动画
            startAnimation(2);

            mDialogView.animate().alpha(0.5f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mStartDialog.dismiss();
                    mDialogView.animate().setListener(null);
                    mDialogView.setAlpha(1.f);
                }
            }).start();
        }
    }

    /**
     * Drive mode with device-tracking-only opens the download screen. Magic mode offers pause or
     * resume. Otherwise the auto-start settings screen opens once with a request code, and later
     * taps go to the auto-start page.
     */
    private void clickAutoStartInfo() {
        AutoStartOption option = Preferences.getAutoStartOption(activity);
        if (option == AutoStartOption.Drive && Preferences.isDeviceTrackingOnly(activity)) {
            clickTripStartDrive();
        } else if (option == AutoStartOption.Magic) {
            Date date = Preferences.getAutoResumeMagicTripDate(activity);

            CharSequence message = getStr(R.string.trip_auto_start_info_pause_magictrip);
            if (!paused) {
                // Pause MagicTrip
                message = getStr(R.string.trip_auto_start_info_pause_magictrip);
            } else if (date == null) {
                // Resume MagicTrip
                message = getStr(R.string.trip_auto_start_info_resume_magictrip);
            } else {
                // Auto resume MagicTrip...
                // 显示MagicTrip自动开启时间
                String format = getString(R.string.trip_auto_start_info_auto_resume, DateFormat.format(Constants.DATE_LABEL_FORMAT, date));
                // The part after the first newline is drawn at 12 dp in a separate colour. The
                // string therefore needs a newline for the spans to apply.
                int index = format.indexOf("\n");

                SpannableString spannableString = new SpannableString(format);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), index, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(FlavorUtils.getColor(activity, 104)), index, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                message = spannableString;
            }

            NormalDialog.Companion.show(activity, getStr(R.string.trip_auto_start_info_tracking_settings), null, message, getStr(R.string.settings_auto_start_settings), NormalDialog.Companion.getTxtCancel(activity), true, true,(dialog, which) -> {
                        // The positive button sends PAUSE or RESUME, flips paused and redraws the
                        // banner, then asks for a resume date after pausing. The negative button
                        // opens the auto-start page instead.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(activity, MagicTripService.class);
                            intent.putExtra(GPSTrackingService.Command.class.getName(), paused ? GPSTrackingService.Command.RESUME : GPSTrackingService.Command.PAUSE).putExtra("From", "TRIPLIST");
                            ServiceUtils.Companion.startService(activity, intent);

                            paused = !paused;
                            refreshAutoInfo();

                            if (paused) {
                                selectResumeAutoStartDate();
                            }
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            activity.gotoPage(MainActivity.Page.AutoStartOn);
                        }
                        return true;
                    }
            );
        } else if (Preferences.showAutoStartSetting(activity)) {
            Intent intent = new Intent(activity, AutoStartSettingActivity.class);
            startActivityForResult(intent, MainActivity.REQUEST_CODE_AUTOSTART_OPTION);

            Preferences.setShowAutoStartSetting(activity, false);
        } else {
            activity.gotoPage(MainActivity.Page.AutoStartOn);
        }
    }

    /**
     * Defaults to 24 hours from now. The calendar range starts from tomorrow's day-of-month, with
     * Calendar's zero-based month plus 1, up to 2099-01-01. Continue closes without scheduling; OK
     * schedules the resume alarm for the picked date.
     */
    private void selectResumeAutoStartDate() {
        new SimpleBaseDialog<>(DialogSetMagicTripResumeDateBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogSetMagicTripResumeDateBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<DialogSetMagicTripResumeDateBinding> simpleBaseDialog, DialogSetMagicTripResumeDateBinding binding, Bundle savedInstanceState) {
                final Date[] selectedDate = {new Date(System.currentTimeMillis() + 86400000L)};
                Calendar calendar = Calendar.getInstance();

                String title = activity.getString(R.string.trip_dialog_magic_trip_resume_date_title);

                binding.cvpDatePicker.setMode(1);
                binding.cvpDatePicker.setTitleStr(title);
                binding.cvpDatePicker.getCalendarView().setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE) + 1, 2099, 1, 1);
                binding.cvpDatePicker.getCardView().setCardElevation(0);
                binding.cvpDatePicker.getCardView().setMaxCardElevation(0);
                binding.cvpDatePicker.setDates(selectedDate[0]);
                binding.cvpDatePicker.updateUI();

                binding.cvpDatePicker.setListener(new CalendarViewPlus.OnCalendarViewListener() {
                    @Override
                    public void cancel(long... l) {

                    }

                    @Override
                    public void selectedData(long... l) {

                    }

                    @Override
                    public void selectChangeData(long v, long... l) {
                        // Keeps the first date reported by the picker as the selection.
                        selectedDate[0] = new Date(l[0]);
                    }
                });

                binding.rtvContinue.setOnClickListener(v -> simpleBaseDialog.dismiss(activity));
                binding.rtvOk.setOnClickListener(v -> {
                    if (selectedDate[0] == null) {
                        TripLogViewUtils.alert(activity, title, getStr(R.string.trip_resume_auto_start_need_selected_date), null);
                        return;
                    }
                    AlarmUtils.INSTANCE.setMagicTripResumeDate(activity, selectedDate[0]);

                    simpleBaseDialog.dismiss(activity);
                });

                return Gravity.CENTER;
            }
        }).show(this);
    }

}
