/*
 * Static UI and app helpers: edge-to-edge status and navigation bar styling with inset padding,
 * soft keyboard show and hide, scroll-to-focused-field listeners, unit conversions, and a
 * time-since-install schedule of promotional prompts. showAd is the entry point for the prompts.
 * It picks at most one of three install-age prompts, each gated by Preferences flags that the
 * prompt clears once it runs, and then tries the mileage-rates tip. Debug support runs
 * enableDebug, then disableDebugDelayed, which waits for a foreground activity, asks for a comment
 * and hands the zipped logs to sendDebugEmail. The class keeps no state of its own; the persistent
 * flags live in Preferences.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceViewHolder;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogShowFreeBeanDealBinding;
import com.brinedex.triplog.databinding.DialogShowMileageRatesTipsBinding;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.account.RateWriteFragment;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.autostart.BeaconLogger;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.module.trip_log_device.DriveIntroductionActivity;
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyUtils {
    /**
     * 21 days in milliseconds (1814400000 / 86400000 = 21); past this install age showAd offers
     * the free-beacon deal.
     */
    private static final long AD_DAYS_DELAY = 1814400000L;
    /**
     * 7 days in milliseconds; install ages between this and AD_DAYS_DELAY lead to the drive
     * introduction.
     */
    private static final long ADD_DRIVE_INTRODUCTION = 604800000;
    /**
     * 1 hour in milliseconds; install ages between this and ADD_DRIVE_INTRODUCTION lead to the
     * plan comparison screen.
     */
    private static final long AD_HOURS_DELAY = 3600000;

    /**
     * 设置状态栏和导航栏页面的颜色
     *
     * @param activity    Activity
     * @param statusColor 状态颜色
     * @param navColor    导航颜色
     */
    public static void setStatusNavBarColor(Activity activity, int statusColor, int navColor) {
        // Delegates with the flavor's status-bar text choice and with padding enabled for both the
        // status and the navigation bar.
        setStatusNavBarColor(activity, statusColor, navColor, FlavorUtils.isLightStatusBarText(activity), true, true);
    }

    /**
     * @param activity       页面
     * @param statusColor    状态栏颜色
     * @param navColor       导航栏颜色
     * @param applyPadTop    是否需要设置系统栏的内边距(状态栏高度)
     * @param applyPadBottom 是否需要设置系统栏的内边距(底部状态栏)
     */
    public static void setStatusNavBarColor(Activity activity, int statusColor, int navColor, boolean nightStatusBarText, boolean applyPadTop, boolean applyPadBottom) {
        // A null or finishing activity is ignored, so a late call in the lifecycle does nothing.
        if (activity == null || activity.isFinishing())
            return;


        // When no navigation bar is detected, the colors, icon appearance and insets are all left
        // untouched and nothing below runs.
        if (!checkNavigationBarShow(activity)) {
            return;
        }

        Window window = activity.getWindow();
        // Opting out of decor fitting lets the content draw behind the bars, so the padding
        // listener below is what keeps views clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat mWindowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());

        mWindowInsetsControllerCompat.setAppearanceLightNavigationBars(FlavorUtils.isLightTheme(activity));
        // A true value asks for dark status bar icons, which suit light backgrounds; the
        // navigation bar icons follow the theme instead.
        mWindowInsetsControllerCompat.setAppearanceLightStatusBars(nightStatusBarText);

        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navColor);

        // With both padding flags off, the content keeps drawing under the bars.
        if (!applyPadTop && !applyPadBottom)
            return;

        ViewGroup mainView = activity.findViewById(android.R.id.content);
        // Setting this listener replaces any earlier one on the content view; left and right
        // padding are kept as they are.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());

            int paddingTop = applyPadTop ? barsInsets.top : 0;
            // Bottom padding is dropped while the keyboard is up. With a bars bottom of 48 and an
            // ime bottom of 0 the padding is 48; with an ime bottom of 800 it is 0.
            int paddingBottom = applyPadBottom ? (imeInsets.bottom == 0 ? barsInsets.bottom : 0) : 0;
            v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), paddingBottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels; this is the configured
     * resource size, not a measurement of a bar on screen.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Same resource lookup as getNavigationBarHeight, done for status_bar_height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * Decides whether a navigation bar is visible by trying sources in order: attached window
     * insets, then an API-level cut-off, then a Xiaomi setting below Android Q, and finally a
     * geometry comparison between the screen and the visible window.
     */
    public static boolean checkNavigationBarShow(Activity activity) {
        if (activity == null) {
            // A null argument falls back to the top activity; with no activity at all, the bar is
            // assumed to be shown.
            activity = ActivityHelper.Companion.getInstance().currentTopActivity();
        }
        if (activity == null) {
            return true;
        }
        // Root insets are null until the decor view is attached, and that is when the fallbacks
        // below are used.
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        if (insetsCompat != null) {
            return insetsCompat.isVisible(WindowInsetsCompat.Type.navigationBars());
        }
        // Below API 17 the bar is reported as hidden.
        if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            return false;
        }
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") && !AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            // Here a force_fsg_nav_bar value of 0, which is also the default when the setting is
            // unset, is read as the bar being shown.
            return Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
        }

        Window window = activity.getWindow();
        Point size = getScreenSize(activity);
        if (size == null) {
            return false;
        }
        int statusBarHeight = -1;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing dimen resource gives id 0, which is treated as a status bar of zero height.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        View decorView = window.getDecorView();
        if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            // In landscape the bar sits at the side, so a content width that differs from the
            // screen width means the bar is present.
            if (size.x != contentView.getWidth()) {
                return true;
            }
        } else {
            Rect outRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(outRect);
            // For a 2400 px screen with an 80 px status bar: a visible bottom of 2280 gives 2360
            // and 2280, neither equal to 2400, so the bar is reported visible. A visible bottom of
            // 2400, or of 2320 with the 80 px status bar added, reports it hidden.
            if (outRect.bottom + statusBarHeight != size.y && outRect.bottom != size.y) {
                return true;
            }
        }
        return false;
    }

    //Determine whether it is a tablet
    public static boolean isTablet(Context context) {
        // Only the XLARGE size class and above count; LARGE screens are not treated as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static void showInput(EditText et, Context context) {
        // Focus comes first because the input method serves the focused view; SHOW_IMPLICIT marks
        // this as an implicit request, which the system may decline.
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null instead of creating the decor, so nothing happens before the
        // window has content.
        View v = activity.getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideInput(final Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS skips hiding a keyboard that was forced open.
        manager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Layout used to control softkeyboard pop-up (implementation of scrolling whole page)
     */
    public static void controlKeyboardLayout(final View root, final View scrollToView) {
        // Each call adds another global layout listener and none is removed here, so listeners on
        // the same root accumulate. The 100 threshold is in raw pixels, not dp.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // get the visible area
                        root.getWindowVisibleDisplayFrame(rect);
                        // Height of the root view not covered by the visible area
                        int rootInVisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        // If the height of the screen and the visible area is greater than 100, it is considered that the keyboard is displayed
                        if (rootInVisibleHeight > 100) {
                            int[] scrollToViewLocation = new int[2];
                            // Get the coordinates of scrollToView in the window
                            scrollToView.getLocationInWindow(scrollToViewLocation);
                            // Calculate, allowing the root to scroll down until the scrollToViewLocation bottom edge is just above the visible area.
                            // When the value is greater than 0, it means that it is blocked by the soft keyboard. Here, only the bottom edge of scrollToView is used for verification.
                            int srollHeight = (scrollToViewLocation[1] + scrollToView.getHeight())
                                    - rect.bottom;
                            if (srollHeight > 0) {
                                // scrollBy is relative. For a view bottom at 1500 and a visible
                                // bottom at 1200, the content shifts by 300, and the next layout
                                // pass computes 0 and stops.
                                root.scrollBy(0, srollHeight);
                            }
                        } else {
                            // The keyboard is hidden, so don't scroll the page
                            root.scrollBy(0, 0);
                        }
                    }
                });
    }

    public static void controlKeyboardLayout(final View root,
                                             final EditText... editTextViews) {
        // Uses the same keyboard test as the single-view variant, but the scroll target is the
        // first focused field among those given; with no fields, or none focused, nothing scrolls.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // get the visible area
                        root.getWindowVisibleDisplayFrame(rect);
                        // Height of the root view not covered by the visible area
                        int rootInVisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        // Below 100 the keyboard is considered hidden
                        if (rootInVisibleHeight < 100) {
                            // Unlike the single-view variant, hiding the keyboard resets the
                            // scroll to the top.
                            root.scrollTo(0, 0);
                            return;
                        }
                        EditText scrollToView = null;
                        for (EditText editText : editTextViews) {
                            if (editText.isFocused()) {
                                scrollToView = editText;
                                break;
                            }
                        }
                        if (scrollToView == null) {
                            return;
                        }

                        int[] scrollToViewLocation = new int[2];
                        // Get the coordinates of scrollToView in the window
                        scrollToView.getLocationInWindow(scrollToViewLocation);
                        int srollHeight = (scrollToViewLocation[1] + scrollToView.getHeight())
                                - rect.bottom;
                        if (srollHeight > 0) {
                            root.scrollBy(0, srollHeight);
                        }

                    }
                });
    }

    public static void controlKeyboardLayout(MainActivity main,
                                             final EditText... editTextViews) {
        // Same logic as the EditText variant, applied to the activity's container view, so that
        // whole container is shifted.
        final View root = main.getContainer();
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // get the visible area
                        root.getWindowVisibleDisplayFrame(rect);
                        // Height of the root view not covered by the visible area
                        int rootInVisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        // Below 100 the keyboard is considered hidden
                        if (rootInVisibleHeight < 100) {
                            root.scrollTo(0, 0);
                            return;
                        }
                        EditText scrollToView = null;
                        for (EditText editText : editTextViews) {
                            if (editText.isFocused()) {
                                scrollToView = editText;
                                break;
                            }
                        }
                        if (scrollToView == null)
                            return;

                        int[] scrollToViewLocation = new int[2];
                        // Get the coordinates of scrollToView in the window
                        scrollToView.getLocationInWindow(scrollToViewLocation);
                        int srollHeight = (scrollToViewLocation[1] + scrollToView.getHeight())
                                - rect.bottom;
                        if (srollHeight > 0) {
                            root.scrollBy(0, srollHeight);
                        }
                    }
                });
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp convert px
     */
    public static float sp2px(Context context, float spValue) {

        // Unlike the other conversions, the result is left unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, so the user's font size setting is part of the result.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Loading the google store rating page after work is the least disturbing to the user
     */
    public static void showRatingViewByWork(Activity activity, RateWriteFragment.OnGoogleStoreRatingCallback callback) {
        //Prohibit the displays / users who should not be asked for Ratings
        if (!Preferences.isShowReviewPopup(activity))
            return;

        Date firstPaymentDate = Preferences.getFirstPaymentDate(activity);
        Date lastRatingViewDate = Preferences.getLastShowRatingView(activity);
        // 450 days; because this is a long, the product 450 × 86,400,000 ms below is computed in
        // long arithmetic and cannot overflow int.
        final long MAGIC_DAYS = 450;
        // 10 days in milliseconds; used as the recent-trip window and, multiplied by 12, as the
        // 120-day minimum gap between prompts.
        final long NO_WORK_AFTER = 10L * 24 * 3600 * 1000;
        final int MIN_TRIPS = 5;
        int tripCount = 1;
        Trip lastTrip = Trip.lastTrip(activity);
        // Only accounts that are not suspended, are on a paid plan, and whose first payment is
        // more than 450 days old get past this point.
        if (!Preferences.isSuspended(activity) && PaymentPlan.FREE != Preferences.getPaymentPlan() && firstPaymentDate != null && (firstPaymentDate.getTime() < System.currentTimeMillis() - (MAGIC_DAYS * 24 * 3600 * 1000))) {
            long workDate = System.currentTimeMillis() - NO_WORK_AFTER;
            // The cut-off is concatenated into the raw where clause as epoch milliseconds.
            List<Trip> list = Trip.query(activity, Trip.class, null, "date > " + workDate);
            tripCount = list.size();
            // Needs at least 6 trips in the last 10 days (more than MIN_TRIPS) and no prompt in
            // the last 120 days. With 7 recent trips and a last prompt 130 days ago, the check
            // passes.
            if (tripCount > MIN_TRIPS && (lastRatingViewDate == null || lastRatingViewDate.getTime() < System.currentTimeMillis() - (NO_WORK_AFTER * 12))) { // 120 days
                // The prompt is shown only when there is no trip or the latest trip is finished.
                if (lastTrip == null || lastTrip.isFinished()) { // after work
                    // Also requires more than 30000 of accumulated foreground time from
                    // ActivityHelper.
                    if (ActivityHelper.Companion.getInstance().getAppTotalForegroundTime() > 30000) {
                        LogUtils.log(activity, "--start GooglePlay Rate--");
                        RateWriteFragment.requestGoogleStoreRatingView(activity, result -> {
                            if (result) {
                                // The date is stored only on success, so a failed request can be
                                // retried on a later call; the callback gets the result either
                                // way.
                                Preferences.setLastShowRatingView(activity, new Date());
                            }
                            callback.ratingResults(result);
                        });
                    }
                }
            }
        }
    }

    public static void showAd(FragmentActivity activity) {
        // These flavors and non-real customers never see any of the prompts.
        if (FlavorUtils.isMBurse() || FlavorUtils.isOnLoad() || !Preferences.isRealCustomer(activity)) {
            return;
        }
        // Install age picks one prompt: 30 days installed gives the free-beacon deal, 10 days the
        // drive introduction, 2 hours the plan comparison, and under an hour none. The booleans
        // those methods return are ignored.
        long appInstallDelay = System.currentTimeMillis() - AndroidUtils.getAppInstallTime(activity);
        if (appInstallDelay > AD_DAYS_DELAY) {
            showFreeBeanDeal(activity);
        } else if (appInstallDelay > ADD_DRIVE_INTRODUCTION) {
            showDriveIntroduction(activity);
        } else if (appInstallDelay > AD_HOURS_DELAY) {
            showComparePlans(activity);
        }
        // The mileage tip is tried after any install-age prompt and has its own conditions.
        showMileageRatesTips(activity);
    }

    private static void showMileageRatesTips(FragmentActivity activity) {
        // Shown only to admins in the US who use standard rates, while the flag is set and before
        // a fixed cut-off date.
        if (Preferences.getNeedShowMileageRatesTips(activity)
                && Preferences.isAdmin(activity)
                && !Preferences.isUseCustomMileageRates(activity)
                && Locale.US.getCountry().equals(Preferences.guessCountry(activity).getCountryCode())
                && new Date().getTime() <= DateUtils.getDate(2022, 7, 31).getTime()) {
            TripLogViewUtils.runOnMainThread(activity, () -> new SimpleBaseDialog<>(DialogShowMileageRatesTipsBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogShowMileageRatesTipsBinding>() {
                @Override
                public int onDialogInit(SimpleBaseDialog<DialogShowMileageRatesTipsBinding> dialog, DialogShowMileageRatesTipsBinding dialogBinding, Bundle args) {
                    SpannableStringBuilder string = new SpannableStringBuilder("  Effective July 1st, 2022, the IRS has raised the business mileage rate from 58.5 to 62.5 cents per mile.");
                    StyleSpan BOLD_ITALIC = new StyleSpan(Typeface.BOLD);
                    // Bold runs from character 85 to the end, so editing the message text means
                    // revisiting this offset.
                    string.setSpan(BOLD_ITALIC, 85, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    dialogBinding.tvRatesTipsMsg.setText(string);
                    dialogBinding.rtvRatesTipsOk.setOnClickListener(v -> {
                        // The flag is cleared only from this OK handler.
                        Preferences.setNeedShowMileageRatesTips(activity, false);
                        dialog.dismiss(activity);
                    });
                    return Gravity.CENTER;
                }
            }).show(activity));
        }
    }

    private static boolean showFreeBeanDeal(FragmentActivity activity) {
        // Requires at least one saved trip.
        if (Trip.querySingle(activity, Trip.class, null) == null) {
            return false;
        }
        // Also requires mileage display, the pending flag, a trial account and at most 5 users.
        if (Preferences.showMileage(activity)
                && Preferences.getNeedShowFreeBeanDeal(activity)
                && Preferences.isTrial(activity)
                && Preferences.getnUsers(activity) <= 5) {
            TripLogViewUtils.runOnMainThread(activity, () -> {
                new SimpleBaseDialog<>(DialogShowFreeBeanDealBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogShowFreeBeanDealBinding>() {
                    @Override
                    public int onDialogInit(SimpleBaseDialog<DialogShowFreeBeanDealBinding> dialog, DialogShowFreeBeanDealBinding dialogBinding, Bundle args) {
                        dialogBinding.btnDialogFreeBeacon.setOnClickListener(v -> {
                            WebActivity.openUrlOnChrome(activity, "/billing?promo=FREEBEACONPAY2");
                            dialog.dismiss(activity);
                        });
                        dialogBinding.imgDismiss.setOnClickListener(v -> {
                            dialog.dismiss(activity);
                        });
                        // The image stays hidden until it is laid out, so getY below returns its
                        // real position; it then slides from that offset into place over 2000 ms.
                        dialogBinding.imgDialogFreeBeacon.setVisibility(View.INVISIBLE);
                        dialogBinding.imgDialogFreeBeacon.post(() -> {
                            TranslateAnimation translate = new TranslateAnimation(0, 0, dialogBinding.imgDialogFreeBeacon.getY(), 0);
                            translate.setDuration(2000);
                            dialogBinding.imgDialogFreeBeacon.setAnimation(translate);
                            dialogBinding.imgDialogFreeBeacon.setVisibility(View.VISIBLE);
                        });
                        return Gravity.CENTER;
                    }
                }).show(activity);
                // The flag is cleared as soon as the dialog is shown, whatever the user then
                // picks.
                Preferences.setNeedShowFreeBeanDeal(activity, false);
            });
            // True means the dialog was queued on the main thread, not that the user saw it.
            return true;
        }
        return false;
    }

    private static boolean showDriveIntroduction(Context activity) {
        // Requires at least one trip, and below, at least one vehicle, before the introduction is
        // scheduled.
        if (Trip.querySingle(activity, Trip.class, null) == null) {
            return false;
        }
        if (Preferences.showMileage(activity)
                && Preferences.getNeedShowDriveIntroduction(activity)
        ) {
            List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class);
            if (vehicles.isEmpty())
                return false;

            // Waits 3 seconds off the main thread, then opens the introduction on the main thread.
            // An interrupt only cuts the wait short and the launch still happens.
            TripLogViewUtils.runBackground(activity, () -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TripLogViewUtils.runOnMainThread(activity, () -> {
                    activity.startActivity(new Intent(activity, DriveIntroductionActivity.class));
                    Preferences.setNeedShowDriveIntroduction(activity, false);
                });
            });
            return true;
        }
        return false;
    }

    private static boolean showComparePlans(Context activity) {
        // Applies while the flag is set, to trial accounts with at most 5 users that are neither
        // test drivers nor basic-plan users.
        if (Preferences.getNeedShowComparePlans(activity)
                && Preferences.isTrial(activity)
                && Preferences.getnUsers(activity) <= 5
                && !Preferences.isTestDriver()
                && !Preferences.isBasicPlanUser(activity)
        ) {
            TripLogViewUtils.runOnMainThread(activity, () -> {
                AccountUpgradeActivity.start(activity);
                Preferences.setNeedNeedShowComparePlans(activity, false);
            });
            return true;
        }
        return false;
    }

    /**
     * Adds a status bar view in the app's primary color on top of the activity content.
     */
    public static void addStatusBar(Activity activity) {
        // %08X writes the ARGB int as eight hex digits, negative values included: 0xFF1A237E
        // becomes #FF1A237E, which Color.parseColor reads back as the same color.
        addFragmentActivityStatusBar(activity, String.format("#%08X", ContextCompat.getColor(activity, R.color.clr_dark_blue_500)));
    }

    /**
     * Adds a view of status bar height with the given color on top of the activity content.
     */
    public static void addFragmentActivityStatusBar(Activity activity, String statusColor) {
        // Sets both bars to the color_00 resource first. That call does nothing when no navigation
        // bar is detected, but the view below is still added.
        setStatusNavBarColor(activity, ContextCompat.getColor(activity, R.color.color_00), ContextCompat.getColor(activity, R.color.color_00));
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            View mContentChild = contentView.getChildAt(0);
            // The first content child is set to pad itself for the system bars, which keeps it out
            // of the strip the added view covers.
            if (null != mContentChild) mContentChild.setFitsSystemWindows(true);
            View statusBarView = new View(activity);
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The height is the platform status bar dimension in pixels.
            int height = activity.getResources().getDimensionPixelSize(resourceId);
            // Set status bar layout
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(Color.parseColor(statusColor));
            // Appended after the existing children, so in the content frame it draws on top, at
            // the upper edge.
            contentView.addView(statusBarView);
        }
    }

    /**
     * Turns keeping the screen on on/off
     */
    public static void keepScreenOn(Activity activity, boolean on) {
        Window window = activity.getWindow();
        // The flag holds only while this window is visible; passing false removes it.
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static String treatEmail(CharSequence emailName) {
        return StringUtils.fixEmailDomain(StringUtils.remove(StringUtils.trimToEmpty(emailName).toLowerCase(), ' ').replace("..", "."));
    }

    /**
     * Jump to app store(google play, huawei play etc.) to comment
     */
    public static void gotoAppMarket(Context activity) {
        String appPkg = activity.getApplicationContext().getPackageName();
        //谷歌应用市场Uri代表谷歌应用市场
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + appPkg));
        //如果手机安装谷歌商店则指定该app打开
        if (AppUsageUtils.isInstalledApp(activity, "com.android.vending")) {
            // When the Play Store is installed, pinning its package skips the app chooser;
            // otherwise any market handler may open the link.
            intent.setPackage("com.android.vending");
        }
        activity.startActivity(intent);
    }


    /**
     * 拨打电话
     */
    public static void callPhone(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static boolean checkMacString(String macString) {
        if (TextUtils.isEmpty(macString)) {
            return false;
        }
        // Uppercase hex only, in six colon-separated pairs: 00:1A:2B:3C:4D:5E matches, while
        // lowercase or dash-separated forms do not.
        String pattern = "^[A-F0-9]{2}(:[A-F0-9]{2}){5}$";
        return macString.matches(pattern);
    }

    /**
     * Sizes the list to show every row at once; the list must already have layout params.
     */
    public static void setListViewBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int totalWidth = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount() 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, which gives each row its natural
            // size.
            listItem.measure(0, 0);
            // Subitem view width and height
            totalHeight += listItem.getMeasuredHeight();
            int subItemWidth = listItem.getMeasuredWidth();
            if (subItemWidth > totalWidth) {
                totalWidth = subItemWidth;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Height set to the total length of all child items plus the total spacing length and items in the ListView
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Width set to child item width
        params.width = totalWidth;
        // Assignment of LayoutParamsal to ListView
        listView.setLayoutParams(params);
    }


    /**
     * 判断app是否在后台
     */
    public static boolean isAPPBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A missing process list counts as not in the background; isAPPForeground also answers
        // false in that case, so the two are not exact opposites.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the first process whose name equals the package name is judged.
            if (appProcess.processName.equals(context.getPackageName())) {
                // Any importance other than FOREGROUND, including visible or service, counts as
                // background.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断app是否在前台
     */
    public static boolean isAPPForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 利用反射获取父类的私有变量
     */
    public static Object getSuperField(Object obj, String fieldName) {
        Field field;
        Class superClass;
        //初始化clazz为子类的Class类
        superClass = obj.getClass().getSuperclass();
        // Only the direct superclass is searched. An instance of exactly Object has no superclass
        // and returns null.
        if (superClass == null) {
            return null;
        }
        try {
            //子类调用getDeclaredField获取变量
            field = superClass.getDeclaredField(fieldName);
            //变量设置为允许使用
            field.setAccessible(true);
            //获得变量中的值
            return field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field or denied access is rethrown as an unchecked RuntimeException that
            // wraps the cause.
            throw new RuntimeException(e);
        }
    }


    /**
     * 纠正preference的UI美观度
     *
     * @param holder 布局实例
     */
    public static void fixPreferenceViewUi(PreferenceViewHolder holder) {
        int paddingHorizontal = MyUtils.dip2px(holder.itemView.getContext(), 10);
        int paddingTop = MyUtils.dip2px(holder.itemView.getContext(), 10);
        // Uses 10 dp on the left, right and top, and sets the bottom padding to 0.
        holder.itemView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, 0);
    }

    public static Point getScreenSize(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        Point size = new Point();
        // From API 30 the current window bounds are used; earlier versions use the display's real
        // size, which includes system decorations.
        if (AndroidUtils.onOrAbove(android.os.Build.VERSION_CODES.R)) {
            Rect bounds = window.getWindowManager().getCurrentWindowMetrics().getBounds();
            size.x = bounds.width();
            size.y = bounds.height();
        } else {
            Display d = window.getWindowManager().getDefaultDisplay();
            d.getRealSize(size);
        }
        return size;
    }


    public static void enableDebug(Context mActivity) {
        Preferences.setDebugLogs(mActivity, true);
        BeaconLogger.updateBeaconLogging(mActivity);
        TripLogViewUtils.toast(mActivity, FlavorUtils.getString(R.string.trip_debug_on_toast_msg), Toast.LENGTH_LONG);
    }

    public static void disableDebugDelayed(Context ctx) {
        //Delayed transmission
        if (!(ctx instanceof Activity)) {
            TripLogViewUtils.runBackground(ctx, () -> {
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt ends the polling with an unchecked exception.
                        throw new RuntimeException(e);
                    }
                    Activity topActivity = ActivityHelper.Companion.getInstance().currentTopActivity();
                    if (topActivity != null) {
                        topActivity.runOnUiThread(() -> {
                            // Posting to the content view defers the dialog to a later pass of the
                            // main loop instead of running it inside the runOnUiThread call.
                            topActivity.findViewById(android.R.id.content).post(() -> {
                                disableDebug(topActivity);
                            });
                        });
                        break;
                    }
                }
            });
        } else {
            disableDebug((Activity) ctx);
        }
    }

    public static void disableDebug(final Activity activity) {
        // Only the positive button sends; the entered text goes to sendDebugEmail as its second
        // argument.
        TripLogViewUtils.showInputDialog(activity, "Add Debug Report Comment", null, null, "Ok", null, (dialog, which, text) -> {
            if (which != DialogInterface.BUTTON_POSITIVE)
                return;
            MyUtils.sendDebugEmail(activity, text);
        });
    }

    /**
     * Turns off debug logging and shares the zipped logs through an email chooser.
     */
    private static void sendDebugEmailIsDebug(Context activity, String userEmail) {
        Preferences.setDebugLogs(activity, false);
        BeaconLogger.updateBeaconLogging(activity);
        File logFile = LogUtils.getLogFile(activity);
        // A missing or empty log file ends with a toast and nothing is sent, with debug logging
        // left off.
        if (logFile == null || logFile.length() == 0) {
            TripLogViewUtils.toast(activity, FlavorUtils.getString(R.string.trip_debug_no_log_files), Toast.LENGTH_LONG);
            return;
        }
        File zip = new File(logFile.getPath() + ".zip");
        try {
            // The archive bundles the log with a preferences backup and a version file from the
            // same folder; if zipping fails, the plain log is attached instead.
            FileUtils.zip(zip, logFile, Preferences.backup(activity, logFile.getParentFile()), BackupRestore.createVersionFile(activity, logFile.getParentFile()));
        } catch (IOException e) {
            zip = logFile;
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, FlavorUtils.getString(activity, R.string.ao_send_debug_logs, FlavorUtils.getAppName()));
        i.putExtra(Intent.EXTRA_TEXT, AndroidUtils.getClientInfo(activity) + "\n\n" + userEmail);
        String[] debugEmailArray = Preferences.getClientSupportEmailArray(activity);
        i.putExtra(Intent.EXTRA_EMAIL, debugEmailArray);
        // The file is sent as a URI, with read permission granted to the app the user picks.
        i.putExtra(Intent.EXTRA_STREAM, com.ralveto.appshared.util.ViewUtils.uriFromFile(activity, zip));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(i, FlavorUtils.getString(R.string.trip_debug_send_view_msg)));
        TripLogViewUtils.toast(activity, FlavorUtils.getString(R.string.trip_debug_send_toast_msg), Toast.LENGTH_LONG);
        // The log is deleted and logging refreshed right after the chooser starts, without waiting
        // for a send.
        FileUtils.delete(logFile);
        LogUtils.refresh(activity);

    }

    private static void sendDebugEmail(final Activity activity, String userEmail) {
        // Debug logging is turned off first, in the same order as the chooser variant.
        Preferences.setDebugLogs(activity, false);
        BeaconLogger.updateBeaconLogging(activity);
        final File logFile = LogUtils.getLogFile(activity);
        // An empty log ends with a toast and no request is made.
        if (logFile.length() == 0) {
            TripLogViewUtils.toast(activity, FlavorUtils.getString(R.string.trip_debug_no_log_files), Toast.LENGTH_LONG);
            return;
        }
        File zip = new File(logFile.getPath() + ".zip");
        try {
            FileUtils.zip(zip, logFile, Preferences.backup(activity, logFile.getParentFile()), BackupRestore.createVersionFile(activity, logFile.getParentFile()));
        } catch (IOException e) {
            zip = logFile;
        }
        ArrayList<File> attachFiles = new ArrayList<>();
        attachFiles.add(zip);

        // Sends through the web mail call from the user's address to the support address, with the
        // zip or the raw log as the only attachment.
        HttpUtilsKt.Companion.sendEmailFromWeb(activity, Preferences.getUserEmail(), Preferences.getClientSupportEmail(activity),
                FlavorUtils.getString(R.string.ao_send_debug_logs, FlavorUtils.getAppName()),
                FlavorUtils.getString(R.string.ao_send_debug_logs_body, userEmail),
                false, true, attachFiles, new HttpUtils.ResponseCallback() {
                    @Override
                    public void success(String result) {
                        // Success and error both delete the log and refresh logging, so the log is
                        // removed whatever the outcome.
                        FileUtils.delete(logFile);
                        LogUtils.refresh(activity);

                    }

                    @Override
                    public void error(String result) {
                        FileUtils.delete(logFile);
                        LogUtils.refresh(activity);
                    }
                });


    }


}
