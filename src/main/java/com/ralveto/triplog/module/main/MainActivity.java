/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a reorderable bottom button menu
 * and a fragment container whose content is switched by Page values. Navigation requests come from
 * intents (page extras, push-notification data and deep-link URIs, read during onResume) and from
 * drawer, toolbar and bottom-menu clicks, and most of them end in gotoPage or changeFragment.
 * Those two swap a fragment into R.id.container and update currentPage, currentFragments and the
 * bottom-menu selection. One-time startup work runs after basic permissions are confirmed and is
 * guarded by isStartedInitWork. The bottom menu's expanded or collapsed state lives in the tag of
 * ll_main_bottom_menu_more and is changed by taps, touches outside the menu and page changes. Two
 * static helpers, fillInMissingData and sendMobileUserInfo, do throttled background data repair
 * and a usage report.
 */
package com.ralveto.triplog.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.PurchaseStatus;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.RenderedPost;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.BackHandledInterface;
import com.ralveto.triplog.module.RoutePlanning.RoutePlanningFragment;
import com.ralveto.triplog.module.account.AccountFragment;
import com.ralveto.triplog.module.account.RateWriteFragment;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.accountUpgrade.PremiumTryEndedActivity;
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity;
import com.ralveto.triplog.module.adjustOdometer.AdjustOdometerFragment;
import com.ralveto.triplog.module.appUpdate.AppUpdateActivity;
import com.ralveto.triplog.module.approval.ApprovalFragment;
import com.ralveto.triplog.module.approval.ApprovalManagerFragment;
import com.ralveto.triplog.module.approval.BatchSubmissionFragment;
import com.ralveto.triplog.module.autostart.MagicTripService;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.category.CategoryFragment;
import com.ralveto.triplog.module.concur.ChromeRiverFragment;
import com.ralveto.triplog.module.concur.ConcurFragment;
import com.ralveto.triplog.module.connectbank.ConnectBankActivity;
import com.ralveto.triplog.module.dispatch.DispatchFragment;
import com.ralveto.triplog.module.dispatch.past.PastFragment;
import com.ralveto.triplog.module.dispatch.upcoming.UpcomingFragment;
import com.ralveto.triplog.module.expense.ExpenseEditFragment;
import com.ralveto.triplog.module.expense.ExpenseFragment;
import com.ralveto.triplog.module.gas.GasEditFragment;
import com.ralveto.triplog.module.gas.GasFragment;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.info.InfoFragment;
import com.ralveto.triplog.module.invite.InviteAccountantFragment;
import com.ralveto.triplog.module.location.LocationFragment;
import com.ralveto.triplog.module.notification.MessageReceivingService;
import com.ralveto.triplog.module.notification.NotifyFragment;
import com.ralveto.triplog.module.report.ReportsFragment;
import com.ralveto.triplog.module.schedule.ScheduleEditFragment;
import com.ralveto.triplog.module.schedule.ScheduleFragment;
import com.ralveto.triplog.module.setting.SettingTimeRuleActivity;
import com.ralveto.triplog.module.setting.SettingsAutoStartFragment;
import com.ralveto.triplog.module.setting.SettingsFragment;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.module.statemileage.StateMileageFragment;
import com.ralveto.triplog.module.taxrate.TaxRateFragment;
import com.ralveto.triplog.module.time.TimeEditFragment;
import com.ralveto.triplog.module.time.TimeFragment;
import com.ralveto.triplog.module.timeOff.TimeOffFragment;
import com.ralveto.triplog.module.transfer.BackupDataSyncFragment;
import com.ralveto.triplog.module.transfer.TransferFragment;
import com.ralveto.triplog.module.trip.FrequentTripsFragment;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.module.trip.TripFragment;
import com.ralveto.triplog.module.trip_log_device.DriveService;
import com.ralveto.triplog.module.vehicle.VehicleEditFragment;
import com.ralveto.triplog.module.vehicle.VehiclesFragment;
import com.ralveto.triplog.tutorial.AutoStartSettingActivity;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.LanguageUtils;
import com.ralveto.triplog.util.LocationUtils;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.ScanQRCodeActivity;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.util.googlePlay.GooglePlayReviewUtils;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.type.NameAndAddress;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NetUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The activity is its own click listener, drawer listener, bottom-menu item callback and drag
 * callback, so all of these events are handled here and share fields such as currentPage and the
 * bottom-menu tag state.
 */
