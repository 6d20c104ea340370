/*
 * Summarizes trips for a chosen date range and activity category and sends a report of that range
 * to a server endpoint. The range starts as the current month. The year spinner and the date
 * dropdown either set a whole year directly or open month, week or free-range picker activities,
 * whose results come back through onActivityResult. The activity dropdown picks one category or
 * all of them. Each change calls refresh, which queries trips in the half-open range [fromDate,
 * toDate), updates mileage, amount and trip count, and hides the send button when no trip matches.
 * fromDate, toDate and category are the state shared by all these paths. Pressing send disables
 * the button and runs the upload in a progress job, and every outcome re-enables it on the main
 * thread.
 */
package com.ralveto.triplog.module.concur;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.dialog.TextDialog;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.approval.ApprovalAnytimeActivity;
import com.ralveto.triplog.module.approval.ApprovalDateListAdapter;
import com.ralveto.triplog.module.approval.ApprovalListAdapter;
import com.ralveto.triplog.module.approval.ApprovalMonthActivity;
import com.ralveto.triplog.module.approval.ApprovalSelectListAdapter;
import com.ralveto.triplog.module.approval.ApprovalWeekActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.TextViewArrow;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.web.IntegrationBrand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class ChromeRiverFragment extends BaseMainFragment implements ApprovalListAdapter.ApprovalListListener {
    /**
     * Bundle key under which creationPending survives recreation of the fragment.
     */
    private static final String KEY_CREATION_PENDING = "KEY_CREATION_PENDING";

    /**
     * Request codes tell onActivityResult which picker activity answered.
     */
    private static final int REQUESTCODE_MONTH = 302;
    private static final int REQUESTCODE_WEEK = 303;
    private static final int REQUESTCODE_ANYTIME = 304;

    private List<Trip> trips;
    private TextView btn_concur_send;
    private TextView tvMileage;
    private TextView tvAmount;
    private TextView tvTrips;
    private SpinnerOkView<String> spYear;
    private TextView tvMileageTitle;
    private View mView;
    private List<String> yearList;
    private TextViewArrow<String> tvDate;
    private TextViewArrow<String> tvActivity;
    private View v_concur_shadow;
    /**
     * Parallel to the labels in selectAdapter: index 0 is null for all activities, and the
     * remaining indices hold categories in label order.
     */
    private List<Category> categories;
    /**
     * Inclusive start of the range; toDate is the exclusive end, one day past the last day
     * included.
     */
    private Date fromDate;
    private Date toDate;
    private Category category;
    /**
     * Restored in onCreate, written in onSaveInstanceState and cleared in submitApprovalObject.
     */
    private boolean creationPending;
    /**
     * Zero-based index into the month names array, e.g. March, month 3, becomes 2; it is sent to
     * the month picker and updated from its result.
     */
    private int monthIndex = 0; //1月起始
    /**
     * Sent to the week picker and read back from its result so the picker can reopen on the same
     * week.
     */
    private int weekIndex = 0; //0周起始
    private ApprovalDateListAdapter dateAdapter;
    private ApprovalSelectListAdapter selectAdapter;
    /**
     * Formats dates for the upload URL's startDate and endDate parameters.
     */
    private FastDateFormat API_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd", Locale.getDefault());

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.ChromeRiver;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            creationPending = savedInstanceState.getBoolean(KEY_CREATION_PENDING);
        }
        IntegrationBrand brand = CommonPreferences.getBrand(activity);
        // The title depends on the integration brand; brands other than the two checked get an
        // empty title.
        String actionbarLeft = brand == IntegrationBrand.CR ? getStr(R.string.drawer_menu_send_to_chrome_river) : (brand == IntegrationBrand.CF ? getStr(R.string.drawer_menu_send_to_certify) : "");
        setAction(actionbarLeft, 0, 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chrome_river, container, false);
        // Order matters: views are found first, and initData runs before initUi because initUi
        // reads monthIndex and may call refresh, which needs fromDate and toDate.
        findView();
        setListener();
        initData();
        initUi();
        return mView;
    }

    private void initData() {
        Date today = new Date();
        // The initial range runs from the first of the current month to the first of the next
        // month, the exclusive end.
        this.fromDate = DateUtils.getDate(DateUtils.getYear(today), DateUtils.getMonth(today), 1);
        this.toDate = DateUtils.add(this.fromDate, Calendar.MONTH, 1);
        this.monthIndex = DateUtils.getMonth(today) - 1;
    }

    private void initUi() {
        tvDate.setAlphaView(v_concur_shadow);
        tvActivity.setAlphaView(v_concur_shadow);
        // The amount row is shown only when mileage rates are enabled.
        mView.findViewById(R.id.ll_concur_amount).setVisibility(CommonPreferences.showMileageRates(activity) ? View.VISIBLE : View.GONE);
        String month = activity.getResources().getStringArray(R.array.tax_year_start_month_names)[monthIndex];
        tvDate.setName(month);
        setAdapter();
        // More than one entry means at least one real category besides "All". Index 1 is then the
        // first Business category placed by getCategories, or "All" at index 0 under the flavor
        // check. selectCategory also triggers the first refresh.
        if (selectAdapter.getCount() > 1) {
            selectCategory(!FlavorUtils.isHumana(activity) ? 1 : 0);
        } else {
            // With only the "All" entry, just the label is set and no refresh runs here.
            String categeoryName = this.category == null ? getStr(R.string.AllActivities) : TextUtils.isEmpty(this.category.name) ? this.category.purpose.name() : this.category.name;
            tvActivity.setName(categeoryName);
        }

    }

    private void setAdapter() {
        // An ApprovalListAdapter is created only to obtain the list of selectable years.
        yearList = new ApprovalListAdapter(activity, this).getYearList();
        spYear.setVisibility(View.VISIBLE);
        // Choosing a year switches the range to that whole year through position 0 of the date
        // list.
        spYear.setData(yearList, (viewIndex, data) -> {
            selectDate(0);
            return true;
        }, false);
        spYear.setSelection(0, false);

        dateAdapter = new ApprovalDateListAdapter(activity);
        // Position 1 is the monthly option, matching the current-month range set by initData.
        dateAdapter.setPosition(1);
        tvDate.setListAdapter(dateAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDate(position);
                tvDate.dropdownWindow.dismiss();
            }
        });
        selectAdapter = new ApprovalSelectListAdapter(activity);
        // getCategories also rebuilds the categories list that selectCategory indexes, so it must
        // run before any selection.
        selectAdapter.setItems(getCategories());
        tvActivity.setListAdapter(selectAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
                tvActivity.dropdownWindow.dismiss();
            }
        });
    }

    private void setListener() {
        btn_concur_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the upload so repeated taps cannot send twice; every branch of
                // the upload job enables it again.
                btn_concur_send.setEnabled(false);
                uploadReport();
            }
        });
    }

    private void findView() {
        // The year spinner belongs to the activity's layout, not to this fragment's view.
        spYear = activity.findViewById(R.id.spn_main_menu_month_1);
        btn_concur_send = mView.findViewById(R.id.btn_concur_send);
        tvMileageTitle = mView.findViewById(R.id.tv_concur_mileage_title);
        tvMileage = mView.findViewById(R.id.tv_concur_mileage);
        tvAmount = mView.findViewById(R.id.tv_concur_amount);
        tvTrips = mView.findViewById(R.id.tv_concur_trips);
        tvDate = mView.findViewById(R.id.tv_concur_date);
        tvActivity = mView.findViewById(R.id.tv_concur_activity);
        v_concur_shadow = mView.findViewById(R.id.v_concur_shadow);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_CREATION_PENDING, creationPending);
        super.onSaveInstanceState(outState);
    }

    private List<String> getCategories() {
        // Only categories that are not disabled, ordered by purpose and then Id.
        categories = Category.query(activity, Category.class, null,
                "disabled is null or disabled = 0", "purpose, Id");

        List<String> result = new ArrayList<>();
        List<Category> ordered = new ArrayList<>();
        // Business categories are inserted at the front and so end up in reverse query order; the
        // others are appended in query order. E.g. B1, B2, X yields B2, B1, X, and with "All"
        // added, All, B2, B1, X. An empty name falls back to the purpose name.
        for (Category category : categories) {
            if (category.purpose == Purpose.Business) {
                result.add(0, TextUtils.isEmpty(category.name) ? category.purpose.name() : category.name);
                ordered.add(0, category);
            } else {
                result.add(TextUtils.isEmpty(category.name) ? category.purpose.name() : category.name);
                ordered.add(category);
            }
        }
        // The reordered list replaces the query result so each category has the same index as its
        // label.
        categories = ordered;
        // First entry stands for all activities
        categories.add(0, null);
        result.add(0, getStr(R.string.AllActivities));
        return result;
    }

    private void selectDate(int position) {
        // The highlight in the dropdown moves first, then the range is applied or the matching
        // picker is opened.
        dateAdapter.setPosition(position);
        dateItemClick(position);
    }


    private void selectCategory(int position) {
        selectAdapter.setPosition(position);
        // Position indexes categories, which is in the same order as the adapter's labels.
        category = categories.get(position);
        String categeoryName = this.category == null ? getString(R.string.AllActivities) : TextUtils.isEmpty(this.category.name) ? this.category.purpose.name() : this.category.name;
        tvActivity.setName(categeoryName);
        if (fromDate != null && toDate != null) {
            refresh(fromDate, toDate, category);
        }
    }

    /**
     * 点击导航按钮
     *
     * @param position ：导航分类
     */
    private void dateItemClick(int position) {
        // Only position 0 sets the range here. Positions 1 to 3 open a picker activity carrying
        // the selected year string and finish in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("year", spYear.getSelectedData());
        switch (position) {
            case 0:
                //全年
                fromDate = DateUtils.getDate(Integer.parseInt(spYear.getSelectedData()), 1, 1);
                toDate = DateUtils.add(fromDate, Calendar.YEAR, 1);
                tvDate.setName(getStr(R.string.Year));
                refresh(fromDate, toDate, category);
                break;
            case 1:
                //月度

                intent.putExtra("monindex", monthIndex);
                intent.setClass(activity, ApprovalMonthActivity.class);
                startActivityForResult(intent, REQUESTCODE_MONTH);
                break;
            case 2:
                //周
                intent.putExtra("wekindex", weekIndex);
                intent.setClass(activity, ApprovalWeekActivity.class);
                startActivityForResult(intent, REQUESTCODE_WEEK);
                break;
            case 3:
                //任意
                intent.setClass(activity, ApprovalAnytimeActivity.class);
                startActivityForResult(intent, REQUESTCODE_ANYTIME);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String dateResult = "";
        // Result 1001 carries a new range as "from" and "to" strings. Result 1002 only re-runs
        // refresh on the current range, provided one exists.
        if (resultCode == 1001) {
            String from = data.getStringExtra("from");
            String to = data.getStringExtra("to");
            fromDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, from);
            toDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, to);
            switch (requestCode) {
                case REQUESTCODE_MONTH:
                    // The month picker supplies both the label and the new monthIndex.
                    dateResult = data.getStringExtra("title");
                    monthIndex = data.getIntExtra("monindex", 0);
                    break;
                case REQUESTCODE_WEEK:
                    // The label is built before toDate is moved forward, so it still shows the
                    // picker's last day.
                    dateResult = android.text.format.DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate) +
                            " - " + android.text.format.DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
                    weekIndex = data.getIntExtra("wekindex", 0);
                    break;
                case REQUESTCODE_ANYTIME:
                    dateResult = android.text.format.DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate) +
                            " - " + android.text.format.DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
                    break;
            }
            tvDate.setName(dateResult);
            // The picker's "to" is the last day included. Adding one day turns it into the
            // exclusive end used by refresh, e.g. a week ending on a Sunday gets toDate on the
            // following Monday.
            toDate = DateUtils.add(toDate, Calendar.DATE, 1);
            refresh(fromDate, toDate, category);
        } else if (resultCode == 1002 && fromDate != null && toDate != null) {
            refresh(fromDate, toDate, category);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void refresh(Date fromDate, Date toDate, Category category) {
        // Dates are compared as epoch milliseconds in the half-open range, and a category adds a
        // filter on its id; with null, every category matches.
        String cond = "date >= " + fromDate.getTime() + " AND date < " + toDate.getTime() +
                (category == null ? "" : " AND category = " + category.getId());
        // Newest trips first.
        trips = Trip.query(activity, Trip.class, null, cond, "date DESC");
        // The mileage title carries the length unit of the current unit system.
        tvMileageTitle.setText(getStr(R.string.Mileage) + "(" + CommonPreferences.getUnitSystem().getLength() + ")");
        tvMileage.setText(getItemMileage(trips));
        tvAmount.setText(getItemAmount(trips));
        tvTrips.setText(getItemTrips(trips));
        // The send button follows the new result set.
        refreshVisible();
    }


    private String getItemTrips(List<Trip> trips) {
        return "" + trips.size();
    }

    private String getItemMileage(List<Trip> trips) {
        float itemValue = 0;
        for (Trip trip : trips)
            itemValue += Preferences.showTripMileageDecimal() ? trip.getMileage() : trip.getMileageRounded();
        return NumberUtils.toString(itemValue, 0);
    }

    private String getItemAmount(List<Trip> trips) {
        float itemValue = 0;
        for (Trip trip : trips) {
            // Deductions are summed across the listed trips and shown as a currency string.
            itemValue += trip.getDeduction();
        }
        return CommonPreferences.currencyString(itemValue, 0);
    }

    private void uploadReport() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(activity) + " " + CommonPreferences.getWebPassword());
        // The entity has a null body and only carries the headers; every report parameter goes in
        // the query string.
        final HttpEntity<String> entity = new HttpEntity<>(null, headers);

        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.Sending), getStr(R.string.general_please_wait_seconds), new SyncJob() {
            @Override
            public void run() {
                try {
                    // Sync runs first, inside the same job, before the report request is made.
                    Sync.keepInSync(activity);
                    // One day is subtracted from the exclusive toDate to get the last included
                    // day, e.g. a monthly range ends on the month's last day. "All activities"
                    // sends an empty activity.
                    String url = "/api/uploadEmburse?startDate=" + DateUtils.format(API_DATE_FORMAT, fromDate)
                            + "&endDate=" + DateUtils.format(API_DATE_FORMAT, DateUtils.add(toDate, Calendar.DATE, -1))
                            + "&activity=" + ((category == null) ? "" : category.name);
                    LogUtils.log(activity, url);
                    Map<String, Object> resp = Sync.post(activity, url, entity, Map.class);
                    LogUtils.log(activity, String.valueOf(resp));
                    // Success means the "message" value, lowercased in the default locale,
                    // contains "ok".
                    if (resp != null && resp.get("message") != null && ((String) resp.get("message")).toLowerCase(Locale.getDefault()).contains("ok")) {
                        // Alerts and the button are updated through runOnMainThread because this
                        // code runs inside the progress job.
                        TripLogViewUtils.runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                TripLogViewUtils.alert(activity, getStr(R.string.Success_), getStr(R.string.chrome_river_upload_report_ok_body), null);
                                btn_concur_send.setEnabled(true);
                            }
                        });
                    } else if (resp != null && resp.get("errorMessage") != null) {
                        TripLogViewUtils.runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                TripLogViewUtils.alert(activity, getStr(R.string.failed_to_send), (String) resp.get("errorMessage"), null);
                                btn_concur_send.setEnabled(true);
                            }
                        });
                    } else {
                        // Any other reply, including a null response, fails with the message text
                        // if present, else an empty body.
                        final String message = resp != null && resp.get("message") != null ? String.valueOf(resp.get("message")) : "";
                        TripLogViewUtils.runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                TripLogViewUtils.alert(activity, getStr(R.string.failed_to_send), message, null);
                                btn_concur_send.setEnabled(true);
                            }
                        });
                    }
                } catch (final Exception e) {
                    TripLogViewUtils.runOnMainThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            TripLogViewUtils.showErrorMessage(activity, getStr(R.string.Network_issue), getStr(R.string.chrome_river_upload_report_network_body), e);
                            btn_concur_send.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    private void refreshVisible() {
        // Hidden when the last query gave no trips or has not run yet.
        btn_concur_send.setVisibility(trips == null || trips.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void submitApprovalObject(final ApprovalListAdapter.ApprovalObject approvalObject) {
        // Clears the pending flag, then shows the submission dialog and records it in the audit
        // trail.
        creationPending = false;
        TextDialog.show(this, getStr(R.string.Submit), getStr(R.string.chrome_river_upload_report_success_body),
                getStr(R.string.chrome_river_upload_report_success_hint));
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Comments--Comments to your supervisor");
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes back, so the default handling always applies.
        return false;
    }
}
