/*
 * Builds a reports screen of mileage, cash-flow, expense and time charts, and starts the flow that
 * emails report files. onCreateView first asks checkPermission whether the plan allows reports;
 * only then does initData load the popup lists and run the grouped queries. Every query's where
 * clause comes from initWhereData, which also recomputes mDateStart and mDateEnd from the chosen
 * time rule. querySelectDate splits that range into month, day or week buckets and records their
 * bounds in mDatePointData for chart labels and tap read-outs. A change of year, rule, vehicle or
 * activity re-runs the queries and then changeUi. The email flow moves from a year or range choice
 * to a period, a report subtitle and a recipient, and then hands off to ReportGenerator.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.renderscript.Long2;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogSendReportsBinding;
import com.brinedex.triplog.databinding.RlItemTextViewBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.billing.BillingActivityUtils;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.account.AccountFragment;
import com.ralveto.triplog.module.accountUpgrade.PremiumTryActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.module.invite.InviteAccountantFragment;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.ViewUtilsKt;
import com.ralveto.triplog.views.MyBarChartView;
import com.ralveto.triplog.views.MyHistogramView;
import com.ralveto.triplog.views.MyPolylineHistogramView;
import com.ralveto.triplog.views.MySectorStatisticsView;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.dialog.DateRangeDialog;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.triplog.views.dialog.SimpleBottomListDialog;
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow;
import com.ralveto.type.DateRange;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ruffian.library.widget.RTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseMainFragment for the activity field and the getStr helper used throughout;
 * mContext holds the same host typed as MainActivity.
 */
public class ReportsFragment extends BaseMainFragment {

    private static final String YEAR_FREV_FORMAT = "";

    /**
     * Promotional image shown only on the basic plan; tapping it opens PremiumTryActivity.
     */
    private View img_basic_plan_report;
    /**
     * Filter bar holding the time rule, vehicle and activity selectors; checkPermission hides it
     * on the basic plan, so those users cannot change the filters.
     */
    private View ll_report_select_time;

    //select menu
    private TextView tv_report_select_time_rule;
    private TextView tv_report_select_vehicle;
    private TextView tv_report_select_activity;
    private View img_report_select_time_rule;
    private View img_report_select_vehicle;
    private View img_report_select_activity;