public class MainActivity extends BaseFragmentActivity implements BackHandledInterface,
        View.OnClickListener, DrawerLayout.DrawerListener, RvBottomMenuAdapter.OnBottomMenuItemCallback,
        BottomBtnItemTouchHelper.OnItemTouchCallbackListener {
    /**
     * Fragment last registered through setSelectedFragment; onBackPressed offers the back press to
     * it before any activity-level handling.
     */
    private BaseMainFragment baseFragment;
    private View test_driver_register;
    private View ll_main_head_msg;
    public View main_toolbar;
    private View tv_main_title;
    public DrawerMenu drawer;
    /**
     * Intent delivered to onNewIntent. getIntent keeps returning the launch intent, so
     * intent-reading code checks both, and removes extras after use so a later onResume does not
     * act on them again.
     */
    private Intent mNewIntent;
    /**
     * Set at the end of the first startInitWork run; it guards the one-time startup steps and
     * gates the battery-optimization check in onStart.
     */
    private boolean isStartedInitWork;
    public MorePopWindow<?> morePopWindow;
    private DrawerLayout mDrawerLayout;
    private DrawerListAdapter mDrawerAdapter;
    private View rtv_review;
    private View img_review_close;
    private View nsv_drawer;
    private ImageView img_main_icon;
    /**
     * Page whose fragment was last shown; set by gotoPage and by the attach callback in
     * changeFragment, and compared by clickItem, onBackPressed and several intent handlers.
     */
    public Page currentPage;
    /**
     * Index into the four left-icon drawables in setMainTitle, so valid values are 0 to 3. Value 3
     * is the menu icon, the only state in which the bottom menu is shown and a title tap toggles
     * the drawer.
     */
    public int iconIndex = 3;
    private RecyclerView rv_drawer;
    private RecyclerView rv_common_menu;
    private RecyclerView rv_main_bottom_menu;
    private CommonMenuRvAdapter commonMenuRvAdapter;
    private RTextView tv_account_status;
    private TextView tv_account_email;
    /**
     * Reused VehicleEdit fragment, created the first time gotoPage needs it.
     */
    private VehicleEditFragment vehicleEditFragment;
    /**
     * Set by onActivityResult when registration returns result code 21001; onPostResume then opens
     * the Account page once and clears it.
     */
    private boolean isOpenAccount = false;
    private View cl_account_msg;
    /**
     * Fragments placed in the container by the last navigation. Index 0 is treated as the current
     * main fragment by onChooseManualOnlyMode, checkBrowser, gotoPage type 2 and the notification
     * handlers, so they expect at least one entry.
     */
    public List<BaseMainFragment> currentFragments = new ArrayList<>();
    /**
     * Cache of fragments created by Page.getFragment, searched by page in findFragment so repeated
     * navigation reuses the same instance. Fragments built in gotoPage's switch are not added
     * here.
     */
    public Set<BaseMainFragment> fragmentList = new HashSet<>();
    public static final int REQUEST_CODE_AUTOSTART_OPTION = 11005;
    /**
     * Request code checked in onActivityResult; a matching result with code 21001 schedules the
     * Account page.
     */
    private static final int REQUEST_CODE_REGISTER = 11001;
    private View rl_drawer_icon;
    private View slv_main_menu_search;
    private View ib_main_menu_sort;
    private View v_bar_line;
    private TextView tv_main_bottom_customize;
    /**
     * Cleared the first time initGotoPage redirects to VehicleEdit, so the no-vehicle redirect
     * happens at most once per activity instance.
     */
    private boolean isShowVehicleEdit = true;
    private RecyclerView rv_drawer_preview;
    private TextView tv_account_status_info;
    public ImageButton ibMenuMore;
    private View ll_main_bottom_menu_more;
    private ImageView img_main_bottom_menu_more;
    private TextView tv_main_bottom_more;
    private View rl_main_bottom_menu;
    private View rl_main_bottom_menu_1;
    private RvBottomMenuAdapter mBottomMenuAdapter;
    /**
     * Bottom-menu page last selected by changeBottomView. Back presses from other pages return
     * here, and while it is still null gotoPage resolves it to the first enabled bottom button.
     */
    private Page currentBottomPage;
    private BottomBtnItemTouchHelper mBtnItemTouchHelper;
    private TextView tv_action;
    private View chk_main_route_planning;
    private TextView tv_dot_number;
    private View cl_autostart;
    private View ib_main_route_add;
    /**
     * DispatchFragment last created or reached, kept so load pages and load-chat notifications can
     * be routed into it while the Dispatch page is current.
     */
    private DispatchFragment mDispatchFragment;
    private ImageView img_drawer_icon;
    private ImageView imgb_bottom_center_menu;
    private View img_basic_upgrade;
    private View container;
    /**
     * Latest drawer slide offset, 0 when fully closed; onDrawerStateChanged uses it to detect a
     * movement that starts from the closed state.
     */
    private float currentSlideOffset;
    private MyHelpBubbleView mhbv_help_bubble;
    /**
     * List reused across showHelpBubble calls; it is cleared and refilled from the caller's data
     * rather than holding the caller's list.
     */
    private ArrayList<HelpBubbleRvAdapter.HelpBubbleData> mHelpBubbleDatas;
    private View v_main_banner;
    private View spn_main_menu_month_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate; permission checking is requested only when a
        // user email is stored.
        isNeedInitStatusBar = false;
        isNeedCheckPermission = Preferences.getUserEmail() != null;
        LogUtils.log(this, "onCreate, savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        CrashLogger.log(String.format("MainActivity.onCreate activity: %s ", this));
        // View lookup must come before setListener and initUi, which use the found views, and
        // initUi builds the adapters that later navigation relies on.
        setContentView(R.layout.activity_main);
        findView();
        setListener();
        initUi();
        AppUpdateActivity.Companion.checkUpdateByWeb(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

    }

    @Override
    public void onBasicPermissionsOk() {
        LogUtils.log(this, "onBasicPermissionsOk");
        startInitWork();
    }

    @Override
    public void onChooseManualOnlyMode() {
        refreshAutoStartInfo();
        // Expects the shown fragment at index 0 of currentFragments and forwards the choice to it
        // after the trip auto-start info is refreshed.
        currentFragments.get(0).onChooseManualOnlyMode();
    }

    /**
     * Called each time basic permissions are confirmed. The notification count is refreshed on
     * every call, while data setup, beacon monitoring, the background StartUpTask, guide or ad,
     * drawer list, review prompt and trial-end check run only on the first call for this activity
     * instance.
     */
    private void startInitWork() {
        LogUtils.log(this, "startInitWork: " + isStartedInitWork);
        checkNotify();
        if (!isStartedInitWork) {
            LogUtils.log(this, "--startInitWork---ok-");
            refreshData();
            updateBeaconMonitoring();
            ViewUtils.runBackground(this, new StartUpTask(this));
            showGuideOrAd();
            refreshDrawerList();
            GooglePlayReviewUtils.Companion.checkAndShow(this, null);
            PremiumTryEndedActivity.check(this);
            isStartedInitWork = true;
        }

    }

    private void updateBeaconMonitoring() {
        VelApplication app = (VelApplication) getApplication();
        // Beacon monitoring is switched on only when the auto-start option is Beacon and switched
        // off for any other option.
        app.updateBeaconMonitoring(Preferences.getAutoStartOption(this) == AutoStartOption.Beacon);
    }

    /**
     * Fetches posts at most once per hour (3600000 ms): the time is recorded only when the update
     * callback runs. Within the hour the badge is set from the locally stored unread count
     * instead.
     */
    private void checkNotify() {
        long now = System.currentTimeMillis();
        if (now - Preferences.getLastUpdateNotifyDate(this) > 3600000L) {
            RenderedPost.Companion.updateData(this, count -> {
                Preferences.setLastUpdateNotifyDate(this, now);
                LogUtils.log(this, "---notify Size: " + count);
                return true;
            });
        } else {
            updateNotify(RenderedPost.Companion.getUnreadNotify(this).size());
        }
    }

    /**
     * Negative counts are ignored. Zero hides the toolbar dot and any positive count shows it; in
     * both cases the count is passed to the common-menu adapter.
     */
    public void updateNotify(int numbers) {
        if (numbers < 0) {
            return;
        }
        if (numbers == 0) {
            tv_dot_number.setVisibility(View.GONE);
        } else {
            tv_dot_number.setVisibility(View.VISIBLE);
        }
        commonMenuRvAdapter.updateNotifyNumber(numbers);
    }

    /**
     * The trip page's guide has priority: an ad is shown only when no trip fragment is cached or
     * its showGuide returns false.
     */
    private void showGuideOrAd() {
        TripFragment tripFragment = (TripFragment) findFragment(Page.Trip);
        if (tripFragment == null || !tripFragment.showGuide()) {
            MyUtils.showAd(this);
        }
    }

    /**
     * Null is ignored, so currentPage keeps its last non-null value.
     */
    public void setCurrentPage(Page page) {
        if (page == null) {
            return;
        }
        this.currentPage = page;
    }

    /**
     * Preferences are refreshed first so the country read next is current; tax rates are
     * initialized only when a country is set.
     */
    private void refreshData() {
        refreshPreferences();

        Country country = Preferences.getCountry(this);
        if (country != null) {
            SetupUtils.INSTANCE.initTaxRates(this, country);
        }
        TransactionType.addSystemTypes(this);
        AuditTrail.deleteOldData(this);

        SharedPreferencesUtils.putBoolean(this, "config", "configFirstEntry", true);
    }

    /**
     * Runs on every resume and decides which page to show. Push-notification data takes
     * precedence; otherwise the newest intent is read and its page-specific extras are moved into
     * a bundle, so the same intent does not navigate again on the next resume.
     */
    private void initGotoPage() {
        if (checkSNSPage()) {
            return;
        }
        Intent intent;
        if (getNewIntent() == null) {
            intent = getIntent();
        } else {
            intent = getNewIntent();
        }
        if (intent == null) {
            return;
        }
        // The Bluetooth flag is consumed and ends handling, so that intent leaves the current page
        // in place.
        if (intent.getBooleanExtra("IS_FRAGMENT_OPEN_BLUETOOTH", false)) {
            intent.removeExtra("IS_FRAGMENT_OPEN_BLUETOOTH");
            return;
        }
        Page page = ((Page) intent.getSerializableExtra(Page.class.getName()));
        if (mNewIntent != null) {
            page = (Page) mNewIntent.getSerializableExtra(Page.class.getName());
        }
        // Removing the page extra makes navigation happen once per intent.
        intent.removeExtra(Page.class.getName());
        CrashLogger.log("MainActivity.onResume calling gotoPage");
        // With no requested page and no stored vehicle, the user is sent to VehicleEdit with
        // EXTRA_NO_VEHICLE set, unless the package named here is installed; isShowVehicleEdit
        // limits this to once.
        if (page == null && isShowVehicleEdit) {
            if (!checkVehicle()) {
                if (!AndroidUtils.isAppInstalled(this, "com.ralveto.vel")) {
                    intent.putExtra("EXTRA_NO_VEHICLE", true);
                    page = Page.VehicleEdit;
                    isShowVehicleEdit = false;
                }
            }
        }
        // With nothing requested, the default page is shown only if no page has been shown yet;
        // gotoPage(null) resolves to the first enabled bottom button.
        if (page == null) {
            if (currentPage == null) {
                gotoPage(null);
            }
        } else {
            // Each case copies its extras into the argument bundle, with -1 for a missing id and
            // false for a missing flag, and removes them from the intent.
            Bundle bundle = new Bundle();
            switch (page) {
                case TripEdit: {
                    boolean isWidget = intent.getBooleanExtra("EXTRA_IS_BACK_ACTIVITY", false);
                    long showTaskId = intent.getLongExtra("EXTRA_SHOW_TRIP_ID", -1);
                    boolean isStop = intent.getBooleanExtra("EXTRA_STOP_TRIP", false);
                    intent.removeExtra("EXTRA_IS_BACK_ACTIVITY");
                    intent.removeExtra("EXTRA_SHOW_TRIP_ID");
                    intent.removeExtra("EXTRA_STOP_TRIP");
                    bundle.putBoolean("EXTRA_IS_BACK_ACTIVITY", isWidget);
                    bundle.putLong("EXTRA_SHOW_TRIP_ID", showTaskId);
                    bundle.putBoolean("EXTRA_STOP_TRIP", isStop);
                }
                break;
                case ExpenseEdit:
                    boolean isWidget = intent.getBooleanExtra("isWidget", false);
                    long expenseId = intent.getLongExtra("EXPENSE_REMINDER_ID", -1);
                    intent.removeExtra("isWidget");
                    intent.removeExtra("EXPENSE_REMINDER_ID");
                    bundle.putBoolean("isWidget", isWidget);
                    bundle.putLong("EXPENSE_REMINDER_ID", expenseId);
                    break;
                case VehicleEdit:
                    // The value read under EXTRA_NO_VEHICLE is passed on under the same key.
                    boolean hadVehicle = intent.getBooleanExtra("EXTRA_NO_VEHICLE", false);
                    intent.removeExtra("EXTRA_NO_VEHICLE");
                    bundle.putBoolean("EXTRA_NO_VEHICLE", hadVehicle);
                    break;
                default:
                    break;
            }
            gotoPage(page, bundle);
        }
    }

    /**
     * Drawer and bottom-menu views come from the activity layout; findTopView then reads the
     * toolbar's children.
     */
    private void findView() {
        container = findViewById(R.id.container);
        rl_main_bottom_menu = findViewById(R.id.rl_main_bottom_menu);
        imgb_bottom_center_menu = findViewById(R.id.imgb_bottom_center_menu);
        nsv_drawer = findViewById(R.id.nsv_drawer);
        rl_drawer_icon = findViewById(R.id.rl_drawer_icon);
        img_drawer_icon = findViewById(R.id.img_drawer_icon);
        tv_account_status_info = findViewById(R.id.tv_account_status_info);
        tv_account_email = findViewById(R.id.tv_account_email);
        rtv_review = findViewById(R.id.rtv_review);
        img_review_close = findViewById(R.id.img_review_close);
        tv_account_status = findViewById(R.id.tv_account_status);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        img_main_icon = findViewById(R.id.img_main_icon);
        rv_drawer = findViewById(R.id.rv_drawer);
        rv_drawer_preview = findViewById(R.id.rv_drawer_preview);
        img_basic_upgrade = findViewById(R.id.img_basic_upgrade);
        mhbv_help_bubble = findViewById(R.id.mhbv_help_bubble);

        rv_main_bottom_menu = findViewById(R.id.rv_main_bottom_menu);
        ll_main_bottom_menu_more = findViewById(R.id.ll_main_bottom_menu_more);
        img_main_bottom_menu_more = findViewById(R.id.img_main_bottom_menu_more);
        tv_main_bottom_customize = findViewById(R.id.tv_main_bottom_customize);
        rl_main_bottom_menu_1 = findViewById(R.id.rl_main_bottom_menu_1);
        tv_main_bottom_more = findViewById(R.id.tv_main_bottom_more);

        rv_common_menu = findViewById(R.id.rv_common_menu);
        tv_dot_number = findViewById(R.id.tv_dot_number);
        test_driver_register = findViewById(R.id.test_driver_register);
        cl_account_msg = findViewById(R.id.cl_account_msg);
        findTopView();
    }

    /**
     * Toolbar children are looked up inside main_toolbar, so their ids are resolved within the
     * toolbar subtree.
     */
    private void findTopView() {
        main_toolbar = findViewById(R.id.main_toolbar);
        v_bar_line = main_toolbar.findViewById(R.id.v_bar_line);
        ll_main_head_msg = main_toolbar.findViewById(R.id.ll_main_head_msg);
        spn_main_menu_month_1 = main_toolbar.findViewById(R.id.spn_main_menu_month_1);
        tv_main_title = main_toolbar.findViewById(R.id.tv_main_title);
        v_main_banner = main_toolbar.findViewById(R.id.v_main_banner);
        cl_autostart = main_toolbar.findViewById(R.id.cl_autostart);
        ib_main_menu_sort = main_toolbar.findViewById(R.id.ib_main_menu_sort);
        slv_main_menu_search = main_toolbar.findViewById(R.id.slv_main_menu_search);
        ib_main_route_add = main_toolbar.findViewById(R.id.ib_main_route_add);
        chk_main_route_planning = main_toolbar.findViewById(R.id.chk_main_route_planning);
        tv_action = main_toolbar.findViewById(R.id.tv_action);
        ibMenuMore = main_toolbar.findViewById(R.id.ib_main_menu_more);
    }

    /**
     * Clicks on all these views land in onClick, which switches on the view id; the drawer
     * listener feeds the onDrawer callbacks.
     */
    private void setListener() {
        tv_account_status.setOnClickListener(this);
        tv_account_status_info.setOnClickListener(this);
        tv_account_email.setOnClickListener(this);
        rtv_review.setOnClickListener(this);
        img_review_close.setOnClickListener(this);
        img_main_icon.setOnClickListener(this);
        tv_main_title.setOnClickListener(this);
        ll_main_bottom_menu_more.setOnClickListener(this);
        tv_main_bottom_customize.setOnClickListener(this);
        test_driver_register.setOnClickListener(this);
        mDrawerLayout.addDrawerListener(this);
    }

    /**
     * Order matters: setMainMenuMore needs ibMenuMore from findTopView, and because setMainTitle
     * runs before setAdapter, commonMenuRvAdapter is still null there, so the title call hides the
     * notify dot instead of calling checkNotify.
     */
    public void initUi() {
        MyUtils.setStatusNavBarColor(this,
                0,
                FlavorUtils.getNavBarColorByTheme(this),
                FlavorUtils.isLightStatusBarText(this),
                false,
                true
        );
        mhbv_help_bubble.setVisibility(View.GONE);
        // The window resizes for the soft keyboard so the layout is not covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initDrawableTitle();
        setMainTitle(iconIndex, getString(R.string.title_main));
        setMainMenuMore();
        initStatusBar();
        setAdapter();
        initReview();
        initTestDriverView();
    }

    /**
     * Runs on every resume. For basic-plan users the drawer preview list and upgrade button are
     * wired; showDrawerListBasicPlan then decides visibility for every user.
     */
    private void initBasicView() {
        if (Preferences.isBasicPlan(this)) {
            rv_drawer_preview.setLayoutManager(new LinearLayoutManager(this));
            rv_drawer_preview.setAdapter(DrawerListAdapter.Companion.getDrawerPreviewAdapter(this));

            img_basic_upgrade.setOnClickListener(v -> startActivity(new Intent(this, UnlockPremiumActivity.class)));
        }
       showDrawerListBasicPlan();
    }

    public void showDrawerListBasicPlan() {
        // The preview and upgrade button show only when the user is on the basic plan and the
        // drawer-more preference is set.
        boolean showBasicPlanDrawer = Preferences.isBasicPlan(this) && Preferences.isShowDrawerMore(this);
        rv_drawer_preview.setVisibility(showBasicPlanDrawer ? View.VISIBLE : View.GONE);
        img_basic_upgrade.setVisibility(showBasicPlanDrawer ? View.VISIBLE : View.GONE);
        // Bottom padding of the main drawer list is 5 dp when the preview follows it and 20 dp
        // otherwise.
        int padding = showBasicPlanDrawer ? 5 : 20;
        rv_drawer.setPadding(0, 0, 0, MyUtils.dip2px(this, padding));
    }

    private void initTestDriverView() {
        // Test drivers see the registration button instead of the account message block; the two
        // are always opposite.
        test_driver_register.setVisibility(Preferences.isTestDriver() ? View.VISIBLE : View.GONE);
        cl_account_msg.setVisibility(Preferences.isTestDriver() ? View.GONE : View.VISIBLE);
    }

    /**
     * On phones the toolbar and drawer icon area are padded by the status bar height so their
     * content starts below it; tablets keep their padding.
     */
    private void initStatusBar() {
        if (!MyUtils.isTablet(this)) {
            int statusBarHeight = MyUtils.getStatusBarHeight(this);
            main_toolbar.setPadding(0, statusBarHeight, 0, 0);
            rl_drawer_icon.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Skips redundant visibility changes and tolerates a missing toolbar.
     */
    public void setMainToolbar(int visibility) {
        if (main_toolbar != null && main_toolbar.getVisibility() != visibility) {
            main_toolbar.setVisibility(visibility);
        }
    }

    private void setAdapter() {
        mDrawerAdapter = new DrawerListAdapter(this);
        rv_drawer.setLayoutManager(new LinearLayoutManager(this));
        rv_drawer.setAdapter(mDrawerAdapter);

        commonMenuRvAdapter = new CommonMenuRvAdapter(this);
        // The common menu is laid out as a 3-column grid.
        rv_common_menu.setLayoutManager(new GridLayoutManager(this, 3));
        rv_common_menu.setAdapter(commonMenuRvAdapter);

        setBottomMenuAdapter();
    }

    /**
     * The bottom menu is a 3-column grid with drag support. Setup ends by expanding it, which also
     * writes the expanded tag for the first time.
     */
    private void setBottomMenuAdapter() {
        mBottomMenuAdapter = new RvBottomMenuAdapter(this, this);
        rv_main_bottom_menu.setLayoutManager(new GridLayoutManager(this, 3));
        rv_main_bottom_menu.setAdapter(mBottomMenuAdapter);
        rv_main_bottom_menu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (!state.didStructureChange()) {
                    return;
                }
                // Positions 0 to 2 form the first row of the 3-column grid and get no top gap;
                // every later row is pushed down 10 dp, so position 4 in the second row gets 10
                // dp.
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition <= 2) {
                    outRect.top = 0;
                } else {
                    outRect.top = MyUtils.dip2px(MainActivity.this, 10);
                }
            }
        });
        mBtnItemTouchHelper = new BottomBtnItemTouchHelper(this);
        mBtnItemTouchHelper.attachToRecyclerView(rv_main_bottom_menu);
        collapseExpandBottomMenu(true);
    }

    /**
     * Called while dragging. The item is removed and reinserted at the target index, the adapter
     * is told about the move and the new order is saved at once. Example: moving index 1 to 3 in
     * [A,B,C,D] gives [A,C,D,B].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        List<RvBottomMenuAdapter.BottomMenuData> btnDataList = mBottomMenuAdapter.getBtnDataList();
        RvBottomMenuAdapter.BottomMenuData moveItem = btnDataList.get(fromPosition);
        btnDataList.remove(moveItem);
        btnDataList.add(toPosition, moveItem);
        mBottomMenuAdapter.notifyItemMoved(fromPosition, toPosition);

        RvBottomMenuAdapter.BottomMenuData.Companion.saveBtnArrayList(this, btnDataList);
    }

    /**
     * Every touch first gets the outside-the-menu check and then normal dispatch, so the check
     * never consumes events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        checkTouchBottomBtn(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the on-screen rectangle of rl_main_bottom_menu_1 and collapses the menu for any touch
     * whose coordinates fall outside it; collapseExpandBottomMenu ignores repeated collapses.
     */
    private void checkTouchBottomBtn(MotionEvent event) {
        int[] location = new int[2];
        rl_main_bottom_menu_1.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Rect rect = new Rect(x, y, x + rl_main_bottom_menu_1.getWidth(), y + rl_main_bottom_menu_1.getHeight());
        if (!rect.contains((int) event.getX(), (int) event.getY())) {
            collapseExpandBottomMenu(false);
        }
    }

    /**
     * No-op until setAdapter has created the drawer adapter.
     */
    public void refreshDrawerList() {
        if (mDrawerAdapter == null) {
            return;
        }
        mDrawerAdapter.refreshListData();
    }

    /**
     * Fills the drawer header with the email and plan status. Checks run in order and the first
     * match wins: basic plan, trial, free (paused when a resume date exists), overdue, personal,
     * then any other plan. The last argument selects the button style in initAccountStatus.
     */
    public void initDrawableTitle() {
        tv_account_email.setText(Preferences.getUserEmail() == null ? getStr(R.string.drawer_account_not_logged_in) : Preferences.getUserEmail());
        PaymentPlan paymentPlan = Preferences.getPaymentPlan();

        Date date = Preferences.getNextBillDate(this);
        if (date == null) {
            date = new Date();
        }
        // Days until the next bill; a missing date counts as now. Long division truncates toward
        // zero: 36 hours ahead gives 1 and 12 hours past gives 0, so the plan reads overdue (days
        // < 0) only after a full day has passed.
        int days = Math.round((date.getTime() - System.currentTimeMillis()) / 86400000L);
        if (Preferences.isBasicPlanUser(this)) {
            initAccountStatus(getStr(R.string.drawer_plan_basic_plan), getStr(R.string.Upgrade).toUpperCase(), 1);
        } else if (Preferences.isTrial(this)) {
            if (days >= 0) {
                SpannableString ss = new SpannableString(getStr(R.string.drawer_plan_15_trial));
                // Characters from index 11 to the end are shown at 85% size, so the string must be
                // at least 11 characters long.
                ss.setSpan(new RelativeSizeSpan(0.85f), 11, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                initAccountStatus(ss, getStr(R.string.Upgrade).toUpperCase(), 1);
            } else {
                initAccountStatus(getStr(R.string.drawer_plan_trial_ended), getStr(R.string.Upgrade).toUpperCase(), 2);
            }
        } else if (paymentPlan == PaymentPlan.FREE) {
            if (Preferences.getAccountResumeDate(this) != null) {
                initAccountStatus(getStr(R.string.drawer_plan_paused), getStr(R.string.RESUME), 1);
            } else {
                initAccountStatus(getStr(R.string.drawer_plan_lite), getStr(R.string.Upgrade).toUpperCase(), 1);
            }
        } else if (days < 0) {
            initAccountStatus(getStr(R.string.drawer_plan_overdue), getStr(R.string.drawer_plan_status_pay), 2);
        } else if (paymentPlan == PaymentPlan.PERSONAL) {
            initAccountStatus(getStr(R.string.drawer_plan_basic), getStr(R.string.Upgrade).toUpperCase(), 3);
        } else if (paymentPlan != null) {
            // Other plans show a formatted plan name with no button (type 0). With a null plan and
            // no earlier match the header status is left as it was.
            initAccountStatus(getStr(R.string.drawer_plan, paymentPlan.getDisplay(Preferences.getnUsers(this), Preferences.showTime(this))), null, 0);
        }
    }

    /**
     * Type selects the button style: 0 hides it and 1 to 3 pick text and background colors. The
     * button is also hidden for non-admins, non-real customers, when no label is given, or under
     * the FlavorUtils flavor check, which also replaces the status text with the Account label.
     */
    private void initAccountStatus(CharSequence statusRemain, String tvStatus, int type) {
        tv_account_status_info.setText(FlavorUtils.isEmburse(this) ? getStr(R.string.Account).toUpperCase() : statusRemain);

        if (tvStatus == null || !Preferences.isAdmin(this) || FlavorUtils.isEmburse(this) || !Preferences.isRealCustomer(this) || type == 0) {
            tv_account_status.setVisibility(View.GONE);
        } else {
            tv_account_status.setVisibility(View.VISIBLE);
            tv_account_status.setText(tvStatus);
            RTextViewHelper helper = tv_account_status.getHelper();
            if (type == 1) {
                helper.setTextColorNormal(FlavorUtils.getColor(this, 85));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(this, 18));
            } else if (type == 2) {
                helper.setTextColorNormal(FlavorUtils.getColor(this, 93));
                helper.setBackgroundColorNormal(FlavorUtils.getColor(this, 27));
            } else if (type == 3) {
                helper.setTextColorNormal(FlavorUtils.getColor(this, 95));
                helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(this, R.drawable.bg_gray_frame));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The battery-optimization check is skipped until startInitWork has completed once.
        if (isStartedInitWork) {
            PermisionUtils.verifyPowerSaveBatteryOptimizations(this);
        }
    }

    @Override
    protected void onResume() {
        // Each resume handles pending intent actions in order: a high-frequency location trip
        // edit, a deep-link URI, then page navigation, and finally refreshes the basic-plan drawer
        // views.
        super.onResume();
        showAddLocation();
        checkBrowser();
        initGotoPage();
        initBasicView();
    }

    /**
     * Uses the launch intent when it carries a URI, otherwise the newest intent. The URI's action
     * query parameter selects the behavior, and unknown actions do nothing.
     */
    private void checkBrowser() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
        } else if ((intent = getNewIntent()) == null) {
            return;
        }
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String action = data.getQueryParameter("action");
            // A QR login needs a non-empty uuid parameter, which is passed to the sign-in dialog.
            if ("QRLogin".equals(action)) {
                String logId = data.getQueryParameter("uuid");
                if (TextUtils.isEmpty(logId)) {
                    return;
                }
                ScanQRCodeActivity.Companion.showSignInDialog(logId, this, new ScanQRCodeActivity.OnStartAutoSignInCallback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void error(String result) {
                    }
                });
            } else if ("Stop_Trip".equals(action)) {
                // Stop_Trip stops the drive service and sends STOP to both tracking services, then
                // finishes the activity 3 seconds later from a worker thread via runOnUiThread.
                DriveService.stop(this);
                ServiceUtils.Companion.startService(this, new Intent(this, GPSTrackingService.class)
                        .putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.STOP));
                ServiceUtils.Companion.startService(this, new Intent(this, MagicTripService.class)
                        .putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.STOP));
                Thread thread = new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) {
                    }
                    runOnUiThread(this::finish);
                });
                thread.start();
            } else if ("Start_Trip".equals(action)) {
                // When the trip page is current its fragment is expected at index 0 of
                // currentFragments and starts the trip directly; otherwise the Trip page opens
                // with START_TRIP in its arguments. Either way the activity finishes 3 seconds
                // later.
                if (currentPage == Page.Trip) {
                    TripFragment tripFragment = (TripFragment) currentFragments.get(0);
                    tripFragment.clickTripStartStat();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("START_TRIP", true);
                    gotoPage(Page.Trip, bundle);
                }
                Thread thread = new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) {
                    }
                    runOnUiThread(this::finish);
                });
                thread.start();
            }
            intent.setType(intent.getType());
        }
    }

    /**
     * Acts only while the trip page is current; findAddCreateFragment returns the cached trip
     * fragment, creating and caching one if none exists.
     */
    public void refreshAutoStartInfo() {
        if (currentPage != Page.Trip) return;
        TripFragment tripFragment = (TripFragment) findAddCreateFragment(Page.Trip);
        tripFragment.refreshAutoInfo();
    }

    private void gotoIntentPage() {
        Intent intent = getNewIntent();
        Page page = intent == null ? null : (Page) intent.getSerializableExtra(Page.class.getName());
        if (page != null) {
            intent.removeExtra(Page.class.getName());
            gotoPage(page);
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            CrashLogger.log("MainActivity.onResume calling gotoPage");
            gotoPage(Page.Trip);
        }
    }

    /**
     * Ignored when FlavorUtils.isOnLoad() is true or before the bubble view exists. The data is
     * copied into mHelpBubbleDatas and the bubble is shown; gotoPage hides it again on each
     * navigation.
     */
    public void showHelpBubble(ArrayList<HelpBubbleRvAdapter.HelpBubbleData> data) {
        if (FlavorUtils.isOnLoad()) {
            return;
        }
        if (mhbv_help_bubble == null) {
            return;
        }
        if (mHelpBubbleDatas == null) {
            mHelpBubbleDatas = new ArrayList<>();
        }
        mHelpBubbleDatas.clear();
        mHelpBubbleDatas.addAll(data);
        mhbv_help_bubble.setVisibility(View.VISIBLE);
        mhbv_help_bubble.setData(mHelpBubbleDatas);
    }

    public MyHelpBubbleView getHelpBubble() {
        return mhbv_help_bubble;
    }

    public void closeHelpBubble() {
        mhbv_help_bubble.setVisibility(View.GONE);
    }

    /**
     * Handles a newest intent flagged HighFrequencyLocation: the flag is removed so it fires once,
     * and the trip loaded by the id in trip_id (0 when absent) opens in a new TripEditFragment as
     * its object argument.
     */
    private void showAddLocation() {
        Intent intent = getNewIntent();
        if (intent != null && intent.getBooleanExtra("HighFrequencyLocation", false)) {
            intent.removeExtra("HighFrequencyLocation");
            long serverId = intent.getLongExtra("trip_id", 0);
            TripEditFragment tripEditFragment = new TripEditFragment();
            Trip trip = Trip.load(this, Trip.class, serverId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", trip);
            tripEditFragment.setArguments(bundle);
            changeFragment(tripEditFragment);
        }
    }

    public ImageView getImgb_bottom_center_menu() {
        return imgb_bottom_center_menu;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Deferred from onActivityResult to here; the flag is cleared first so the Account page
        // opens only once.
        if (isOpenAccount) {
            isOpenAccount = false;
            CrashLogger.log("MainActivity.onPostResume calling gotoPage");
            gotoPage(Page.Account);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is only stored; the onResume that follows reads it.
        mNewIntent = intent;
    }

    public Intent getNewIntent() {
        return mNewIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration returning 21001 schedules the Account page for onPostResume. Request 18301
        // is the bank connection screen started in gotoPage; on its return, whatever the result
        // code, an audit entry is written and a sync is run in the background, with any exception
        // ignored.
        if (requestCode == REQUEST_CODE_REGISTER) {
            if (resultCode == 21001) {
                isOpenAccount = true;
            }
        } else if (requestCode == 18301) {
            ViewUtils.runBackground(this, new SyncJob() {
                @Override
                public void run() {
                    try {
                        AuditTrail.addAuditTrail(MainActivity.this, AuditTrail.AuditTrailType.AutoDataSync,
                                "Connect Bank/Credit Card");
                        Sync.keepInSync(MainActivity.this);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CrashLogger.log(String.format("MainActivity.onSaveInstanceState activity: %s ", this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashLogger.log(String.format("MainActivity.onPause activity: %s ", this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        CrashLogger.log(String.format("MainActivity.onStop activity: %s ", this));
    }

    public void gotoPage(final Page page) {
        gotoPage(page, null);
    }

    /**
     * Navigates in place when given this activity; any other context starts MainActivity with the
     * page as a serializable extra, which initGotoPage reads on resume.
     */
    public static void startToPage(Context context, Page page) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).gotoPage(page);
        } else {
            Intent intent = new Intent(context, MainActivity.class)
                    .putExtra(Page.class.getName(), page);
            context.startActivity(intent);
        }
    }

    /**
     * Linear search of the cache; returns null for a null page or an uncached one.
     */
    private BaseMainFragment findFragment(Page page) {
        if (page == null) {
            return null;
        }
        for (BaseMainFragment fragment : fragmentList) {
            if (page == fragment.getPage()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Returns the cached fragment for the page, or creates one through Page.getFragment and caches
     * it. Pages that getFragment does not map yield null, and gotoPage's switch decides what to do
     * for them.
     */
    private BaseMainFragment findAddCreateFragment(Page page) {
        BaseMainFragment fragment = findFragment(page);
        if (fragment == null) {
            fragment = page.getFragment();
            if (null != fragment) {
                CrashLogger.log(("ToolbarItemClickListener.onItemClick instantiating "
                        + fragment.getClass().getSimpleName()));
                fragmentList.add(fragment);
            }
        }
        return fragment;
    }

    public void gotoPage(final Page page, final Bundle bundle) {
        gotoPage(page, bundle, 1);
    }

    /**
     * Central navigation. The target is first redirected by checkBottomBtnPage, then a fragment is
     * found or built. Type 1 replaces the container and resets currentFragments; type 2 adds on
     * top and hides the fragment at index 0, so it needs one present. Other types commit an empty
     * transaction but still record the fragment and page.
     */
    public void gotoPage(final Page target, final Bundle bundle, int type) {
        CrashLogger.log("MainActivity.gotoPage: " + target);
        MyUtils.hideInput(this);

        BaseMainFragment currentFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Page page = checkBottomBtnPage(target);
        BaseMainFragment findFragment = findAddCreateFragment(page);
        // Any DispatchFragment reached through the cache becomes the one later load pages are
        // routed into.
        if (findFragment instanceof DispatchFragment) {
            mDispatchFragment = (DispatchFragment) findFragment;
        }
        // Pages without a cached or mapped fragment are handled here: some build a fragment, some
        // start another activity or show a view and return without a transaction, and unknown
        // pages are only logged.
        if (findFragment == null) {
            switch (page) {
                case Route:
                    findFragment = new RoutePlanningFragment();
                    break;
                case ChromeRiver:
                    CrashLogger.log(("ToolbarItemClickListener.onItemClick click ChromeRiverFragment"));
                    findFragment = new ChromeRiverFragment();
                    break;
                case Rate:
                    findFragment = new TaxRateFragment();
                    break;
                case TimeEdit:
                    CrashLogger.log(("ToolbarItemClickListener.onItemClick instantiating TimeEditFragment"));
                    findFragment = new TimeEditFragment();
                    break;
                case Info:
                    findFragment = new InfoFragment();
                    break;
                case BackupDataSync:
                    findFragment = new BackupDataSyncFragment();
                    break;
                case Parking:
                    CrashLogger.log(("ToolbarItemClickListener.onItemClick Parking"));
                    LocationUtils.Companion.showParking(this);
                    return;
                case ConnectBank:
                    if (Preferences.isTestDriver()) {
                        TestDriverUtils.Companion.showTestDriverBankDialog(null, this);
                    } else {
                        startActivityForResult(new Intent(this, ConnectBankActivity.class), 18301);
                    }
                    return;
                case AutoStartOn:
                    findFragment = new SettingsAutoStartFragment();
                    break;
                case Setting:
                    // The first Setting visit opens the auto-start setup activity and clears the
                    // flag; findFragment stays null, so nothing is committed. If Setting is
                    // already current only the bottom view and preferences are refreshed.
                    if (Preferences.showAutoStartSetting(this)) {
                        Intent intent = new Intent(this, AutoStartSettingActivity.class);
                        startActivity(intent);
                        Preferences.setShowAutoStartSetting(this, false);
                    } else if (currentPage == Page.Setting) {
                        changeBottomView(page);
                        refreshPreferences();
                        return;
                    } else {
                        CrashLogger.log(("ToolbarItemClickListener.onItemClick instantiating SettingsFragment General"));
                        findFragment = new SettingsFragment();
                    }
                    break;
                case VehicleEdit:
                    if (vehicleEditFragment == null) {
                        CrashLogger.log(("ToolbarItemClickListener.onItemClick instantiating VehicleEditFragment"));
                        vehicleEditFragment = new VehicleEditFragment();
                    }
                    findFragment = vehicleEditFragment;
                    break;
                case WorkSchedule:
                    Intent timeIntent = new Intent(this, SettingTimeRuleActivity.class);
                    startActivity(timeIntent);
                    return;
                // While Dispatch is current, load pages switch the inner fragment of
                // mDispatchFragment and return; otherwise a new DispatchFragment is created in the
                // matching mode and remembered.
                case UpcomingLoad:
                    if (currentPage == Page.Dispatch) {
                        mDispatchFragment.changeFragment(new UpcomingFragment());
                        return;
                    }
                    findFragment = mDispatchFragment = DispatchFragment.Companion.newInstance(null, "UPCOMING_LOAD");
                    break;
                case PastLoad:
                    if (currentPage == Page.Dispatch) {
                        mDispatchFragment.changeFragment(new PastFragment());
                        return;
                    }
                    findFragment = mDispatchFragment = DispatchFragment.Companion.newInstance(null, "PAST_LOAD");
                    break;
                case LoadChat:
                    // LoadChat needs a bundle holding LOAD_ID; the load is queried by its server
                    // id before either route.
                    long loadId = bundle.getLong("LOAD_ID");
                    Load load = Load.querySingle(this, Load.class, null, " serverId = " + loadId);
                    if (currentPage == Page.Dispatch) {
                        mDispatchFragment.gotoDispatchInfoFragment(load, 3);
                        return;
                    }
                    findFragment = mDispatchFragment = DispatchFragment.Companion.newInstance(load, "INFO_LOAD");
                    break;
                case Notify:
                    findFragment = new NotifyFragment();
                    break;
                default:
                    CrashLogger.log(("ToolbarItemClickListener.onItemClick default"));
                    return;
            }
        }

        // A hidden fragment is not shown again by this path. Arguments are set only when a bundle
        // is given, so a reused fragment otherwise keeps its earlier ones.
        if (findFragment != null && !findFragment.isHidden()) {
            if (bundle != null) {
                findFragment.setArguments(bundle);
            }
            if (type == 1) {
                transaction.replace(R.id.container, findFragment);
                currentFragments.clear();
            } else if (type == 2) {
                transaction.add(R.id.container, findFragment);
                currentFragment = currentFragments.get(0);
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
            }
            // State loss is allowed so navigation from late callbacks does not throw. Afterwards
            // the toolbar is shown, the bottom selection follows the page and the help bubble is
            // hidden.
            transaction.commitAllowingStateLoss();
            currentFragments.add(findFragment);
            setCurrentPage(page);
            setMainToolbar(View.VISIBLE);
            changeBottomView(page);

            refreshPreferences();
            mhbv_help_bubble.setVisibility(View.GONE);
        }
    }

    /**
     * Pages that belong to a bottom button are allowed only while that button is among the main
     * buttons; otherwise, and for null, navigation falls back to the first enabled button, while
     * pages outside these groups pass through. Example: GasEdit with Fuel absent from the main
     * list goes to the first enabled button's page.
     */
    private Page checkBottomBtnPage(Page target) {
        boolean isMainBtn = true;
        if (target == null) {
            return MainBottomBtnEnum.getEnableFirstBtn(this);
        } else if (target == Page.Trip || target == Page.AutoStartOn || target == Page.TripEdit) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Trips);
        } else if (target == Page.Gas || target == Page.GasEdit) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Fuel);
        } else if (target == Page.Time || target == Page.TimeEdit) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Time);
        } else if (target == Page.Schedule || target == Page.ScheduleEdit) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Schedule);
        } else if (target == Page.Expense || target == Page.ExpenseEdit) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Transactions);
        } else if (target == Page.TimeOff) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.TimeOff);
        } else if (target == Page.Approval) {
            isMainBtn = MainBottomBtnEnum.getMainBtnArrayList(this).contains(MainBottomBtnEnum.Submission);
        }
        if (isMainBtn) {
            return target;
        } else {
            return MainBottomBtnEnum.getEnableFirstBtn(this);
        }
    }

    /**
     * Edit pages and load pages map to the list page of their button, e.g. Parking and LoadChat to
     * Dispatch. The loop keeps the last matching button. With no match the bottom menu is hidden
     * and currentBottomPage keeps its value; with a match it is selected and its center icon set.
     */
    public void changeBottomView(Page target) {
        switch (target) {
            case Trip:
            case TripEdit:
                target = Page.Trip;
                break;
            case Expense:
            case ExpenseEdit:
                target = Page.Expense;
                break;
            case Time:
            case TimeEdit:
                target = Page.Time;
                break;
            case Parking:
            case UpcomingLoad:
            case PastLoad:
            case LoadChat:
                target = Page.Dispatch;
                break;
        }
        MainBottomBtnEnum selectBtn = null;
        for (MainBottomBtnEnum btn : MainBottomBtnEnum.values()) {
            if (btn.page == target) {
                selectBtn = btn;
            }
        }
        if (selectBtn == null) {
            showOrHideBottomView(false);
            return;
        }
        currentBottomPage = target;
        mBottomMenuAdapter.changeSelectBtn(selectBtn);
        setCenterBtnIcon(selectBtn.page);
    }

    /**
     * On Time the stop icon shows while a time entry is running; otherwise hours mode shows start
     * and other modes show add. Pages not listed keep the current icon.
     */
    private void setCenterBtnIcon(Page page) {
        switch (page) {
            case Gas:
            case Expense:
                imgb_bottom_center_menu.setImageResource(R.drawable.ic_list_add);
                break;
            case Trip:
                imgb_bottom_center_menu.setImageResource(R.drawable.ic_trip_start);
                break;
            case Time:
                TimeEntry timeEntry = TimeEntry.getRunning(this);
                boolean isUseHour = Preferences.isUseHours(this);
                imgb_bottom_center_menu.setImageResource(timeEntry != null ? R.drawable.ic_trip_stop : (isUseHour ? R.drawable.ic_trip_start : R.drawable.ic_list_add));
                break;
            case Schedule:
                imgb_bottom_center_menu.setImageResource(R.drawable.ic_schedule_refresh);
                break;
            case Report:
                imgb_bottom_center_menu.setImageResource(R.drawable.ic_reports_email);
                break;
        }
    }

    public void showOrHideBottomView(boolean isShow) {
        if (container == null) {
            return;
        }

        // Visibility changes at once. The padding is posted because the menu height is only known
        // after layout. A hidden menu stays laid out, so that a collapse meanwhile slides it by its
        // real heights.
        rl_main_bottom_menu.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        imgb_bottom_center_menu.setVisibility(isShow ? View.VISIBLE : View.GONE);

        container.post(() -> {
            final int bottomHeight = getBottomMenuHeight() + MyUtils.dip2px(this, 10);
            if (isShow) {
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), bottomHeight);
            } else {
                // Padding is cleared only when it still equals the value this method sets, so
                // padding set by other code is left alone.
                if (container.getPaddingBottom() == bottomHeight) {
                    container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), 0);
                }
            }
        });
    }

    /**
     * One row's height, taken from the More area; collapseExpandBottomMenu multiplies it by the
     * number of hidden rows.
     */
    private int getBottomMenuHeight() {
        return ll_main_bottom_menu_more.getHeight();
    }

    public View getContainer() {
        return container;
    }

    public View getIbMenuMore() {
        // Falls back to a toolbar lookup when the field is null and stores the result.
        return ibMenuMore != null ? ibMenuMore : (ibMenuMore = main_toolbar.findViewById(R.id.ib_main_menu_more));
    }

    /**
     * Requires a stored account resume date, which is formatted into the dialog body; confirming
     * opens the Account page.
     */
    public void showResumeDialog() {
        String supportDate = Constants.MEDIUM_DATE_FORMAT.format(Preferences.getAccountResumeDate(this));
        String msg = getStr(R.string.account_resume_dialog_body, supportDate);
        TripLogViewUtils.twoButtonDialog(this, getStr(R.string.account_resume_dialog_title), msg,
                getStr(R.string.ResumeNow).toUpperCase(), getStr(R.string.Cancel).toUpperCase(),
                (dialogInterface, i) -> {
                    gotoPage(Page.Account);
                }, null);
    }

    @Override
    public void clickItem(MainBottomBtnEnum btn) {
        // Taps are ignored while the menu is in reorder mode. A different page navigates and
        // collapses the menu; tapping the current page does nothing.
        if (mBottomMenuAdapter.isAnimate()) {
            return;
        }
        if (btn.page != currentPage) {
            gotoPage(btn.page);
            collapseExpandBottomMenu(false);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        currentSlideOffset = slideOffset;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Refreshes the notification count each time the drawer opens.
        checkNotify();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Settling with a zero offset means the drawer is starting to move from fully closed, such
        // as after openDrawer, so the list is refreshed before it shows.
        if (currentSlideOffset == 0f && newState == DrawerLayout.STATE_SETTLING) {
            refreshDrawerList();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. The title area acts by iconIndex: 0 opens the trip page, 3
        // toggles the drawer, and 1 or 2 act as back.
        switch (v.getId()) {
            case R.id.rtv_review:
                RateWriteFragment.gotoRateWriteFragment(this);
                mDrawerLayout.closeDrawer(nsv_drawer);
                break;
            case R.id.img_review_close:
                Preferences.setCloseWroteReview(this, true);
                initReview();
                break;
            case R.id.img_main_icon:
            case R.id.tv_main_title:
                if (iconIndex == 0) {
                    gotoPage(Page.Trip);
                } else if (3 == iconIndex) {
                    if (mDrawerLayout.isDrawerVisible(nsv_drawer)) {
                        mDrawerLayout.closeDrawer(nsv_drawer);
                    } else {
                        mDrawerLayout.openDrawer(nsv_drawer);
                    }
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_account_email:
            case R.id.tv_account_status_info:
                gotoPage(Page.Account);
                if (mDrawerLayout.isDrawerVisible(nsv_drawer)) {
                    mDrawerLayout.closeDrawer(nsv_drawer);
                }
                break;
            case R.id.tv_account_status:
                if (Preferences.getPaymentPlan() == PaymentPlan.FREE && Preferences.getAccountResumeDate(this) != null) {
                    showResumeDialog();
                } else {
                    AccountUpgradeActivity.start(this);
                }
                break;
            case R.id.ll_main_bottom_menu_more:
                Object tag = ll_main_bottom_menu_more.getTag();
                // Toggles using the stored state: a stored false expands. A missing tag passes
                // false, which collapseExpandBottomMenu treats as a change.
                collapseExpandBottomMenu(tag != null && !((boolean) tag));
                break;
            case R.id.tv_main_bottom_customize:
                customizeBottomBtn();
                break;
            case R.id.test_driver_register:
                CrashLoggerUtilsKt.fbSendClickBtnEvent(this, "test_drive", "Finish registration");
                // The registration source is recorded before the registration screen opens.
                Preferences.setTestDriveRegisterSource(this, "main-menu");
                startActivity(new Intent(MainActivity.this, RegisterActivity2.class));
                break;
            default:
        }
    }

    /**
     * The review prompt shows only when the popup is enabled, not closed, no review was written,
     * the user is not on the basic plan, and the plan is paid, non-trial and single-user. It is
     * hidden when any of the first four conditions fails.
     */
    public void initReview() {
        if (Preferences.isShowReviewPopup(this) && !Preferences.isCloseWroteReview(this) && !Preferences.isWroteReview(this) && !Preferences.isBasicPlanUser(this)) {
            if (!Preferences.isTrial(this) && Preferences.getPaymentPlan() != PaymentPlan.FREE && Preferences.getnUsers(this) == 1) {
                rtv_review.setVisibility(View.VISIBLE);
                img_review_close.setVisibility(View.VISIBLE);
            }
        } else {
            rtv_review.setVisibility(View.GONE);
            img_review_close.setVisibility(View.GONE);
        }
    }

    public void openOrCloseDrawer() {
        if (mDrawerLayout.isDrawerVisible(nsv_drawer)) {
            mDrawerLayout.closeDrawer(nsv_drawer);
        } else {
            mDrawerLayout.openDrawer(nsv_drawer);
        }
    }

    public void closeDrawer() {
        // Closes only when visible, unlike openOrCloseDrawer, which toggles.
        if (mDrawerLayout.isDrawerVisible(nsv_drawer)) {
            mDrawerLayout.closeDrawer(nsv_drawer);
        }
    }

    private void customizeBottomBtn() {
        // Toggles reorder mode; the adapter's animate flag doubles as the reorder state.
        boolean isAnimate = !mBottomMenuAdapter.isAnimate();
        changeBottomMenuState(isAnimate);
    }

    /**
     * Keeps adapter state, drag permission and the button label in step; the label reads Done
     * while reordering.
     */
    private void changeBottomMenuState(boolean isAnimate) {
        mBottomMenuAdapter.setAnimate(isAnimate);
        mBtnItemTouchHelper.setDragEnable(isAnimate);
        tv_main_bottom_customize.setText(getStr(isAnimate ? R.string.Done : R.string.Reorder));
    }

    /**
     * The tag on ll_main_bottom_menu_more holds the last requested state (true for expanded), and
     * a request equal to it is ignored. The tag is written at once while the animation is posted,
     * so calls before layout already see the new state and the animation uses measured heights.
     */
    private void collapseExpandBottomMenu(boolean isExpand) {
        Object tag = ll_main_bottom_menu_more.getTag();
        if (tag != null && isExpand == (boolean) tag) {
            return;
        }
        rl_main_bottom_menu.post(() -> {
            img_main_bottom_menu_more.setRotation(isExpand ? 180 : 0);
            tv_main_bottom_more.setText(getStr(isExpand ? R.string.Less : R.string.More));
            if (isExpand) {
                rl_main_bottom_menu.animate().translationY(0).setDuration(500).start();
            } else {
                // Collapsing slides the menu down by the customize bar plus one row height per row
                // after the first. Example: 7 items give ceil(4/3) = 2 hidden rows; 3 or fewer
                // give 0, so only the customize bar height is moved. Collapsing also leaves
                // reorder mode.
                int itemCount = mBottomMenuAdapter.getItemCount();
                double ceil = Math.ceil((itemCount - 3) / 3f);
                int diffMoveDis = (int) Math.max(ceil, 0);
                int defMoveDis = diffMoveDis * getBottomMenuHeight();
                int moveDis = tv_main_bottom_customize.getHeight() + defMoveDis;
                rl_main_bottom_menu.animate().translationY(moveDis).setDuration(500).start();
                changeBottomMenuState(false);
            }
        });
        ll_main_bottom_menu_more.setTag(isExpand);
    }

    /**
     * Rebinds the bottom menu data; null leaves the expanded state unchanged.
     */
    public void refreshBottomMenu(Boolean isExpand) {
        mBottomMenuAdapter.refreshDataUi();
        if (isExpand != null) {
            collapseExpandBottomMenu(isExpand);
        }
    }

    private void refreshPreferences() {
        Preferences.refresh(this, true);
    }

    /**
     * Sets the left icon from resId, which must be 0 to 3, and the title. Index 3 refreshes the
     * notification count when the common menu adapter exists and shows the bottom menu; other
     * indexes hide the dot and the bottom menu.
     */
    public void setMainTitle(int resId, String title) {
        iconIndex = resId;
        int[] leftIconArray = new int[]{
                R.drawable.ic_drawer_home_back,
                R.drawable.ic_drawer_home_close,
                R.drawable.ic_drawer_home_back,
                R.drawable.ic_drawer_home_menu,
        };
        int icon = leftIconArray[resId];
        if (findViewById(R.id.img_main_icon) != null) {
            ((AppCompatImageView) findViewById(R.id.img_main_icon)).setImageResource(icon);
        }
        if (findViewById(R.id.tv_main_title) != null) {
            ((TextView) findViewById(R.id.tv_main_title)).setText(title);
        }
        if (commonMenuRvAdapter != null && iconIndex == 3) {
            checkNotify();
        } else {
            if (findViewById(R.id.tv_dot_number) != null) {
                findViewById(R.id.tv_dot_number).setVisibility(View.GONE);
            }
        }
        showOrHideBottomView(iconIndex == 3);
    }

    public void setMainTitleStr(String title) {
        if (findViewById(R.id.tv_main_title) != null) {
            ((TextView) findViewById(R.id.tv_main_title)).setText(title);
        }
    }

    public View getMainToolbar() {
        return main_toolbar;
    }

    /**
     * 设置右上角动作按钮
     *
     * @param type 0:无按钮 1:月份选择 11:更多菜单 12:SAVE
     */
    public void setActionButton(int type) {
        // Every call first resets the toolbar: title and banner shown, month picker hidden but
        // enabled, all action controls hidden, the action label reset to Save and the bar line
        // shown. The type then turns one control on; type 0 also hides the banner and unlisted
        // types keep the reset state.
        if (ll_main_head_msg == null) {
            return;
        }
        ll_main_head_msg.setVisibility(View.GONE);
        spn_main_menu_month_1.setVisibility(View.GONE);
        spn_main_menu_month_1.setEnabled(true);
        tv_main_title.setVisibility(View.VISIBLE);
        v_main_banner.setVisibility(View.VISIBLE);

        cl_autostart.setVisibility(View.GONE);
        ib_main_menu_sort.setVisibility(View.GONE);
        slv_main_menu_search.setVisibility(View.GONE);
        ib_main_route_add.setVisibility(View.GONE);
        chk_main_route_planning.setVisibility(View.GONE);
        ibMenuMore.setVisibility(View.GONE);
        tv_action.setText(getStr(R.string.Save));
        tv_action.setVisibility(View.GONE);
        setShowBarLine(true);

        switch (type) {
            case 1:
                spn_main_menu_month_1.setVisibility(View.VISIBLE);
                break;
            case 0:
                v_main_banner.setVisibility(View.GONE);
                break;
            case 11:
                ibMenuMore.setVisibility(View.VISIBLE);
                break;
            case 12:
                tv_action.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the cached line view or looks it up again, and does nothing if neither finds it.
     */
    public void setShowBarLine(boolean isShow) {
        View view = v_bar_line;
        if (view == null) {
            view = main_toolbar.findViewById(R.id.v_bar_line);
        }
        if (view == null) {
            return;
        }
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates a new popup bound to the toolbar's more button on each call, replacing any earlier
     * one in morePopWindow.
     */
    public void setMainMenuMore() {
        morePopWindow = new MorePopWindow<>(this);
        morePopWindow.showOnClick(ibMenuMore, null);
    }

    @Override
    public void setSelectedFragment(BaseMainFragment selectedFragment) {
        // Fragments call this to register which one receives back presses first.
        this.baseFragment = selectedFragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only on portrait or landscape changes, and only once a drawer menu has been assigned, is
        // its size recomputed.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (drawer != null) {
                drawer.refreshSize();
            }
        }
    }

    /**
     * Back press order: the selected fragment may consume it; otherwise a page other than the last
     * bottom page returns to it; on that page the first back opens the drawer and a back while the
     * drawer is visible falls through to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            if (baseFragment.onBackPressed()) {
                return;
            }
        }
        if (currentPage != currentBottomPage) {
            gotoPage(currentBottomPage);
        } else if (!mDrawerLayout.isDrawerVisible(nsv_drawer)) {
            mDrawerLayout.openDrawer(nsv_drawer);
        } else {
            super.onBackPressed();
        }
    }

    public void gotoPageCurrentMainPage() {
        // When no bottom page has been selected yet, null resolves to the first enabled bottom
        // button.
        gotoPage(currentBottomPage);
    }

    /**
     * True when at least one vehicle is stored.
     */
    private boolean checkVehicle() {
        List<Vehicle> vehicles = Vehicle.query(this, Vehicle.class);
        return vehicles != null && !vehicles.isEmpty();
    }

    /**
     * Returning true stops initGotoPage from navigating further. Background notifications with a
     * page navigate at once. Otherwise special open-view cases are tried; when none applies, a
     * notification with both title and body shows an alert whose confirm opens its URL or page,
     * and one with only a URL opens it directly.
     */
    private boolean checkSNSPage() {
        MessageReceivingService.SNSData snsData = getSNSData();
        if (snsData == null) {
            return false;
        }
        boolean isExitActivity = false;
        if (snsData.isBackground && snsData.page != null) {
            gotoPage(snsData.page, snsData.getBundle());
            isExitActivity = true;
            return isExitActivity;
        }
        final String url = snsData.gotoUrl;
        int isExit = checkSNSSpecial(snsData);
        if (isExit == -1) {
            if (!TextUtils.isEmpty(snsData.alertTitle) && !TextUtils.isEmpty(snsData.alertBody)) {
                TripLogViewUtils.alert(this, false, true, snsData.alertTitle, snsData.alertBody,
                        (di, which) -> {
                            if (StringUtils.isNotBlank(url)) {
                                WebActivity.openUrlOnChrome(this, url);
                            } else if (snsData.page != null) {
                                // Captured before navigating: if a reports fragment was already
                                // current, the current reports fragment's onResume is invoked
                                // directly after gotoPage, since the page was already showing.
                                boolean needUpdateReport = !currentFragments.isEmpty() && currentFragments.get(0) instanceof ReportsFragment;
                                gotoPage(snsData.page, snsData.getBundle());
                                if (snsData.page == Page.Report && needUpdateReport) {
                                    if (!currentFragments.isEmpty() && currentFragments.get(0) instanceof ReportsFragment) {
                                        ReportsFragment fragment = (ReportsFragment) currentFragments.get(0);
                                        fragment.onResume();
                                    }
                                }
                            }
                        });
            } else if (!TextUtils.isEmpty(url)) {
                WebActivity.openUrlOnChrome(this, url);
            }
        }
        isExitActivity = isExit == 1;
        return isExitActivity;
    }

    /**
     * Takes notification data from the launch intent, then the newest intent, removing the extra
     * so it is handled once. The stored JSON is read and cleared on every call but used only when
     * no intent carried data; then the notification whose id is derived from openView is cancelled
     * when openView is empty.
     */
    private MessageReceivingService.SNSData getSNSData() {
        MessageReceivingService.SNSData snsData = (MessageReceivingService.SNSData) getIntent().getSerializableExtra("SNS_DATA");
        if (snsData != null) {
            getIntent().removeExtra("SNS_DATA");
        } else {
            Intent newIntent = getNewIntent();
            if (newIntent != null) {
                snsData = (MessageReceivingService.SNSData) newIntent.getSerializableExtra("SNS_DATA");
                newIntent.removeExtra("SNS_DATA");
            }
        }
        String snsJsonData = Preferences.getSNSJsonData(this);
        Preferences.setSNSJsonData(this, null);
        if (snsData == null && snsJsonData != null) {
            snsData = MessageReceivingService.createSNSData(this, snsJsonData);
            if (snsData != null && TextUtils.isEmpty(snsData.openView)) {
                ServiceUtils.Companion.notifyCancel(this, MessageReceivingService.getNotifyID(snsData.openView));
            }
        }
        return snsData;
    }

    /**
     * Returns 0 when the notification was fully handled here and -1 when checkSNSPage should fall
     * back to its generic alert or URL handling; a load chat for another load also returns -1. Ids
     * are parsed with Long.parseLong, which throws on non-numeric text.
     */
    private int checkSNSSpecial(MessageReceivingService.SNSData snsData) {
        // Load chat is only handled inline while dispatch is current, and then mDispatchFragment
        // must exist. The page is LoadChat only when the id parsed as a long.
        if ("load_chat".equals(snsData.openView) && snsData.page == Page.LoadChat && (currentPage == Page.LoadChat || currentPage == Page.Dispatch)) {
            boolean checkIsCurrentLoad = mDispatchFragment.checkIsCurrentLoad(Long.parseLong(snsData.id));
            if (checkIsCurrentLoad) {
                mDispatchFragment.syncDataShowProgress();
                return 0;
            }
        } else if ("upgrade".equals(snsData.openView)) {
            // Background upgrade notifications go straight to the app market; foreground ones ask
            // first with the notification's alert.
            if (snsData.isBackground) {
                MyUtils.gotoAppMarket(this);
            } else {
                TripLogViewUtils.alert(this, false, true, snsData.alertTitle, snsData.alertBody,
                        (di, which) -> {
                            MyUtils.gotoAppMarket(this);
                        });
            }
            return 0;
        } else if ("expense_view".equals(snsData.openView) && !TextUtils.isEmpty(snsData.id)) {
            // Expense notifications without title and body open the expense at once; otherwise the
            // alert is dismissed before opening it.
            boolean isEmpty = TextUtils.isEmpty(snsData.alertTitle) && TextUtils.isEmpty(snsData.alertBody);
            if (isEmpty) {
                ExpenseEditFragment.notifyHandle(this, Long.parseLong(snsData.id));
            } else {
                TripLogViewUtils.alert(this, false, true, snsData.alertTitle, snsData.alertBody,
                        (di, which) -> {
                            di.dismiss();
                            ExpenseEditFragment.notifyHandle(this, Long.parseLong(snsData.id));
                        });
            }
            return 0;
        }
        return -1;
    }

    /**
     * Repairs stored data at most once per hour (3600000 ms through checkAndUpdateDate) and only
     * with cellular data or Wi-Fi on. The background pass geocodes addresses lacking coordinates,
     * reverse-geocodes coordinates lacking an address, re-saves trips without a vehicle, and gives
     * trips without a category the first category.
     */
    public static void fillInMissingData(final Context context) {
        if (!Preferences.checkAndUpdateDate(context, "FILL_IN_MISSING_DATA", 3600000L)) {
            return;
        }
        if (!AndroidUtils.isCellDataOn(context) && !AndroidUtils.isWifiOn(context)) {
            return;
        }
        TripLogViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                // Locations with an address, accuracy below 250 and a zero latitude or longitude
                // are geocoded. Errors are ignored per item so one failure does not stop the loop,
                // with a 10 ms pause between items.
                List<Location> locations = Location.query(context, Location.class, null,
                        "address IS NOT NULL AND address <> '' AND accuracy < 250 AND (latitude == 0 OR longitude == 0)");
                for (Location location : locations) {
                    try {
                        location.addressToCoordinates();
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }

                // The reverse pass fills the address and, only when the location has no name, the
                // place name; the location is saved only when an address was found.
                locations = Location.query(context, Location.class, null,
                        "latitude != 0 AND longitude != 0 AND (address IS NULL OR address = '')");
                for (Location location : locations) {
                    try {
                        NameAndAddress nameAndAddress = LocationUtilsAndroid.findAddress(context, location.latitude, location.longitude);
                        if (nameAndAddress != null && StringUtils.isNotEmpty(nameAndAddress.getAddress())) {
                            location.address = nameAndAddress.getAddress();
                            if (StringUtils.isNotEmpty(nameAndAddress.getName()) && StringUtils.isEmpty(location.name)) {
                                location.name = nameAndAddress.getName();
                            }
                            location.save();
                        }
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }

                // Trips with no vehicle are saved again with a null category argument.
                List<Trip> trips = Trip.query(context, Trip.class, null, "vehicle is null");
                for (Trip trip : trips) {
                    Trip.saveAsStored(context, trip, null);
                }

                // When no category exists a Business category is created first, so the following
                // pass always has one to assign.
                Category firstCategory = Category.getFirstCategory(context);
                if (firstCategory == null) {
                    firstCategory = new Category(context);
                    firstCategory.name = "Business";
                    firstCategory.purpose = Purpose.Business;
                    firstCategory.save();
                }
                trips = Trip.query(context, Trip.class, null, "category is null");
                for (Trip trip : trips) {
                    Trip.saveAsStored(context, trip, firstCategory);
                }
            }
        });
    }

    /**
     * Reports device and plan details to the server at most once a day (86400000 ms) and only with
     * internet on. It blocks on the advertising ID lookup and the HTTP request, so it must run off
     * the main thread. Push registration is sent before the email check, so it happens even
     * without an email.
     */
    public static void sendMobileUserInfo(final Context context) {
        if (!AndroidUtils.isInternetOn(context) ||
                !CommonPreferences.checkAndUpdateDate(context, "LAST_SEND_MOBILE_USER_INFO",
                        86400000L)) {
            return;
        }

        MessageReceivingService.sendRegistrationToServer(context);

        String email = CommonPreferences.getUserEmailWithDefault(context);
        if (StringUtils.isEmpty(email)) {
            return;
        }

        Date now = new Date();
        boolean inApp = false;
        // inApp becomes true at the first product with an active subscription period or a valid
        // one-time purchase, and the loop stops there, so it reflects any product rather than only
        // the last one.
        for (BillingProduct billingProduct : BillingProduct.values()) {
            if (billingProduct.isSubscription()) {
                inApp = DateUtils.isWithin(now, billingProduct.getSubscribedPeriod(context));
            } else {
                PurchaseStatus purchaseStatus = Preferences.getPurchaseStatus(context, billingProduct);
                inApp = PurchaseStatus.isValidPurchase(purchaseStatus);
            }
            if (inApp) {
                break;
            }
        }
        // The advertising ID is cached in preferences after the first read and is read only when
        // ad tracking is not limited; on failure it stays null and is left out of the URL.
        String adId = Preferences.getString(context, "adId", null);
        if (adId == null) {
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
                    adId = advertisingIdInfo.getId();
                    Preferences.setString(context, "adId", adId);
                }
            } catch (Exception ignored) {
            }
        }
        // Only the email is URI-encoded; the other values are appended as they are. The response
        // and any IOException are ignored.
        StringBuilder url = new StringBuilder(Sync.getServerUrl(context, "/email/mobileUser"));
        url.append("?email=");
        url.append(Uri.encode(email));
        url.append("&ver=");
        url.append(AndroidUtils.getAppVersion(context));
        url.append("&os=Android&osVer=");
        url.append(Build.VERSION.RELEASE);
        url.append("&country=");
        url.append(Locale.getDefault().getCountry());

        url.append("&sync=");
        url.append(Preferences.canSync(context));

        url.append("&inapp=");
        url.append(inApp);

        url.append("&plan=");
        url.append(Preferences.getPaymentPlan().name());
        if (adId != null) {
            url.append("&adId=");
            url.append(adId);
        }
        try {
            NetUtils.httpGet(url.toString());
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LanguageUtils returns before attachment, so the
        // activity uses its language configuration.
        super.attachBaseContext(LanguageUtils.changeLanguage(newBase));
    }

    public void changeFragment(BaseMainFragment fragment) {
        changeFragment(fragment, null);
    }

    /**
     * Replaces the container content outside gotoPage's bookkeeping: currentFragments and
     * currentPage change only when the fragment attaches, and the bottom menu and toolbar are left
     * as they are. Nothing happens once the fragment manager is destroyed.
     */
    public void changeFragment(BaseMainFragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.isDestroyed()) {
            fragment.setOnAttachCallback(activity -> {
                currentFragments.clear();
                currentFragments.add(fragment);
                setCurrentPage(fragment.getPage());
                return null;
            });
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            // commit throws after state has been saved, so state loss is allowed in that case.
            if (fragmentManager.isStateSaved()) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }


    /**
     * Destinations for gotoPage. Values travel between components as serializable intent extras
     * keyed by Page.class.getName().
     */
    public enum Page implements Serializable {
        Menu,
        Trip, Route,
        Gas, Time, Schedule, ScheduleEdit, Expense, Report, TimeOff, Approval, ApprovalManager,
        Concur, ChromeRiver, Vehicle, AdjustVehicleOdometer,
        Location, Activity, Rate, StateMileage, Data, Account, ConnectBank,
        InviteAccountant, Setting, Info, TripEdit, GasEdit, TimeEdit, ExpenseEdit, VehicleEdit,AutoStartOn,
        Parking, BackupDataSync, FrequentTrips, Ocr, Dispatch, UpcomingLoad, PastLoad, LoadChat, Notify,
        BatchSubmission, WorkSchedule;
        /**
         * Returns a new fragment on each call for pages with a standard fragment and null for the
         * rest (for example Route, Setting or LoadChat), which gotoPage's switch handles. Dispatch
         * is created with an empty mode string.
         */
        public BaseMainFragment getFragment() {
            BaseMainFragment fragment = null;
            switch (this) {
                case Trip:
                    fragment = new TripFragment();
                    break;
                case Gas:
                    fragment = new GasFragment();
                    break;
                case Time:
                    fragment = new TimeFragment();
                    break;
                case Schedule:
                    fragment = new ScheduleFragment();
                    break;
                case ScheduleEdit:
                    fragment = new ScheduleEditFragment();
                    break;
                case Expense:
                    fragment = new ExpenseFragment();
                    break;
                case Report:
                    fragment = new ReportsFragment();
                    break;
                case TimeOff:
                    fragment = new TimeOffFragment();
                    break;
                case Approval:
                    fragment = new ApprovalFragment();
                    break;
                case ApprovalManager:
                    fragment = new ApprovalManagerFragment();
                    break;
                case Concur:
                    fragment = new ConcurFragment();
                    break;
                case Vehicle:
                    fragment = new VehiclesFragment();
                    break;
                case AdjustVehicleOdometer:
                    fragment = new AdjustOdometerFragment();
                    break;
                case Location:
                    fragment = new LocationFragment();
                    break;
                case Activity:
                    fragment = new CategoryFragment();
                    break;
                case StateMileage:
                    fragment = new StateMileageFragment();
                    break;
                case Data:
                    fragment = new TransferFragment();
                    break;
                case Account:
                    fragment = new AccountFragment();
                    break;
                case InviteAccountant:
                    fragment = new InviteAccountantFragment();
                    break;
                case TripEdit:
                    fragment = new TripEditFragment();
                    break;
                case GasEdit:
                    fragment = new GasEditFragment();
                    break;
                case ExpenseEdit:
                    fragment = new ExpenseEditFragment();
                    break;
                case FrequentTrips:
                    fragment = new FrequentTripsFragment();
                    break;
                case Dispatch:
                    fragment = DispatchFragment.Companion.newInstance(null, "");
                    break;
                case BatchSubmission:
                    fragment = new BatchSubmissionFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

}