    /**
     * Tells MainActivity which of its pages this fragment is.
     */
    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Report;
    }

    //units
    private TextView tv_report_activity_time;
    private ListView lv_report_activity_msg;
    private TextView tv_report_activity_all_money;
    private View lv_report_activity_deduction;
    private TextView tv_report_mileage_time;
    private TextView tv_report_mileage_all_mileage;
    private MyHistogramView mhv_report_mileage_msg;
    private View rl_report_flow;
    private TextView tv_report_flow_time;
    private View ll_data_empty;
    private TextView tv_report_flow_all_money;
    private TextView tv_report_flow_expenses;
    private TextView tv_report_flow_income;
    private MyPolylineHistogramView mphv_report_flow_msg;
    private View rl_report_category;
    private TextView tv_report_category_time;
    private MyBarChartView mbcv_report_category_msg;
    private View sv_data;
    private View rl_default;
    private ImageView img_reports_empty;
    private TextView tv_default;
    private RTextView btn_upgrading;

    private View rl_report_time;
    private TextView tv_report_time_title;
    private TextView tv_report_time_time;
    private MyBarChartView mbcv_report_time_msg;
    private TextView tv_report_time_all_time;
    private View lv_report_time_all_time_tab;

    private View rl_report_activity_time;
    private View rl_report_mileage_time;


    private View mView;
    /**
     * This spinner belongs to the activity layout, not to mView, so findView looks it up through
     * activity.
     */
    private SpinnerOkView<String> spn_main_menu_month;
    private NormalListPopupWindow<String> selectTimeRulePopup;//日期範圍
    private NormalListPopupWindow<Vehicle> selectVehiclePopup;//選擇車輛
    private NormalListPopupWindow<Category> selectActivityPopup;//選擇activity

    /**
     * Set only by the year spinner callback; while it is null, checkIsThisYear returns false and
     * the time rule popup is filled from report_time_rule_2.
     */
    private String mSelectYear;//選擇年份
    /**
     * Must equal one of the strings in mSelectTimeRuleData: changeStartEndTime matches it against
     * resource strings, and querySelectDate finds its position with indexOf to choose how the
     * range is bucketed.
     */
    private String mClickTimeRule;//選擇的日期範圍
    /**
     * Filled from report_time_rule_1 at init and refilled from report_time_rule_1 or
     * report_time_rule_2 each time the time rule popup opens; entry positions decide both the
     * bucketing mode and month offsets.
     */
    private ArrayList<String> mSelectTimeRuleData;//日期範圍
    /**
     * Null at first; initWhereData adds a vehicle filter only when the chosen vehicle has a
     * non-null id, and year -1 marks the all-vehicles placeholder for the labels.
     */
    private Vehicle mClickVehicle;//選擇的車輛
    private ArrayList<Vehicle> mSelectVehicle;//選擇車輛
    private ArrayList<Category> mSelectActivity;//選擇activity
    /**
     * Null at first; as with vehicles, a category filter is added only when the chosen entry has a
     * non-null id.
     */
    private Category mClickActivity;//選擇的activity
    /**
     * Start and end of the current range in epoch milliseconds, recomputed by every initWhereData
     * call; queries use the start as inclusive and the end as exclusive.
     */
    private long mDateStart;//時間開始(導致UI更新的數據)
    private long mDateEnd;//時間結束(導致UI更新的數據)
    /**
     * Taken from the whole-range histogram entry; when it is zero, changeUi hides the mileage
     * card.
     */
    private float distanceAll;//所有距離
    /**
     * Sum of mileage deductions over every category row, including rows under 1 unit of mileage
     * that are left out of the list.
     */
    private float mAllDeduction;//所有稅務減免

    private ReportsMileageListAdapter mMileageListAdapter;
    /**
     * Cleared and refilled in place by initMileageListData; the adapter built from it in
     * setAdapter is refreshed by changeUi.
     */
    private ArrayList<ReportsMileageListAdapter.ReportsMileageListData> mMileageListData;//里程花費
    /**
     * Replaced on each queryCategoryData call with one Trip per category whose numeric columns are
     * sums.
     */
    private List<Trip> mResultCategoryData;//查詢results得到的數據
    /**
     * One histogram entry per bucket, in bucket order, so list position matches the key in
     * mDatePointData.
     */
    private List<MyHistogramView.MyHistogramData> mResultDateData;//查詢results得到的數據
    /**
     * Whole-range mileage total with an empty label; its value becomes distanceAll.
     */
    private MyHistogramView.MyHistogramData mHistogramDataAll;
    /**
     * At most five bar entries, one per expense type, each an absolute summed cost.
     */
    private List<MyBarChartView.MyBarChartData> mExpenseDeductionsData;//扣除開銷
    /**
     * One income/expense pair per bucket, in the same order as mDatePointData.
     */
    private ArrayList<MyPolylineHistogramView.MyPolylineHistogramData> mCashFlowData;//現金流
    /**
     * Whole-range income (top) and expense (bottom) totals with an empty label.
     */
    private MyPolylineHistogramView.MyPolylineHistogramData mPolylineHistogramDataAll;//現金流
    private float mExpensesAll;//開銷總計
    private float mIncomeAll;//收入總計
    /**
     * Maps a bucket index to a one-entry map from bucket start to bucket end; getTitleDateString
     * and getChangeDate read that single entry. querySelectDate clears it, so only the latest
     * query's buckets remain, and the mileage and cash-flow queries build identical buckets.
     */
    private SparseArray<Map<Long, Long>> mDatePointData = new SparseArray<>();//日期 name,index 從0開始
    /**
     * Set by querySelectDate before the bucket queries run, so getTitleDateString picks the
     * matching label format while those queries build their entries.
     */
    private int selectMode = 1;//選擇模式 1年 2周 3月
    private int mSpinnerPosition = 0;
    private List<MyBarChartView.MyBarChartData> mTimeData;//Time report data
    /**
     * Formatted total of all kept time categories, in whole minutes.
     */
    private String mTimeTotalTimeString = "";//total time string
    /**
     * Initially the current moment; changeYear replaces it with a date built from the chosen year.
     * The whole-year, year-bucket and month-name rules compute from it, while the week, month and
     * last-7-days rules call DateUtils without it.
     */
    private Date startDate = new Date();
    /**
     * Set in onAttach and used wherever a MainActivity is needed, such as changeFragment, and as
     * the Context for queries.
     */
    private MainActivity mContext;
    /**
     * Starts at 0 and changes only when a year is picked in the send-report dialog;
     * onEmailReportButtonClick checks report purchase against whatever value it holds then.
     */
    private int reportYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarBack(getStr(R.string.Reports), 3);//set action bar Title&back
        setActionButton(1);//set right button menu

        // Default rule before any view exists; initDateRange may replace it on resume with a rule
        // passed in the fragment arguments.
        mClickTimeRule = getStr(R.string.reports_time_rule_last_7_days);//last 7 days by default
        initHelpBubble();
    }

    /**
     * Chooses one tutorial entry according to FlavorUtils.isMBurse() and passes the list to the
     * activity's help bubble.
     */
    private void initHelpBubble() {
        ArrayList<HelpBubbleRvAdapter.HelpBubbleData> lists = new ArrayList<>();
        if (FlavorUtils.isMBurse()) {
            lists.add(new HelpBubbleRvAdapter.HelpBubbleData(getStr(R.string.reports_fragment_tutorial_bubble), "1:22", "JPSkbc2F6hU", "https://media.example/reports/android-reports.jpg"));
        } else {
            lists.add(new HelpBubbleRvAdapter.HelpBubbleData(getStr(R.string.reports_fragment_comprehensive_reports), "1:04", "YYhPo36MKho", "https://media.example/reports/comprehensive-tax.jpg"));
        }
        activity.showHelpBubble(lists);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mContext = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the labels are set, so a rule passed in the arguments is already in
        // mClickTimeRule when the time rule label is written.
        initDateRange();

        // An empty rule falls back to the whole-year label.
        tv_report_select_time_rule.setText(TextUtils.isEmpty(mClickTimeRule) ? getStr(R.string.reports_fragment_whole_year) : mClickTimeRule);

        // Year -1 marks the all-vehicles placeholder added first in initPopupData.
        if (mClickVehicle != null && mClickVehicle.year != -1) {
            String vehicleName = mClickVehicle.toString();
            // Long names are cut to their first 9 characters plus three dots: a 15-character name
            // shows as 12 characters. The popup listener in initPopupWindow sets the full name
            // without this cut, so the label can differ until the next resume.
            if (vehicleName.length() > 12) {
                vehicleName = vehicleName.substring(0, 9) + "...";
            }
            tv_report_select_vehicle.setText(vehicleName);
        } else {
            tv_report_select_vehicle.setText(getStr(R.string.reports_fragment_all_vehicles));
        }
        if (mClickActivity == null) {
            tv_report_select_activity.setText(getStr(R.string.AllActivities));
        } else {
            String activityName = mClickActivity.toString();
            // Same cut as for vehicles: anything over 12 characters becomes 9 characters and three
            // dots.
            if (activityName.length() > 12) {
                activityName = activityName.substring(0, 9) + "...";
            }
            tv_report_select_activity.setText(activityName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reports, container, false);
        // Must run first: setListener and every later step use the view fields it assigns.
        findView();
        // Registered even when reports are locked, because the upgrade button and the bottom menu
        // button need their handlers in every case.
        setListener();///init listener
        // Data, popups, adapter, year menu and UI tweaks are set up only when checkPermission
        // allows reports. Charts are filled later by changeUi, which runs from clickPopupWindow or
        // changeYear, not here.
        if (checkPermission()) {
            initData();//init data
            initPopupWindow();//init select popupWindow
            setAdapter();//setAdapter
            initMenu();//init menu
            initUi();
        }
        return mView;
    }

    private void initUi() {
        // When mileage rates are hidden, the deduction total and its row are removed from the
        // activity card.
        if (!Preferences.showMileageRates(activity)) {
            tv_report_activity_all_money.setVisibility(View.GONE);
            lv_report_activity_deduction.setVisibility(View.GONE);
        }

        // The bottom center button starts the email-report flow (see setListener); it is hidden
        // when FlavorUtils.isMBurse() is true.
        activity.getImgb_bottom_center_menu().setVisibility(FlavorUtils.isMBurse() ? View.GONE : View.VISIBLE);

        // The time card title follows the hours preference, choosing between the TimeClock and
        // Timesheet strings, upper-cased.
        tv_report_time_title.setText(getStr(Preferences.isUseHours(getActivity()) ? R.string.TimeClock : R.string.Timesheet).toUpperCase());
    }

    /**
     * Returns true only for the basic plan or a power_user_package purchase; test-drive users and
     * every other plan get false, which skips all data loading in onCreateView and leaves the
     * default panel with a message.
     */
    private boolean checkPermission() {
        if (Preferences.isTestDriver()) {
            sv_data.setVisibility(View.GONE);
            img_basic_plan_report.setVisibility(View.GONE);
            tv_default.setText(activity.getResources().getText(R.string.reports_test_empty));
            btn_upgrading.setText(activity.getResources().getText(R.string.reports_test_btn_empty));
            return false;
        } else {
            // Basic plan: the charts stay, but the filter bar is hidden and the year spinner
            // disabled, so these users see only the default rule for the default year.
            if (Preferences.isBasicPlan(activity)) {//基础版本
                rl_default.setVisibility(View.GONE);
                ll_report_select_time.setVisibility(View.GONE);
                img_basic_plan_report.setVisibility(View.VISIBLE);
                spn_main_menu_month.setEnabled(false);
                return true;
            } else {
                // Power users get the data area with neither the default panel nor the promotional
                // image.
                if (Preferences.isPurchased(activity, BillingProduct.power_user_package)) {//高级版本开放所有权限
                    rl_default.setVisibility(View.GONE);
                    img_basic_plan_report.setVisibility(View.GONE);
                    return true;
                } else {//非基础版和高级版，
                    sv_data.setVisibility(View.GONE);
                    img_basic_plan_report.setVisibility(View.GONE);
                    tv_default.setText(activity.getResources().getText(R.string.reports_fragment_upgrade_plan_body));
                    btn_upgrading.setText(activity.getResources().getText(R.string.general_upgrade_plan));
                    // The upgrade button appears only for real customers; others see the message
                    // alone.
                    btn_upgrading.setVisibility(Preferences.isRealCustomer(activity) ? View.VISIBLE : View.GONE);
                    return false;
                }

            }
        }
    }

    private void initMenu() {
        // getYearList returns years newest first, so spinner position 0 is the latest tax year.
        List<String> spinnerArray = new ArrayList<>(getYearList());
        spn_main_menu_month.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_white, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Picking a year stores its position and text, then reloads everything through changeYear.
        spn_main_menu_month.setData(spinnerArray, (position, value) -> {
            mSpinnerPosition = position;
            mSelectYear = spinnerArray.get(position);
            changeYear(mSelectYear);
            return true;
        }, true);
    }

    /**
     * all data initialization
     */
    private void initData() {
        // Fresh lists are created on each call, so setAdapter must run after this to bind the
        // adapter to the current mMileageListData.
        mMileageListData = new ArrayList<>();
        mResultCategoryData = new ArrayList<>();
        mResultDateData = new ArrayList<>();
        mExpenseDeductionsData = new ArrayList<>();
        mCashFlowData = new ArrayList<>();
        mDatePointData = new SparseArray<>();
        mTimeData = new ArrayList<>();
        // Must come before initQueryData, because querySelectDate and changeStartEndTime read
        // mSelectTimeRuleData.
        initPopupData(mContext);//init select data
        initQueryData();//init query Data
        // Reads mResultCategoryData, which initQueryData has just filled, so the order of these
        // two calls matters.
        initMileageListData();
    }

    /**
     * Applies a time rule passed in the fragment arguments under the key date_Range. Only the
     * values Last Week and Last Month are recognised; any other value returns early and keeps the
     * current rule.
     */
    private void initDateRange() {

        Bundle bundle = getArguments();
        // getSerializable only tests that the key is present; the value is then read as a String.
        if (bundle != null && bundle.getSerializable("date_Range") != null) {
            String dateRangeName = bundle.getString("date_Range", null);

            if ("Last Week".equals(dateRangeName)) {
                mClickTimeRule = getStr(R.string.reports_time_rule_last_week);
            } else if ("Last Month".equals(dateRangeName)) {
                mClickTimeRule = getStr(R.string.reports_time_rule_last_month);
            } else {
                return;
            }
            tv_report_select_time_rule.setText(mClickTimeRule);
            // mSelectTimeRuleData is still null when checkPermission blocked initData, so no query
            // runs then. The arguments are not removed, so each resume applies the rule again and
            // reloads the data.
            if (mSelectTimeRuleData != null) {
                clickPopupWindow();
            }
        }
    }

    /**
     * init popup's data
     */
    private void initPopupData(Context context) {
        mSelectTimeRuleData = new ArrayList<>();
        mSelectVehicle = new ArrayList<>();
        mSelectActivity = new ArrayList<>();

        String[] reportTimeRule;
        // Starts from report_time_rule_1; setListener swaps in the other array when the chosen
        // year is not the current one.
        reportTimeRule = getResources().getStringArray(R.array.report_time_rule_1);
        Collections.addAll(mSelectTimeRuleData, reportTimeRule);

        // Placeholder with year -1 goes first, so the first popup entry means all vehicles; the
        // vehicle popup binder labels entries with a null id the same way.
        Vehicle vehicle = new Vehicle();
        vehicle.year = -1;
        mSelectVehicle.add(vehicle);
        mSelectVehicle.addAll(Vehicle.query(context, Vehicle.class));

        // Placeholder category named AllActivities goes first; initWhereData adds no category
        // filter for it when its id is null.
        Category category = new Category();
        category.name = getStr(R.string.AllActivities);
        mSelectActivity.add(category);
        mSelectActivity.addAll(Category.getAllActiveWithOrder(context));
    }

    /**
     * Builds the pie-slice rows for the activity card from mResultCategoryData. Example:
     * categories with 30, 10 and 0.5 units sum to 40.5; the first gets 30/40.5*360, about 266.7
     * degrees, titled 74% because the cast truncates 74.07. The 0.5 row is skipped, so truncated
     * titles can add up to less than 100%.
     */
    private void initMileageListData() {
        mMileageListData.clear();
        float sum = 0;
        mAllDeduction = 0;
        //小計里程
        for (Trip r : mResultCategoryData) {
            sum = sum + r.getMileage();
        }
        for (int i = 0; i < mResultCategoryData.size(); i++) {
            Trip r = mResultCategoryData.get(i);
            // The deduction is added before the mileage check, so skipped small rows still count
            // toward mAllDeduction.
            mAllDeduction = mAllDeduction + r.getMileageDeduction();
            // When sum is 0, every row is under 1 and skipped here, so the division by sum below
            // never runs with a zero divisor.
            if (r.getMileage() < 1) continue;
            ReportsMileageListAdapter.ReportsMileageListData d = new ReportsMileageListAdapter.ReportsMileageListData();
            MySectorStatisticsView.SectorChartData sectorData = new MySectorStatisticsView.SectorChartData();
            sectorData.setExtent(r.getMileage() / sum * 360);
            sectorData.setTitle((int) (r.getMileage() / sum * 100) + "%");
            d.setTrip(r);
            d.setSectorChartData(sectorData);
            mMileageListData.add(d);
        }
    }

    private void initQueryData() {
        // Where types: 1 is the date range plus the filters, 2 is the filters alone because the
        // bucket queries add their own date bounds, and 3 bounds startTime with no vehicle or
        // activity filter. Each call also recomputes mDateStart and mDateEnd.
        queryCategoryData(initWhereData(1));//Query category data
        queryDateData(initWhereData(2));//Query date data
        queryCashFlowData(initWhereData(2));//Query cash flow data
        queryDeductionsData(initWhereData(1));//Query Deductions data
        queryTimeData(initWhereData(3));//get time data
    }

    /**
     * Groups time entries by category with summed seconds, largest first, and builds one bar per
     * category that has a non-zero total.
     */
    private void queryTimeData(String where) {
        mTimeData.clear();
        long all = 0;
        String[] PROJECTION = {
                " timeCategory ",
                " startTime ",
                " SUM ( seconds ) as seconds ",
        };
        List<TimeEntry> timeEntries = TimeEntry.query(mContext, TimeEntry.class, PROJECTION, where, " timeCategory ", null, " seconds DESC ", null);
        for (int i = 0; i < timeEntries.size(); i++) {
            TimeEntry timeEntry = timeEntries.get(i);
            if (timeEntry.seconds == 0) continue;
            String timeCategoryName = "";
            String rate = "";
            // The rate is appended only when the category exists and has a non-zero hourly rate.
            if (timeEntry.timeCategory != null && timeEntry.timeCategory.hourlyRate != 0) {
                rate = " | " + CommonPreferences.currencyString(timeEntry.timeCategory.hourlyRate, 0);
            }
            // Integer division drops the leftover seconds: 5,430 seconds is passed as 90 minutes.
            String minStr = DateUtils.getDurationMinuteString(timeEntry.seconds / 60) + rate;

            if (timeEntry.timeCategory != null) {
                timeCategoryName = timeEntry.timeCategory.name;
            }
            int color = TimeCategory.getAndroidColor(activity, timeEntry.timeCategory);
            MyBarChartView.MyBarChartData myD = new MyBarChartView.MyBarChartData(minStr, timeCategoryName, timeEntry.seconds, color);
            mTimeData.add(myD);
            // Only categories that get a bar add to the total, so zero rows cannot change it.
            all = all + timeEntry.seconds;
        }
        mTimeTotalTimeString = DateUtils.getDurationMinuteString(all / 60);
    }

    /**
     * Groups non-income expenses by type with summed cost, ordered by that sum, and keeps the
     * first five non-zero types for the category bar chart.
     */
    private void queryDeductionsData(String where) {
        mExpenseDeductionsData.clear();
        String[] PROJECTION = {
                " type ",
                " date ",
                " SUM ( cost ) as cost ",
        };
        where = where + " AND type != 'Income' ";
        List<Expense> expenses = Expense.query(mContext, Expense.class, PROJECTION, where, " type ", null, " cost DESC ", null);
        for (int i = 0; i < expenses.size(); i++) {
            Expense expense = expenses.get(i);
            // Absolute value, so negative and positive cost sums chart the same way.
            float amount = Math.abs(expense.getTransAmount());
            if (amount == 0) continue;
            //最多5行数据
            if (mExpenseDeductionsData.size() < 5) {
                MyBarChartView.MyBarChartData myD = new MyBarChartView.MyBarChartData(CommonPreferences.currencyString(amount), expense.getTransactionType().name, amount, null);
                mExpenseDeductionsData.add(myD);
            }
        }
    }

    /**
     * Groups trips by category and sums their cost columns. Distance uses stored meters when
     * positive, otherwise the odometer difference times getMeters(1f); if that factor were 1000, a
     * trip with odometers 100 and 112 and no meters would add 12,000.
     */
    private void queryCategoryData(String where) {
        String[] PROJECTION = {
                " category ",
                " date ",
                " SUM ( startOdometer ) as startOdometer ",
                " SUM ( endOdometer ) as endOdometer ",
                " SUM ( IIF(meters > 0, meters, (endOdometer - startOdometer) * " + Preferences.getUnitSystem().getMeters(1f) + ") ) as meters ",
                " SUM ( parking ) as parking ",
                " SUM ( toll ) as toll",
                " SUM ( scale ) as scale ",
                " SUM ( lumpers ) as lumpers",
        };
        try {
            // Sorted by summed meters, so the largest category comes first in the activity list.
            mResultCategoryData = Trip.query(mContext, Trip.class, PROJECTION, where, "  category  ", null, " meters DESC ", null);
        } catch (SQLiteException sqe) {
            //fall back to plain meters when IIF is not supported
            PROJECTION[4] = " SUM ( meters ) as meters ";
            mResultCategoryData = Trip.query(mContext, Trip.class, PROJECTION, where, "  category  ", null, " meters DESC ", null);
        }
    }

    /**
     * Fills the cash-flow buckets and whole-range totals, then shows or hides the cash-flow card;
     * changeUi later repeats the same visibility test.
     */
    private void queryCashFlowData(String where) {
        mCashFlowData.clear();
        mExpensesAll = 0;
        mIncomeAll = 0;
        String[] PROJECTION = {
                " type ",
                " date ",
                " SUM ( cost ) as cost ",
        };
        // Mode 2 sends every bucket into mCashFlowData and the total into
        // mPolylineHistogramDataAll, which the next two lines read.
        querySelectDate(where, PROJECTION, 2);
        mIncomeAll = mPolylineHistogramDataAll.getNumTop();
        mExpensesAll = mPolylineHistogramDataAll.getNumBottom();

        // Math.abs leaves zero unchanged, so the card is hidden only when both totals are exactly
        // zero.
        if (Math.abs(mIncomeAll) == 0 && Math.abs(mExpensesAll) == 0) {
            rl_report_flow.setVisibility(View.GONE);
        } else {
            rl_report_flow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the mileage histogram buckets and sets distanceAll from the whole-range entry.
     */
    private void queryDateData(String where) {
        mResultDateData.clear();
        distanceAll = 0;
        String[] PROJECTION = {
                " date ",
                " SUM ( startOdometer ) as startOdometer ",
                " SUM ( endOdometer ) as endOdometer ",
                " SUM ( meters ) as meters ",
        };
        querySelectDate(where, PROJECTION, 1);
        distanceAll = mHistogramDataAll.getNum();
    }

    /**
     * Chooses bucketing by the rule's position in mSelectTimeRuleData: position 0 gives twelve
     * month buckets, positions 1 and 2 give seven daily buckets, and any other position gives
     * weekly buckets. A rule missing from the list gets index -1 and takes the weekly path, and
     * reordering the resource arrays changes which rules bucket how.
     */
    private void querySelectDate(String where, String[] PROJECTION, int selectType) {
        int index = mSelectTimeRuleData.indexOf(mClickTimeRule);
        // Cleared before bucketing so stale bounds from an earlier rule cannot label the new
        // buckets.
        mDatePointData.clear();
        if (index == 0) {//年 12个月
            selectMode = 1;
            queryDateYear(PROJECTION, where, selectType);
        } else if (index == 1 || index == 2) {//周 7天
            selectMode = 2;
            queryDateWeek(PROJECTION, where, selectType);
        } else {//月 4周 or 更多周
            selectMode = 3;
            queryDateMonth(PROJECTION, where, selectType);
        }
    }

    /**
     * Builds weekly buckets that cover mDateStart..mDateEnd widened to whole weeks. Example with
     * Sunday as the week start: a range starting on a Wednesday begins its first bucket on the
     * Sunday before; the end is pushed to the last second of the week holding mDateEnd.
     */
    private void queryDateMonth(String[] PROJECTION, String where, int selectType) {
        long startTime;
        long endTime;
        Calendar calendar = DateUtils.initCalendar(new Date(mDateStart));
        calendar.setFirstDayOfWeek(Preferences.getWeekStartDay(activity));
        // Setting DAY_OF_WEEK moves within the current week as defined by the first day just set,
        // so the start can only move back or stay, never forward.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());//the account's week start day
        startTime = calendar.getTimeInMillis();//First day start time

        calendar.setTime(new Date(mDateEnd));
        // This moves to the first day of the end week. Adding 6 days and then taking off one second
        // gives the last second of its last day.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());//the account's week start day
        calendar.add(Calendar.DATE, 6);//last day of the week
        calendar.add(Calendar.SECOND, -1);
        endTime = calendar.getTimeInMillis();

        // One week in milliseconds, which is 604,800,000. The first bucket starts on the account's
        // week start day of the week holding mDateStart.
        long dateLimit = 7 * 24 * 60 * 60 * 1000L;
        // At most six buckets; the loop stops as soon as a bucket would start after endTime, so a
        // range over five weeks gives five buckets.
        for (int i = 0; i < 6; i++) {
            long pStart;
            long pEnd;
            pStart = (i * dateLimit) + startTime;
            if (pStart > endTime) break;
            // Each bucket's end is its last millisecond, and its label's end date comes from this
            // value.
            pEnd = dateLimit - 1 + pStart;
            // Type-2 filter strings are empty or begin with AND, so they append directly after the
            // bucket bounds.
            String newWhere = " date >= " + pStart + " AND date < " + pEnd + " " + where;
            // A new single-entry map per bucket keeps start and end paired for getTitleDateString
            // and getChangeDate.
            Map<Long, Long> map = new HashMap<>();
            map.put(pStart, pEnd);
            mDatePointData.put(i, map);
            if (selectType == 1) {
                mResultDateData.add(initResultDateData(PROJECTION, newWhere, i));
            } else {
                mCashFlowData.add(initResultCashFlow(PROJECTION, newWhere, i));
            }
        }
        if (selectType == 1) {
            // The total uses the unwidened mDateStart..mDateEnd range, so it can be smaller than
            // the sum of the weekly buckets, which cover whole weeks. Index -1 gives an empty
            // label.
            mHistogramDataAll = initResultDateData(PROJECTION, initWhereData(1), -1);
        } else {
            mPolylineHistogramDataAll = initResultCashFlow(PROJECTION, initWhereData(1), -1);
        }
    }

    /**
     * Seven daily buckets starting at mDateStart. For a range starting at midnight, bucket 0 ends
     * at mDateStart + 86,399,999 and bucket 6 starts six days later.
     */
    private void queryDateWeek(String[] PROJECTION, String where, int selectType) {
        for (int i = 0; i < 7; i++) {
            long pStart;
            long pEnd;
            // Daily buckets are counted in whole days from mDateStart. Like the monthly ones, each
            // ends on its last millisecond, whose date the bar's label shows.
            pStart = (i * android.text.format.DateUtils.DAY_IN_MILLIS) + mDateStart;
            pEnd = mDateStart + android.text.format.DateUtils.DAY_IN_MILLIS * (i + 1) - 1;
            String newWhere = " date >= " + pStart + " AND date < " + pEnd + " " + where;
            Map<Long, Long> map = new HashMap<>();
            map.put(pStart, pEnd);
            mDatePointData.put(i, map);
            if (selectType == 1) {
                mResultDateData.add(initResultDateData(PROJECTION, newWhere, i));
            } else {
                mCashFlowData.add(initResultCashFlow(PROJECTION, newWhere, i));
            }
        }

        if (selectType == 1) {
            // As with the other modes, the total covers mDateStart..mDateEnd, which can be longer
            // or shorter than the seven buckets, depending on the rule.
            mHistogramDataAll = initResultDateData(PROJECTION, initWhereData(1), -1);
        } else {
            mPolylineHistogramDataAll = initResultCashFlow(PROJECTION, initWhereData(1), -1);
        }
    }

    /**
     * Twelve buckets, bucket i spanning month offset i from startDate as DateUtils computes it;
     * the year rule is the only one that reaches here.
     */
    private void queryDateYear(String[] PROJECTION, String where, int selectType) {
        for (int i = 0; i < 12; i++) {
            long pStart;
            long pEnd;
            pStart = DateUtils.getTimeOfMonthOffsetStart(startDate, i, activity, true);
            pEnd = DateUtils.getTimeOfMonthOffsetEnd(startDate, i, activity, true);
            // DateUtils supplies both bounds of each month here, and the query excludes the end
            // value itself.
            String newWhere = " date >= " + pStart + " AND date < " + pEnd + " " + where;
            Map<Long, Long> map = new HashMap<>();
            map.put(pStart, pEnd);
            mDatePointData.put(i, map);
            if (selectType == 1) {
                mResultDateData.add(initResultDateData(PROJECTION, newWhere, i));
            } else {
                mCashFlowData.add(initResultCashFlow(PROJECTION, newWhere, i));
            }
        }
        if (selectType == 1) {
            // The total uses the type-1 range from changeStartEndTime for the current rule, not
            // the twelve month bounds.
            mHistogramDataAll = initResultDateData(PROJECTION, initWhereData(1), -1);
        } else {
            mPolylineHistogramDataAll = initResultCashFlow(PROJECTION, initWhereData(1), -1);
        }
    }

    /**
     * Sums one bucket's expenses, grouped by type, into income and expense totals. Each row's
     * absolute amount goes to one side by its transaction type: rows of -50 (non-income) and 200
     * (income) give income 200 and expenses 50, which the card shows as net 150.
     */
    private MyPolylineHistogramView.MyPolylineHistogramData initResultCashFlow(String[] PROJECTION, String where, int index) {
        List<Expense> results = Expense.query(mContext, Expense.class, PROJECTION, where, " type  ", null, " date" + " DESC ", null);
        float income = 0;
        float expenses = 0;
        for (int i = 0; i < results.size(); i++) {
            Expense expense = results.get(i);
            float deduction = Math.abs(expense.getTransAmount());
            if (expense.getTransactionType().isIncome()) {
                income = income + deduction;
            } else {
                expenses = expenses + deduction;
            }
        }
        // Index -1 yields an empty title, which is how the whole-range total is built.
        return new MyPolylineHistogramView.MyPolylineHistogramData(getTitleDateString(index), income, expenses);
    }

    /**
     * Sums the mileage of one bucket's trips, grouped by date; only the distance and the bucket
     * title reach the returned histogram entry.
     */
    private MyHistogramView.MyHistogramData initResultDateData(String[] PROJECTION, String where, int index) {
        float distance = 0;
        List<Trip> results = Trip.query(mContext, Trip.class, PROJECTION, where, " date ", null, " date" + " DESC ", null);
        Trip totals = new Trip();
        for (int i = 0; i < results.size(); i++) {
            Trip r = results.get(i);
            totals.parking += r.parking;
            totals.toll += r.toll;
            totals.scale += r.scale;
            totals.lumpers += r.lumpers;
            totals.date = r.date;
            distance += r.getMileage();
        }
        return new MyHistogramView.MyHistogramData(getTitleDateString(index), distance);
    }

    /**
     * Builds a chart label for bucket index from the bounds in mDatePointData, using the format
     * chosen by selectMode: the abbreviated month name, the abbreviated weekday, or start and end
     * dates on two lines. Index -1 returns an empty string; any other index must already be in
     * mDatePointData.
     */
    private String getTitleDateString(int index) {
        if (index == -1)
            return "";
        String timeString = "";

        for (Map.Entry<Long, Long> entry : mDatePointData.get(index).entrySet()) {
            Date date = new Date(entry.getKey());
            if (selectMode == 1) {
                // The %tb and %ta conversions use the default locale, so labels follow the device
                // language.
                timeString = String.format("%tb", date);
            } else if (selectMode == 2) {
                timeString = String.format("%ta", date);
            } else if (selectMode == 3) {
                timeString = DateFormat.format(Constants.DATE_LABEL_FORMAT, entry.getKey())
                        + "-"
                        + "\n"
                        + DateFormat.format(Constants.DATE_LABEL_FORMAT, entry.getValue());
            }
        }
        return timeString;
    }

    /**
     * Returns a SQL where fragment for the given type and, as a side effect, refreshes mDateStart
     * and mDateEnd. Example: type 1 with vehicle id 4 and no activity gives date bounds followed
     * by AND vehicle = 4. Types other than 1, 2 and 3 return an empty string.
     */
    private String initWhereData(int whereType) {
        String vehicleWhere = "";
        String activityWhere = "";
        // Runs on every call, so each query sees the range for the current rule, vehicle and
        // activity even when the rule changed since the last query.
        changeStartEndTime();

        if (mClickVehicle != null && mClickVehicle.getId() != null) {
            vehicleWhere = " AND vehicle = " + mClickVehicle.getId();
        }
        if (mClickActivity != null && mClickActivity.getId() != null) {
            activityWhere = " AND category = " + mClickActivity.getId();
        }

        if (whereType == 1) {
            return " date >= " + mDateStart + " AND date < " + mDateEnd + vehicleWhere + activityWhere;
        } else if (whereType == 2) {
            return vehicleWhere + activityWhere;
        } else if (whereType == 3) {
            // Time entries use startTime and ignore the vehicle and activity filters.
            return " startTime >= " + mDateStart + " AND startTime < " + mDateEnd;
        }
        return "";
    }

    /**
     * Maps mClickTimeRule to mDateStart and mDateEnd. Named rules use DateUtils helpers; any other
     * rule is matched by position in mSelectTimeRuleData as a month offset from startDate.
     */
    private void changeStartEndTime() {
        if (getStr(R.string.reports_time_rule_whole_year).equals(mClickTimeRule)) {
            mDateStart = DateUtils.getTimeOfYearStart(startDate, activity, true);
            mDateEnd = DateUtils.getTimeOfYearEnd(startDate, activity, true);
        } else if (getStr(R.string.reports_time_rule_last_7_days).equals(mClickTimeRule)) {
            Long2 date7 = DateUtils.getLast7Days();
            mDateStart = date7.x;
            mDateEnd = date7.y;
        } else if (getStr(R.string.reports_time_rule_this_week).equals(mClickTimeRule)) {
            mDateStart = DateUtils.getTimeOfWeekStart();
            mDateEnd = DateUtils.getTimeOfWeekEnd();
        } else if (getStr(R.string.reports_time_rule_last_week).equals(mClickTimeRule)) {
            mDateStart = DateUtils.getTimeOfLastWeekStart();
            mDateEnd = DateUtils.getTimeOfLastWeekEnd();
        } else if (getStr(R.string.reports_time_rule_this_month).equals(mClickTimeRule)) {
            mDateStart = DateUtils.getTimeOfMonthStart();
            mDateEnd = DateUtils.getTimeOfMonthEnd();
        } else if (getStr(R.string.reports_time_rule_last_month).equals(mClickTimeRule)) {
            mDateStart = DateUtils.getTimeOfLastMonthStart();
            mDateEnd = DateUtils.getTimeOfLastMonthEnd();
        } else {
            int dateRuleSize = mSelectTimeRuleData.size();
            // With more than 13 entries, 5 is subtracted from the position; for example, in a
            // 14-entry list, position 8 becomes month offset 3. With 13 or fewer, position i is
            // offset i.
            int subtract = dateRuleSize > 13 ? 5 : 0;
            // Position 0 is never tried as a month, and a rule found nowhere leaves mDateStart and
            // mDateEnd at their previous values.
            for (int i = 1; i < dateRuleSize; i++) {
                if (mSelectTimeRuleData.get(i).equals(mClickTimeRule)) {
                    mDateStart = DateUtils.getTimeOfMonthStart(startDate, i - subtract);
                    mDateEnd = DateUtils.getTimeOfMonthEnd(startDate, i - subtract);
                    break;
                }
            }
        }
    }

    private void initPopupWindow() {
        // Each popup's selection updates the field and its label, then reloads through
        // clickPopupWindow.
        selectTimeRulePopup = new NormalListPopupWindow<>(mContext, mSelectTimeRuleData,
                (position, value) -> {
                    mClickTimeRule = value;
                    tv_report_select_time_rule.setText(mClickTimeRule);
                    clickPopupWindow();
                    return true;
                }, null);
        selectVehiclePopup = new NormalListPopupWindow<>(mContext, mSelectVehicle,
                (position, value) -> {
                    mClickVehicle = value;
                    if (value.year == -1) {
                        tv_report_select_vehicle.setText(getText(R.string.reports_fragment_all_vehicles));
                    } else {
                        // Shows the full name here; onResume shortens names over 12 characters on
                        // the next resume.
                        tv_report_select_vehicle.setText(mClickVehicle.toString());
                    }
                    clickPopupWindow();
                    return true;
                },
                (binding, binding1, data) -> {
                    // The row binder labels entries with a null id, such as the placeholder, as
                    // all vehicles; other rows use toString.
                    binding1.tv.setText(data.getId() == null ? getText(R.string.reports_fragment_all_vehicles) : data.toString());
                    return null;
                }
        );
        selectActivityPopup = new NormalListPopupWindow<>(mContext, mSelectActivity,
                (position, value) -> {
                    mClickActivity = value;
                    tv_report_select_activity.setText(mClickActivity.toString());
                    clickPopupWindow();
                    return true;
                }, null);
    }

    private void setAdapter() {
        mMileageListAdapter = new ReportsMileageListAdapter(mContext, mMileageListData);
        lv_report_activity_msg.setAdapter(mMileageListAdapter);
        // The list only displays rows; it is not meant to react to taps.
        lv_report_activity_msg.setClickable(false);
    }

    //所有的点击事件和点击位置判断
    private void setListener() {
        // Tapping a bar in either chart updates the card's figures and date range through
        // onClickMileageIndex or onClickCashFlowIndex.
        mhv_report_mileage_msg.setCallBack(this::onClickMileageIndex);
        mphv_report_flow_msg.setCallBack(this::onClickCashFlowIndex);
        // The rule list is rebuilt on every open: report_time_rule_1 when the chosen year is the
        // current one, report_time_rule_2 otherwise. mClickTimeRule is not reset, so it may not
        // appear in the new list until another rule is picked.
        tv_report_select_time_rule.setOnClickListener(view -> {
            mSelectTimeRuleData.clear();
            if (checkIsThisYear(mSelectYear)) {
                String[] reportTimeRule;
                reportTimeRule = getResources().getStringArray(R.array.report_time_rule_1);
                Collections.addAll(mSelectTimeRuleData, reportTimeRule);
            } else {
                String[] reportTimeRule;
                reportTimeRule = getResources().getStringArray(R.array.report_time_rule_2);
                Collections.addAll(mSelectTimeRuleData, reportTimeRule);
            }
            selectTimeRulePopup.notifyList(mSelectTimeRuleData);
            selectTimeRulePopup.show(tv_report_select_time_rule);
        });
        // The arrow icons forward taps to their labels so both open the same popup.
        img_report_select_time_rule.setOnClickListener(view -> tv_report_select_time_rule.performClick());
        tv_report_select_vehicle.setOnClickListener(view -> {
            selectVehiclePopup.notifyList(mSelectVehicle);
            selectVehiclePopup.show(tv_report_select_vehicle);
        });
        img_report_select_vehicle.setOnClickListener(view -> tv_report_select_vehicle.performClick());
        tv_report_select_activity.setOnClickListener(view -> {
            selectActivityPopup.notifyList(mSelectActivity);
            selectActivityPopup.show(tv_report_select_activity);
        });
        img_report_select_activity.setOnClickListener(view -> tv_report_select_activity.performClick());
        // Test-drive users are sent to registration, with the source recorded; everyone else
        // starts the email-report dialog.
        activity.getImgb_bottom_center_menu().setOnClickListener(view -> {
            if (Preferences.isTestDriver()) {
                CrashLoggerUtilsKt.fbSendClickBtnEvent(this, "test_drive", "Send email");
                Preferences.setTestDriveRegisterSource(activity, "popup-report");
                startActivity(new Intent(activity, RegisterActivity2.class));
            } else {
                onEmailReportButtonClick();
            }
        });
        // Test-drive users are sent to registration; everyone else goes to AccountFragment.
        btn_upgrading.setOnClickListener(view -> {
            if (Preferences.isTestDriver()) {
                CrashLoggerUtilsKt.fbSendClickBtnEvent(this, "test_drive", "Register to view reports");
                Preferences.setTestDriveRegisterSource(activity, "popup-report");
                startActivity(new Intent(activity, RegisterActivity2.class));
            } else {
                mContext.changeFragment(new AccountFragment());
            }
        });
        img_basic_plan_report.setOnClickListener(view -> startActivity(new Intent(activity, PremiumTryActivity.class)));
    }

    //find all views
    private void findView() {
        // Cast to the raw SpinnerOkView type, so the String type argument is not checked.
        spn_main_menu_month = (SpinnerOkView) activity.findViewById(R.id.spn_main_menu_month_1);
        img_basic_plan_report = mView.findViewById(R.id.img_basic_plan_report);
        ll_report_select_time = mView.findViewById(R.id.ll_report_select_time);
        tv_report_select_time_rule = (TextView) mView.findViewById(R.id.tv_report_select_time_rule);
        tv_report_select_vehicle = (TextView) mView.findViewById(R.id.tv_report_select_vehicle);
        tv_report_select_activity = (TextView) mView.findViewById(R.id.tv_report_select_activity);

        img_report_select_time_rule = mView.findViewById(R.id.img_report_select_time_rule);
        img_report_select_vehicle = mView.findViewById(R.id.img_report_select_vehicle);
        img_report_select_activity = mView.findViewById(R.id.img_report_select_activity);

        tv_report_activity_time = (TextView) mView.findViewById(R.id.tv_report_activity_time);
        lv_report_activity_msg = (ListView) mView.findViewById(R.id.lv_report_activity_msg);
        tv_report_activity_all_money = (TextView) mView.findViewById(R.id.tv_report_activity_all_money);
        lv_report_activity_deduction = mView.findViewById(R.id.lv_report_activity_deduction);
        tv_report_mileage_time = (TextView) mView.findViewById(R.id.tv_report_mileage_time);
        tv_report_mileage_all_mileage = (TextView) mView.findViewById(R.id.tv_report_mileage_all_mileage);
        mhv_report_mileage_msg = (MyHistogramView) mView.findViewById(R.id.mhv_report_mileage_msg);
        rl_report_flow = mView.findViewById(R.id.rl_report_flow);
        tv_report_flow_time = (TextView) mView.findViewById(R.id.tv_report_flow_time);
        ll_data_empty = mView.findViewById(R.id.ll_data_empty);
        tv_report_flow_all_money = (TextView) mView.findViewById(R.id.tv_report_flow_all_money);
        tv_report_flow_expenses = (TextView) mView.findViewById(R.id.tv_report_flow_expenses);
        tv_report_flow_income = (TextView) mView.findViewById(R.id.tv_report_flow_income);
        mphv_report_flow_msg = (MyPolylineHistogramView) mView.findViewById(R.id.mphv_report_flow_msg);
        rl_report_category = mView.findViewById(R.id.rl_report_category);
        tv_report_category_time = (TextView) mView.findViewById(R.id.tv_report_category_time);
        mbcv_report_category_msg = (MyBarChartView) mView.findViewById(R.id.mbcv_report_category_msg);
        sv_data = mView.findViewById(R.id.sv_data);

        rl_default = mView.findViewById(R.id.rl_default);
        img_reports_empty = (ImageView) mView.findViewById(R.id.img_reports_empty);
        tv_default = (TextView) mView.findViewById(R.id.tv_default);
        btn_upgrading = (RTextView) mView.findViewById(R.id.btn_upgrading);

        rl_report_time = mView.findViewById(R.id.rl_report_time);
        tv_report_time_title = (TextView) mView.findViewById(R.id.tv_report_time_title);
        tv_report_time_time = (TextView) mView.findViewById(R.id.tv_report_time_time);
        mbcv_report_time_msg = (MyBarChartView) mView.findViewById(R.id.mbcv_report_time_msg);
        tv_report_time_all_time = (TextView) mView.findViewById(R.id.tv_report_time_all_time);
        lv_report_time_all_time_tab = mView.findViewById(R.id.lv_report_time_all_time_tab);

        rl_report_activity_time = mView.findViewById(R.id.rl_report_activity_time);
        rl_report_mileage_time = mView.findViewById(R.id.rl_report_mileage_time);

        // The empty-state image follows the light or dark theme.
        img_reports_empty.setImageResource(FlavorUtils.isLightTheme(activity) ? R.drawable.img_reports_default_light : R.drawable.img_reports_default_dark);
    }

    /**
     * True when str contains the current year as four digits; null gives false.
     */
    private boolean checkIsThisYear(String str) {
        String format = (String) DateFormat.format("yyyy", new Date());
        return str != null && str.contains(format);
    }

    /**
     * options 改变后的所有调用
     */
    public void clickPopupWindow() {
        initQueryData();
        initMileageListData();
        changeUi();
    }


    /**
     * Pushes the latest query results into the labels, card visibility and charts. Must run after
     * initQueryData and initMileageListData, because it only reads their fields.
     */
    private void changeUi() {
        // Both ends are formatted as stored; mDateEnd is the exclusive bound that the queries use.
        String time = DateFormat.format(Constants.DATE_LABEL_FORMAT, mDateStart)
                + " - "
                + DateFormat.format(Constants.DATE_LABEL_FORMAT, mDateEnd);

        tv_report_flow_time.setText(time);
        tv_report_mileage_time.setText(time);
        tv_report_activity_time.setText(time);
        tv_report_category_time.setText(time);
        tv_report_time_time.setText(time);

        tv_report_mileage_all_mileage.setText(NumberUtils.toString(distanceAll, 1)
                + " " + CommonPreferences.getUnitSystem().getLength());
        tv_report_activity_all_money.setText(currencyString(mAllDeduction));
        tv_report_flow_all_money.setText(currencyString(mIncomeAll - mExpensesAll));
        tv_report_flow_income.setText(currencyString(mIncomeAll));
        tv_report_flow_expenses.setText(currencyString(mExpensesAll));
        tv_report_time_all_time.setText(mTimeTotalTimeString);

        //这种情况隐藏此布局
        if (mMileageListData == null || mMileageListData.isEmpty()) {
            rl_report_activity_time.setVisibility(View.GONE);
        } else {
            rl_report_activity_time.setVisibility(View.VISIBLE);
        }
        if (distanceAll == 0) {
            rl_report_mileage_time.setVisibility(View.GONE);
        } else {
            rl_report_mileage_time.setVisibility(View.VISIBLE);
        }
        if (mIncomeAll == 0 && mExpensesAll == 0) {
            rl_report_flow.setVisibility(View.GONE);
        } else {
            rl_report_flow.setVisibility(View.VISIBLE);
        }
        if (mExpenseDeductionsData == null || mExpenseDeductionsData.isEmpty()) {
            rl_report_category.setVisibility(View.GONE);
        } else {
            rl_report_category.setVisibility(View.VISIBLE);
        }
        if (mTimeData == null || mTimeData.isEmpty()) {
            rl_report_time.setVisibility(View.GONE);
        } else {
            rl_report_time.setVisibility(View.VISIBLE);
        }

        if (rl_report_activity_time.getVisibility() == View.GONE
                && rl_report_mileage_time.getVisibility() == View.GONE
                && rl_report_flow.getVisibility() == View.GONE
                && rl_report_category.getVisibility() == View.GONE
                && rl_report_time.getVisibility() == View.GONE) {
            ll_data_empty.setVisibility(View.VISIBLE);
        } else {
            ll_data_empty.setVisibility(View.GONE);
        }
        // The list was refilled in place, so the adapter is only notified.
        mMileageListAdapter.notifyDataSetChanged();
        // Each chart is rebuilt from its current list through the builder calls ending in
        // create().
        mbcv_report_category_msg
                .setAnimationMode(2)
                .setBarChartDatas(mExpenseDeductionsData)
                .setItemHeight(200)
                .create();
        mhv_report_mileage_msg
                .setAnimationMode(2)
                .setUnit(CommonPreferences.getUnitSystem().getLength())
                .setHistogramDatas(mResultDateData)
                .setTextXScale(1.3f)
                .create();
        mphv_report_flow_msg
                .setAnimationMode(2)
                .setUnit(CommonPreferences.getCurrencySymbol())
                .setHistogramDatas(mCashFlowData)
                .setTextXScale(1.3f)
                .create();
        mbcv_report_time_msg
                .setAnimationMode(2)
                .setBarChartDatas(mTimeData)
                .setItemHeight(200)
                .create();
    }

    /**
     * Shows one cash-flow bucket's figures and dates, or the whole-range totals for a negative
     * index. mCashFlowData and mDatePointData share indexes because both are filled in the same
     * loop.
     */
    private void onClickCashFlowIndex(int index) {
        if (index < 0) {
            tv_report_flow_all_money.setText(currencyString(mIncomeAll - mExpensesAll));
            tv_report_flow_income.setText(currencyString(mIncomeAll));
            tv_report_flow_expenses.setText(currencyString(mExpensesAll));
        } else {
            MyPolylineHistogramView.MyPolylineHistogramData md = mCashFlowData.get(index);
            tv_report_flow_all_money.setText(currencyString(md.getNumTop() - md.getNumBottom()));
            tv_report_flow_income.setText(currencyString(md.getNumTop()));
            tv_report_flow_expenses.setText(currencyString(md.getNumBottom()));
        }
        // getChangeDate returns the full range only for exactly -1; other indexes read bucket
        // bounds from mDatePointData.
        String time = getChangeDate(index);
        tv_report_flow_time.setText(time);
    }

    /**
     * Shows one mileage bucket's distance and dates, or the whole-range total for a negative
     * index.
     */
    private void onClickMileageIndex(int index) {
        if (index < 0) {
            tv_report_mileage_all_mileage.setText(NumberUtils.toString(distanceAll, 1)
                    + " " + CommonPreferences.getUnitSystem().getLength());
        } else {
            MyHistogramView.MyHistogramData md = mResultDateData.get(index);
            tv_report_mileage_all_mileage.setText(NumberUtils.toString(md.getNum(), 1)
                    + " " + CommonPreferences.getUnitSystem().getLength());
        }
        String time = getChangeDate(index);
        tv_report_mileage_time.setText(time);
    }

    private void changeYear(String year) {
        // Text that is not a number falls back to the current calendar year; the month and day
        // arguments are both 1.
        startDate = com.ralveto.util.DateUtils.getDate(NumberUtils.toInt(year, Calendar.getInstance().get(Calendar.YEAR)), 1, 1);
        // Reloads with the new startDate, which only the whole-year, year-bucket and month-name
        // rules read.
        initQueryData();
        initMileageListData();
        changeUi();
    }

    /**
     * Lists tax years newest first, from the current tax year back to the year of the earliest
     * trip, with one extra year when gas records predate that. Example: with a tax year starting
     * in month 7, today in month 3 of year Y and the first trip in year Y-3, the list is Y-1, Y-2,
     * Y-3.
     */
    public List<String> getYearList() {
        List<String> years = new ArrayList<>();

        Trip firstTrip = Trip.querySingle(activity, Trip.class, null, null, "date ASC");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // With no trips, start stays at the current date, so the list usually holds one year.
        if (firstTrip != null && firstTrip.date != null) {
            start.setTime(firstTrip.date);
        }

        int taxYearStartMonth = Preferences.getTaxYearStartMonth(activity);
        // Only the year of the first trip is kept; the month is forced to the tax-year start and
        // the day to 1.
        start.set(start.get(Calendar.YEAR), taxYearStartMonth - 1, 1, 0, 0, 0);

        Gas firstGas = Gas.querySingle(activity, Gas.class, null, "date < " + start.getTimeInMillis());
        // At most one extra year is added, however old the earliest gas record is.
        if (firstGas != null)
            start.add(Calendar.YEAR, -1);


        //before the tax year start month the current tax year began last year
        if ((end.get(Calendar.MONTH) + 1) < taxYearStartMonth) {
            end.add(Calendar.YEAR, -1);
        }

        // max is one less than the number of years listed, because the loop below includes both
        // ends.
        int max = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);//the display max year count

        for (int i = 0; i <= max; i++) {
            years.add("" + end.get(Calendar.YEAR));
            end.add(Calendar.YEAR, -1);
        }

        return years;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns the whole range for -1 or the bounds of bucket index, both formatted with
     * DATE_LABEL_FORMAT.
     */
    private String getChangeDate(int index) {
        String timeString;
        if (index == -1) {
            timeString = DateFormat.format(Constants.DATE_LABEL_FORMAT, mDateStart)
                    + " - "
                    + DateFormat.format(Constants.DATE_LABEL_FORMAT, mDateEnd);
        } else {
            long start = 0;
            long end = 0;
            // Each bucket map holds one entry, so the loop reads just that start and end.
            for (Map.Entry<Long, Long> entry : mDatePointData.get(index).entrySet()) {
                start = entry.getKey();
                end = entry.getValue();
            }
            timeString = DateFormat.format(Constants.DATE_LABEL_FORMAT, start)
                    + " - "
                    + DateFormat.format(Constants.DATE_LABEL_FORMAT, end);
        }
        return timeString;
    }

    /**
     * Formats the absolute value with two decimals and puts a minus in front of the whole string:
     * -12.5 becomes a minus sign followed by the formatted 12.50.
     */
    public static String currencyString(float num) {
        String s = CommonPreferences.currencyString(Math.abs(num), 2);
        if (num >= 0) {
            return s;
        } else {
            return "-" + s;
        }
    }

    /**
     * Opens the send-report dialog. Rows are years from the current calendar year down to the
     * first trip year, then a range option when a report is purchased for reportYear, then last 7
     * days on the basic plan.
     */
    public void onEmailReportButtonClick() {
        // Returns early when the activity is finishing, so no dialog opens on a closing screen.
        if (activity.isFinishing()) {
            return;
        }

        boolean basicPlan = Preferences.isBasicPlan(activity);


        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        int firstYear = Trip.firstYear(activity);

        final List<String> list = new ArrayList<>();
        // Years count down, so the newest is first; if firstYear is later than currYear, no year
        // rows are added.
        for (int i = currYear; i >= firstYear; i--) {
            list.add("" + i);
        }
        if (Preferences.isReportPurchased(activity, reportYear)) {
            // Power users see the date_range_check text, others the any_range text; only the first
            // is matched to open DateRangeDialog below.
            list.add(getStr(Preferences.isPurchased(activity, BillingProduct.power_user_package) ? R.string.reports_fragment_date_range_check : R.string.reports_fragment_any_range));
        }
        if (basicPlan) {
            list.add(getStr(R.string.reports_time_rule_last_7_days));
        }

        new SimpleBaseDialog<>(DialogSendReportsBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogSendReportsBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<DialogSendReportsBinding> dialog, DialogSendReportsBinding binding, Bundle extras) {
                // On the basic plan, the send header opens PremiumTryActivity, and its promotional
                // image is shown.
                binding.tvReportSend.setTextColor(FlavorUtils.getColor(activity, basicPlan ? 97 : 88));
                binding.imgReportSendBasic.setVisibility(basicPlan ? View.VISIBLE : View.GONE);
                ViewUtilsKt.onClickAntiShake(binding.tvReportSend, 500L, d -> {
                    startActivity(new Intent(activity, PremiumTryActivity.class));
                    return null;
                });
                ViewUtilsKt.onClickAntiShake(binding.rtvCancel, 500L, d -> {
                    dialog.dismiss(activity);
                    return null;
                });
                binding.rlReportSendList.setLayoutManager(new LinearLayoutManager(activity));
                binding.rlReportSendList.setAdapter(new SimpleAdapter<>(RlItemTextViewBinding::inflate, list, new SimpleAdapter.OnSimpleAdapterListener<RlItemTextViewBinding, String>() {
                    @Override
                    public void onSetItem(RlItemTextViewBinding binding1, String item) {
                        binding1.tvItem.setText(item);
                        // The last-7-days row keeps the normal color even on the basic plan, since
                        // it is the one option basic users can use.
                        if (getStr(R.string.reports_time_rule_last_7_days).equals(item)) {
                            binding1.tvItem.setTextColor(FlavorUtils.getColor(activity, 88));
                        } else {
                            binding1.tvItem.setTextColor(FlavorUtils.getColor(activity, basicPlan ? 97 : 88));
                        }
                    }

                    @Override
                    public void onClickItem(String value) {
                        // Last 7 days goes straight to the range flow; on the basic plan every
                        // other row opens the upgrade screen instead.
                        if (getStr(R.string.reports_time_rule_last_7_days).equals(value)) {//last 7 days
                            Long2 date7 = DateUtils.getLast7Days();
                            DateRange range = new DateRange(new Date(date7.x), new Date(date7.y));
                            selectedReportDateRange(range);
                        } else if (basicPlan) {
                            startActivity(new Intent(activity, PremiumTryActivity.class));
                        } else {//date range or year
                            // Rows containing the date_range_check text open a range picker; every
                            // other row is parsed as a year, and text that is not a number falls
                            // back to currYear.
                            if (value.contains(getStr(R.string.reports_fragment_date_range_check))) {
                                new DateRangeDialog(getStr(R.string.reports_fragment_select_date_range), getStr(R.string.reports_fragment_send_reports), null, range -> {
                                    selectedReportDateRange(range);
                                    return true;
                                }).show(ReportsFragment.this);
                            } else {
                                // Stored in the field so the next dialog checks purchase for this
                                // year.
                                reportYear = NumberUtils.toInt(value, currYear);
                                selectYearReports(reportYear);
                            }
                        }
                    }
                }));
                return Gravity.CENTER;
            }
        }).show(this);
    }

    /**
     * Offers every ReportPeriod by enum name for the chosen year. Purchased years go on to
     * emailReports; otherwise real customers get an upgrade prompt leading to the Account page,
     * and other users get no response.
     */
    private void selectYearReports(int year) {

        final boolean purchased = Preferences.isReportPurchased(activity, year);

        ReportPeriod[] values = ReportPeriod.values();
        final String[] items = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = values[i].name();
        }

        final List<String> list = Arrays.asList(items);

        new SimpleBottomListDialog<>(getStr(R.string.reports_fragment_choose_period), list, s -> s, (value, dialog) -> {
            if (purchased) {
                // The tapped text is mapped back to its enum by position, which works because list
                // holds the enum names in values order.
                ReportPeriod period = values[list.indexOf(value)];
                emailReports(year, period, false);
            } else {
                if (Preferences.isRealCustomer(activity)) {
                    TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.reports_fragment_purchase_reports_head), getStr(R.string.reports_fragment_purchase_reports_body),
                            getStr(R.string.Upgrade), getStr(android.R.string.cancel), (dialog1, which1) -> {
                                CrashLogger.log("ReportsFragment dialog listener calling gotoPage");
                                activity.gotoPage(MainActivity.Page.Account);
                            }, null);
                }
            }
            return true;
        }).show(this);
    }

    /**
     * Returns true when the isFloridaDot preference is set and it has taken over the send; callers
     * then stop. It first runs Sync.sync, aborts with an alert unless that returns DONE, and posts
     * the range's start and end times to the server, showing success only when the reply's message
     * field is OK.
     */
    private boolean isFloridaDotReport(final DateRange range) {
        // A null range returns false before the preference is checked, so the normal email flow
        // runs.
        if (range == null) {
            return false;
        }

        if (Preferences.isFloridaDot(activity)) {
            TripLogViewUtils.showProgressDialog(activity, getStr(R.string.reports_fragment_generating_reports), getStr(R.string.Please_wait___), new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AbstractSyncResponse.SyncStatus.DONE != Sync.sync(activity)) {
                            TripLogViewUtils.alert(activity, getStr(R.string.reports_fragment_data_sync_fail_head), getStr(R.string.data_sync_failed_body), null);
                            return;
                        }

                        Date start = range.getStartInclusive();
                        Date end = range.getEndExclusive();

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("startTime", start.getTime());
                        map.put("endTime", end.getTime());

                        HttpUtils.postDataProgressDialog(activity, getStr(R.string.reports_fragment_data_progression_head), getStr(R.string.Please_wait___),
                                Sync.getServerUrl(activity, "/api/floridaReport"), map, new HttpUtils.AbsResponseCallback(activity) {
                                    @Override
                                    public void success(String string) {
                                        try {
                                            JSONObject obj = new JSONObject(string);
                                            String success = obj.optString("message");
                                            if ("OK".equals(success)) {
                                                success = obj.optString("message");
                                                TripLogViewUtils.alert(activity, getStr(R.string.reports_fragment_success_head), getStr(R.string.reports_fragment_success_body), null);
                                            } else {
                                                String msg = obj.optString("errorMessage");
                                                TripLogViewUtils.alert(activity, getStr(R.string.reports_fragment_error), getStr(R.string.reports_fragment_error_message) + msg, null);
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not valid JSON gets a parsing error
                                            // alert rather than an exception.
                                            TripLogViewUtils.alert(activity, getStr(R.string.reports_fragment_error), getStr(R.string.reports_fragment_error_parsing), null);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        TripLogViewUtils.alert(activity, getStr(R.string.reports_fragment_error), getStr(R.string.reports_fragment_error_message) + e.toString(), null);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Email flow for a year and period. A report subtitle is required first: the input dialog
     * saves it and calls this method again, so the rest runs with a subtitle set; cancelling or
     * empty input ends the flow.
     */
    private void emailReports(final int year, final ReportPeriod period, final boolean includeSamples) {
        if (Preferences.getReportSubtitle(activity) == null) {
            NormalDialog.Companion.showInputDialog(activity, getStr(R.string.reports_fragment_subtitle_head),
                    getStr(R.string.reports_fragment_subtitle_body), null, getStr(R.string.reports_fragment_save_button), (dialog, input, which) -> {
                        if (which == AlertDialog.BUTTON_POSITIVE && !TextUtils.isEmpty(input)) {
                            Preferences.setReportSubtitle(getActivity(), StringUtils.trimToEmpty(input));
                            emailReports(year, period, includeSamples);
                        }
                        return true;
                    });
        } else {
            // The range comes from the period and year; if the isFloridaDot path handled it, no
            // recipient choice is shown.
            if (isFloridaDotReport(period.getDateRange(activity, year))) return;
            final List<String> list = new ArrayList<>();
            list.add(getStr(R.string.Myself));
            list.add(getStr(R.string.reports_fragment_accountant));
            list.add(getStr(R.string.reports_fragment_else));
            NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.reports_fragment_choose_reports), null,
                    list, null, null, NormalDialog.Companion.getTxtCancel(activity), new NormalDialog.OnClickListener<String>() {
                        @Override
                        public boolean onClick(AlertDialog dialog, int which) {
                            switch (which) {
                                // Positions 0 to 2 follow the order of list: myself, accountant,
                                // someone else.
                                case 0://myself
                                    emailReports(year, period, includeSamples, CommonPreferences.getUserEmail());
                                    logOnServer(String.valueOf(year), period, null);
                                    break;
                                case 1://accountant
                                    String saveEmail = Preferences.getAccountantEmail(mContext);
                                    // A valid saved accountant address is used at once; otherwise
                                    // the invite screen opens so one can be added. This branch
                                    // does not call logOnServer.
                                    if (StringUtils.isValidEmail(saveEmail)) {
                                        emailReports(year, period, includeSamples, saveEmail);
                                    } else {
                                        mContext.changeFragment(new InviteAccountantFragment());
                                    }
                                    break;
                                case 2://someone else
                                    TripLogViewUtils.showInputDialog(activity, getStr(R.string.reports_fragment_choose_reports_others_title), null, null, NormalDialog.Companion.getTxtOk(activity), NormalDialog.Companion.getTxtCancel(activity), (inputDialog, inputWhich, email) -> {
                                        // An invalid address shows an alert and nothing is sent;
                                        // the user must start again.
                                        if (!StringUtils.isValidEmail(email)) {
                                            TripLogViewUtils.alert(activity, getStr(R.string.validate_input_email_address), null, null);
                                        } else {
                                            emailReports(year, period, includeSamples, email);
                                            logOnServer(String.valueOf(year), period, null);
                                        }
                                    });
                                    break;
                            }
                            return true;
                        }
                    }).show();
        }
    }

    /**
     * Posts a user-action record for a sent report. Params hold taxYear when year is set, period
     * unless it is TaxYear, and startDate and endDate when range is set. The reply is only written
     * to the log, so a failure does not affect the send.
     */
    private void logOnServer(String year, ReportPeriod period, DateRange range) {
        String httpParams = null;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uaController", "report");
            jsonBody.put("uaAction", "createReports");

            JSONObject params = new JSONObject();
            if (year != null) params.put("taxYear", year);
            if (period != null)
                if (!"TaxYear".equals(period.name())) params.put("period", period.name());
            if (range != null) {
                params.put("startDate", DateFormat.format(Constants.SHORT_DATE_FORMAT, range.getStartInclusive()).toString());
                params.put("endDate", DateFormat.format(Constants.SHORT_DATE_FORMAT, range.getEndExclusive()).toString());
            }
            jsonBody.put("uaParams", params);

            httpParams = jsonBody.toString();
        } catch (JSONException e) {
            // A JSONException from building the body is rethrown unchecked.
            throw new RuntimeException(e);
        }

        HttpUtils.postJsonData(activity, 0, "/api/userAction", httpParams, new HttpUtils.ResponseCallback() {
            @Override
            public void success(String body) {
                LogUtils.log(activity, "Log send report email on server Ok");
            }

            @Override
            public void error(final String message) {
                LogUtils.log(activity, "Log send report email on server Error: " + message);
            }
        });
    }

    /**
     * Generates and emails the report for a year and period to one address; an IOException is
     * shown as an error dialog instead of being thrown.
     */
    private void emailReports(int year, ReportPeriod period, boolean includeSamples, String email) {
        try {
            ReportGenerator.emailReports(activity, year, period, includeSamples, email);
        } catch (IOException e) {
            TripLogViewUtils.showErrorMessage(activity, getStr(R.string.reports_fragment_generating_reports_fail_head), getStr(R.string.reports_fragment_generating_reports_fail_body), e);
        }
    }

    /**
     * Range flow: checkAndPurchase must pass for power_user_package before anything else, and the
     * last-7-days row takes this path too. Then, as in the year flow, a missing subtitle is asked
     * for before emailReportsOnDateRange runs.
     */
    private void selectedReportDateRange(final DateRange range) {
        if (BillingActivityUtils.checkAndPurchase(activity, BillingProduct.power_user_package,
                getStr(R.string.reports_fragment_purchase_reports_range_head),
                BillingProduct.power_user_package.getPurchaseMessage(getStr(R.string.reports_fragment_purchase_reports_range_body)))) {
            if (Preferences.getReportSubtitle(activity) == null) {
                NormalDialog.Companion.showInputDialog(activity, getStr(R.string.reports_fragment_subtitle_head),
                        getStr(R.string.reports_fragment_subtitle_body), null, getStr(R.string.reports_fragment_save_button), (dialog, input, which) -> {
                            if (which == AlertDialog.BUTTON_POSITIVE && !TextUtils.isEmpty(input)) {
                                Preferences.setReportSubtitle(getActivity(), StringUtils.trimToEmpty(input));
                                emailReportsOnDateRange(range);
                            }
                            return true;
                        });
            } else {
                emailReportsOnDateRange(range);
            }
        }
    }

    /**
     * Recipient choice for a date range, after the isFloridaDot check. Unlike the year flow,
     * accountant always opens InviteAccountantFragment, even when an accountant email is saved.
     */
    private void emailReportsOnDateRange(final DateRange range) {
        if (isFloridaDotReport(range)) {
            return;
        }
        final List<String> list = new ArrayList<>();
        list.add(getStr(R.string.Myself));
        list.add(getStr(R.string.reports_fragment_accountant));
        list.add(getStr(R.string.reports_fragment_else));
        NormalDialog.Companion.showSingleChoiceItems(activity, getStr(R.string.reports_fragment_choose_reports), null, list, null,
                null, NormalDialog.Companion.getTxtCancel(activity), new NormalDialog.OnClickListener<String>() {
                    @Override
                    public boolean onClick(AlertDialog dialog, int which) {
                        switch (which) {
                            case 0://myself
                                emailReportsOnDateRange(range, CommonPreferences.getUserEmail());
                                logOnServer(null, null, range);
                                break;
                            case 1://accountant
                                mContext.changeFragment(new InviteAccountantFragment());
                                break;
                            case 2://someone else
                                TripLogViewUtils.showInputDialog(activity, getStr(R.string.reports_fragment_choose_reports_others_title), null, null, NormalDialog.Companion.getTxtOk(activity), NormalDialog.Companion.getTxtCancel(activity), (inputDialog, inputWhich, email) -> {
                                    if (!StringUtils.isValidEmail(email)) {
                                        TripLogViewUtils.alert(activity, getStr(R.string.validate_input_email_address), null, null);
                                    } else {
                                        emailReportsOnDateRange(range, email);
                                        logOnServer(null, null, range);
                                    }
                                });
                                break;
                        }
                        return true;
                    }
                }).show();
    }

    /**
     * Sends the range report with a null period and no samples; an IOException shows the short
     * error message.
     */
    private void emailReportsOnDateRange(DateRange range, String email) {
        try {
            ReportGenerator.emailReports(activity, range, null, false, email);
        } catch (IOException e) {
            TripLogViewUtils.showErrorMessage(activity, getStr(R.string.reports_fragment_generating_reports_fail_head), getStr(R.string.reports_fragment_generating_reports_fail_body_short), e);
        }
    }

}
