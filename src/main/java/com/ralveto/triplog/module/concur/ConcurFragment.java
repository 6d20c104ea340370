/*
 * Shows totals for trips stored on the device over a date range and activity category, and sends
 * those trips to a remote expense report the user picks or creates. The year spinner, the date
 * dropdown and the result of a picker activity each set the shared range fromDate/toDate, which is
 * half-open. Each change, and each category change, re-queries trips through refresh, which also
 * decides which report rows are visible. Report lists, report creation and uploads run as SyncJobs
 * behind a progress dialog and post any UI changes back to the main thread. The server's report
 * list is kept in reports, and reportNames mirrors it position for position, so a spinner position
 * also indexes its report id.
 */
package com.ralveto.triplog.module.concur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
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
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.TextViewArrow;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Also serves as the submit listener for the approval list adapter, whose approval objects are
 * sent through submitTrips.
 */
public class ConcurFragment extends BaseMainFragment
        implements ApprovalListAdapter.ApprovalListListener {
    /**
     * These request codes tell onActivityResult which picker returned, and so how to build the
     * date label and which index to store.
     */
    private static final int REQUESTCODE_MONTH = 302;
    private static final int REQUESTCODE_WEEK = 303;
    private static final int REQUESTCODE_ANYTIME = 304;
    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Concur;
    }
    View mView;
    TextView tvMileage;
    TextView tvMileageTitle;
    TextView tvAmount;
    TextView tvTrips;
    LinearLayout llReport;
    LinearLayout llCreate;
    SpinnerView<String> svReport;
    TextView tvCreate;
    TextView tvUpload;
    /**
     * The range is half-open: fromDate is included and toDate is excluded, both in refresh's query
     * and in the upload URL, which steps toDate back one day.
     */
    Date fromDate;
    Date toDate;
    private ApprovalListAdapter adapter;
    private TextViewArrow<String> tvDate;
    private TextViewArrow<String> tvActivity;
    private ApprovalSelectListAdapter selectAdapter;
    private List<Category> categories;
    private Category category;
    private List<String> yearList;
    private SpinnerOkView<String> spYear;
    private List<Trip> trips;
    private ApprovalDateListAdapter dateAdapter;
    /**
     * monthIndex is zero-based, one less than the month number given to DateUtils.getDate. It
     * indexes the month-name array and is handed to the month picker so the picker opens on the
     * last choice.
     */
    private int monthIndex;
    private int weekIndex;
    /**
     * reportNames holds the server's report names in the same order as reports, so spinner
     * position i matches reports.get(i). reportSelected is the id sent on upload, and it stays
     * empty until a report is picked.
     */
    private ArrayList<String> reportNames = new ArrayList<>();
    private ArrayList<Map<String, String>> reports = new ArrayList<>();
    private String reportSelected = "";
    /**
     * Formats the startDate and endDate query values of the upload.
     */
    FastDateFormat API_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd",
            Locale.getDefault());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAction("Concur", 0, 1);
    }
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_concur, container, false);
        tvMileageTitle = mView.findViewById(R.id.tv_concur_mileage_title);
        tvMileage = mView.findViewById(R.id.tv_concur_mileage);
        tvAmount = mView.findViewById(R.id.tv_concur_amount);
        tvTrips = mView.findViewById(R.id.tv_concur_trips);
        llReport = mView.findViewById(R.id.ll_concur_report);
        llCreate = mView.findViewById(R.id.ll_concur_create);
        svReport = mView.findViewById(R.id.sv_concur_report);
        tvCreate = mView.findViewById(R.id.tv_concur_create);
        tvUpload = mView.findViewById(R.id.tv_concur_upload);

        // Maps the picked spinner position to that report's "id". This works only because
        // refreshReports builds the names in the order of reports.
        svReport.onItemSelected((position, item) -> {
            if (null != reports && null != reports.get(position)) {
                reportSelected = reports.get(position).get("id");
            } else {
                reportSelected = "";
            }
        });

        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateDialog();
            }
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled while the upload job runs. Each outcome of the job,
                // including an exception, enables it again on the main thread, so repeated taps
                // cannot start overlapping uploads.
                tvUpload.setEnabled(false);
                uploadReport();
            }
        });

        View llAmount = mView.findViewById(R.id.ll_concur_amount);
        // The amount total is shown only when mileage rates are turned on in preferences.
        llAmount.setVisibility(CommonPreferences.showMileageRates(activity) ? View.VISIBLE : View.GONE);


        adapter = new ApprovalListAdapter(activity, this);
        yearList = adapter.getYearList();
        spYear = activity.findViewById(R.id.spn_main_menu_month_1);
        spYear.setVisibility(View.VISIBLE);
        // Changing the year always resets the range to the whole of that year, as position 0 of
        // the date dropdown does.
        spYear.setData(yearList, (position, item) -> {
            selectDate(0);
            return true;
        }, false);
        spYear.setSelection(0, false);

        tvDate = mView.findViewById(R.id.tv_concur_date);
        tvActivity = mView.findViewById(R.id.tv_concur_activity);
        View fade = mView.findViewById(R.id.v_concur_shadow);
        tvDate.setAlphaView(fade);
        tvActivity.setAlphaView(fade);

        dateAdapter = new ApprovalDateListAdapter(activity);
        tvDate.setListAdapter(dateAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectDate(i);
                tvDate.dropdownWindow.dismiss();
            }
        });
        selectAdapter = new ApprovalSelectListAdapter(activity);
        selectAdapter.setItems(getCategories());
        tvActivity.setListAdapter(selectAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCategory(i);
                tvActivity.dropdownWindow.dismiss();
            }
        });
        Date today = new Date();
        // By default the range is one month, starting on day 1 of month getMonth(today) - 1 in
        // getDate's numbering and ending one month later, exclusive.
        fromDate = DateUtils.getDate(DateUtils.getYear(today), DateUtils.getMonth(today) - 1, 1);
        toDate = DateUtils.add(fromDate, Calendar.MONTH, 1);

        monthIndex = DateUtils.getMonth(today) - 2;

        // When today's month makes monthIndex -1, the range wraps to index 11 of the year at
        // spinner position 1, and getDate gets 12. If the year list has only one entry, the range
        // falls back to index 0 of that year.
        if (monthIndex < 0) {
            monthIndex = 11;
            if (yearList.size() > 1) {
                spYear.setSelection(1);
            } else {
                monthIndex = 0;
            }
            fromDate = DateUtils.getDate(Integer.parseInt(spYear.getSelectedData()), monthIndex + 1, 1);
            toDate = DateUtils.add(fromDate, Calendar.MONTH,
                    1);
        }
        tvDate.setName(activity.getResources().getStringArray(R.array.tax_year_start_month_names)
                [monthIndex]);
        // Marks the Month entry in the dropdown directly rather than through selectDate, which
        // would start the month picker.
        dateAdapter.setPosition(1);
        // Picks the "all activities" entry or the first stored category, depending on a flavor
        // check. Because fromDate and toDate are already set, this call also runs the first
        // refresh of the totals.
        selectCategory(FlavorUtils.isHumana(activity) ? 0 : 1);

        // Totals are already on screen by now, and the report list fills in later, when the
        // background request finishes.
        getReports();
        return mView;
    }
    /**
     * Loads the categories that are not disabled, ordered by purpose and then Id. It puts a null
     * at index 0 of categories and the "All activities" label at index 0 of the names, so dropdown
     * position i maps to categories.get(i). It must run before selectCategory, because it fills
     * the categories field.
     */
    private List<String> getCategories() {
        categories = Category.query(activity, Category.class, null,
                "disabled is null or disabled = 0", "purpose, Id");
        List<String> names = new ArrayList<>();
        for (Category cat : categories) {
            names.add(cat.name);
        }
        categories.add(0, null);
        names.add(0, getStr(R.string.AllActivities));
        return names;
    }
    private void selectDate(int position) {
        dateAdapter.setPosition(position);
        dateItemClick(position);
    }
    /**
     * A null category means no category filter. The date guard keeps refresh from running before
     * any range exists.
     */
    private void selectCategory(int position) {
        selectAdapter.setPosition(position);
        this.category = categories.get(position);
        tvActivity.setName(
                category == null ? getStr(R.string.AllActivities) : category.name);
        if (fromDate != null && toDate != null) {
            refresh(fromDate, toDate, category);
        }
    }
    /**
     * Position 0 computes the whole selected year locally as [Jan 1, next Jan 1) and refreshes at
     * once. Positions 1 to 3 start the month, week or any-time picker with the selected year, and
     * the range then comes back through onActivityResult.
     */
    private void dateItemClick(int position) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.putExtra("year", spYear.getSelectedData());
                fromDate = DateUtils.getDate(Integer.parseInt(spYear.getSelectedData()), 1, 1);
                toDate = DateUtils.add(fromDate, Calendar.YEAR, 1);
                tvDate.setName(getStr(R.string.Year));
                refresh(fromDate, toDate, category);
                break;
            case 1:
                intent.putExtra("year", spYear.getSelectedData());
                intent.putExtra("monindex", monthIndex);
                intent.setClass(activity, ApprovalMonthActivity.class);
                startActivityForResult(intent, REQUESTCODE_MONTH);
                break;
            case 2:
                intent.putExtra("year", spYear.getSelectedData());
                intent.putExtra("wekindex", weekIndex);
                intent.setClass(activity, ApprovalWeekActivity.class);
                startActivityForResult(intent, REQUESTCODE_WEEK);
                break;
            case 3:
                intent.putExtra("year", spYear.getSelectedData());
                intent.setClass(activity, ApprovalAnytimeActivity.class);
                startActivityForResult(intent, REQUESTCODE_ANYTIME);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER + 1000, which is 1001, marks a picker that returned a range. Its
        // "from" and "to" are inclusive dates in MEDIUM_DATE_FORMAT.
        if (resultCode == Activity.RESULT_FIRST_USER + 1000) {
            String from = data.getStringExtra("from");
            String to = data.getStringExtra("to");
            String title;
            fromDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, from);
            toDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, to);
            switch (requestCode) {
                case REQUESTCODE_MONTH:
                    title = data.getStringExtra("title");
                    monthIndex = data.getIntExtra("monindex", 0);
                    break;
                // Week and any-time titles are built from the returned dates, while the month
                // title comes from the picker.
                case REQUESTCODE_WEEK:
                    title = DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate)
                            + " - " + DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
                    weekIndex = data.getIntExtra("wekindex", 0);
                    break;
                case REQUESTCODE_ANYTIME:
                    title = DateFormat.format(Constants.DATE_LABEL_FORMAT, fromDate)
                            + " - " + DateFormat.format(Constants.DATE_LABEL_FORMAT, toDate);
                    break;
                default:
                    title = "";
                    break;
            }
            tvDate.setName(title);
            // query end is exclusive, so include the whole last day
            toDate = DateUtils.add(toDate, Calendar.DATE, 1);
            refresh(fromDate, toDate, category);
        } else if (resultCode == 1002) {
            if (fromDate != null && toDate != null) {
                refresh(fromDate, toDate, category);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Builds the query from epoch milliseconds: a February range gives date >= ms(Feb 1) AND date
     * < ms(Mar 1), plus "AND category = id" when a category is set. The trips come back newest
     * first and feed all three totals and the visibility of the rows.
     */
    private void refresh(Date fromDate, Date toDate, Category category) {
        String where = "date >= " + fromDate.getTime() + " AND date < " + toDate.getTime();
        if (category != null) {
            where += " AND category = " + category.getId();
        }
        trips = Trip.query(activity, Trip.class, null, where, "date DESC");
        tvMileageTitle.setText(
                getStr(R.string.Mileage) + "(" + CommonPreferences.getUnitSystem().getLength() +
                        ")");
        tvMileage.setText(getItemMileage(trips));
        tvAmount.setText(getItemAmount(trips));
        tvTrips.setText(getItemTrips(trips));
        refreshVisible();
    }
    private String getItemTrips(List<Trip> trips) {
        return "" + trips.size();
    }
    /**
     * Adds either each trip's exact mileage or its rounded mileage, depending on the preference,
     * so the total matches the way single trips are shown. The sum is then formatted with
     * NumberUtils.toString(sum, 0).
     */
    private String getItemMileage(List<Trip> trips) {
        float sum = 0f;
        for (Trip trip : trips) {
            sum += Preferences.showTripMileageDecimal() ? trip.getMileage() :
                    trip.getMileageRounded();
        }
        return NumberUtils.toString(sum, 0);
    }
    /**
     * Adds each trip's deduction and formats the sum as currency.
     */
    private String getItemAmount(List<Trip> trips) {
        float sum = 0f;
        for (Trip trip : trips) {
            sum += trip.getDeduction();
        }
        return CommonPreferences.currencyString(sum, 0);
    }
    /**
     * Fetches the user's reports with an authorized GET, on the job's thread. Any failure, whether
     * network, parsing or a missing body, ends in the error message shown on the main thread.
     */
    private void getReports() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(activity) + " " + CommonPreferences.getWebPassword());
        HttpEntity<Map> entity = new HttpEntity<>(null, headers);

        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.concur_get_report_progress_title), getStr(R.string.general_please_wait_seconds), new SyncJob() {
            @Override
            public void run() {
                try {
                    ResponseEntity<Map> response = Sync.get(activity, "/api/concurReports", entity, Map.class);
                    LogUtils.log(activity, response.getBody().toString());
                    Map result = response.getBody();
                    if (null != reports) {
                        reports.clear();
                    } else {
                        reports = new ArrayList<>();
                    }
                    // This replaces the list object entirely. If the body has no "reports" key,
                    // reports becomes null, which refreshReports, refreshVisible and the selection
                    // listener all check for.
                    reports = (ArrayList<Map<String, String>>) result.get("reports");
                    TripLogViewUtils.runOnMainThread(activity, () -> {
                        refreshReports();
                        // The upload tip appears only when checkAndMark finds the key not yet
                        // marked, so it is shown once and not on every load.
                        if (!Preferences.checkAndMark(activity, "CONCUR_TIP_SHOWN")) {
                            TripLogViewUtils.alert(activity, getStr(R.string.concur_report_progress_upload_title), getStr(R.string.concur_report_progress_upload_body), null);
                        }
                    });
                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(activity, getStr(R.string.SubmitFailed), getStr(R.string.concur_report_progress_failed_body), e);
                }
            }
        });
    }
    /**
     * Rebuilds the names in the order of reports, keeping the position match the selection
     * listener needs. It then re-checks visibility, because the report row depends on having
     * names.
     */
    private void refreshReports() {
        if (null != reportNames) {
            reportNames.clear();
        } else {
            reportNames = new ArrayList<String>();
        }
        if (null != reports && !reports.isEmpty()) {
            for (Map<String, String> item : reports) {
                reportNames.add(item.get("name"));
            }
        }
        svReport.setListData(reportNames);
        refreshVisible();
    }
    /**
     * Creates a report on the server named reportName, sent as a URL-encoded query parameter. The
     * reply counts as success when its "message", lowercased, contains "ok". Otherwise the
     * server's "errorMessage" is shown.
     */
    private void setReport(final String reportName) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(activity) + " " + CommonPreferences.getWebPassword());
        HttpEntity<Map> entity = new HttpEntity<>(null, headers);

        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.Submitting), getStr(R.string.general_please_wait_seconds), new SyncJob() {
            @Override
            public void run() {
                try {
                    Map<String, String> results = Sync.post(activity, "/api/concurReports" + "?reportName=" + encodeParam(reportName), entity, Map.class);
                    LogUtils.log(activity, results.toString());
                    if (null != results && null != results.get("message") &&
                            results.get("message").toLowerCase(Locale.getDefault()).contains("ok")) {
                        Map<String, String> item = new HashMap<>();
                        item.put("name", reportName);
                        item.put("id", results.get("reportId"));
                        // The new report is added locally with the id the server returned, then
                        // selected by name, which sets the id the upload sends. No second fetch
                        // of the list is made.
                        reports.add(item);
                        TripLogViewUtils.runOnMainThread(activity, () -> {
                            refreshReports();
                            svReport.setSelection(reportName, true);
                        });
                    } else {
                        TripLogViewUtils.runOnMainThread(activity, () ->
                                TripLogViewUtils.alert(activity, getStr(R.string.concur_report_create_failed_title), results.get("errorMessage"), null));
                    }
                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(activity, getStr(R.string.concur_report_create_failed_title), getStr(R.string.concur_report_create_failed_body), e);
                }
            }
        });
    }
    /**
     * Empty input is ignored. Otherwise the keyboard is hidden, and the trimmed name is used to
     * create a report.
     */
    private void showCreateDialog() {
        NormalDialog.Companion.showInputDialog(activity, getStr(R.string.concur_report_create_title),
                "", null, getStr(R.string.concur_report_create_hint),
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel),
                true, true, (dialog, data, which) -> {
                    if (!TextUtils.isEmpty(data)) {
                        MyUtils.hideInput(activity);
                        ConcurFragment.this.setReport(data.trim());
                    }
                    return true;
                });
    }
    /**
     * Uploads the trips in the current range and category to the selected report. keepInSync runs
     * first on the job's thread, and the upload URL is built only after it returns.
     */
    private void uploadReport() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(activity) + " " + CommonPreferences.getWebPassword());
        HttpEntity<Map> entity = new HttpEntity<>(null, headers);

        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.Uploading), getStr(R.string.general_please_wait_seconds), new SyncJob() {
            @Override
            public void run() {
                try {
                    Sync.keepInSync(activity);
                    // endDate is toDate minus one day, so the exclusive end becomes the last
                    // included day. For a February range, startDate is Feb 1 and endDate is the
                    // last day of February. An empty activity means every category, and reportId
                    // is empty when no report is picked.
                    String url = "/api/uploadConcur?startDate=" + DateUtils.format(API_DATE_FORMAT, fromDate) + "&endDate=" +
                            DateUtils.format(API_DATE_FORMAT, DateUtils.add(toDate, Calendar.DATE, -1)) +
                            "&activity=" + (category == null ? "" : encodeParam(category.name)) + "&reportId=" + encodeParam(reportSelected);
                    LogUtils.log(activity, url);
                    Map<String, String> results = Sync.post(activity, url, entity, Map.class);
                    LogUtils.log(activity, String.valueOf(results));
                    // Outcomes are checked in this order: a message containing "ok", then a server
                    // "errorMessage" appended to the failure text, then a generic failure.
                    if (null != results && null != results.get("message") &&
                            results.get("message").toLowerCase(Locale.getDefault()).contains("ok")) {
                        TripLogViewUtils.runOnMainThread(activity, () -> {
                            TripLogViewUtils.alert(activity, getStr(R.string.Success_), getStr(R.string.concur_report_upload_success_body), null);
                            tvUpload.setEnabled(true);
                        });
                    } else if (null != results && null != results.get("errorMessage")) {
                        TripLogViewUtils.runOnMainThread(activity, () -> {
                            TripLogViewUtils.alert(activity, getStr(R.string.concur_report_upload_failed_title), getStr(R.string.concur_report_upload_failed_body) + results.get("errorMessage"), null);
                            tvUpload.setEnabled(true);
                        });
                    } else {
                        TripLogViewUtils.runOnMainThread(activity, () -> {
                            TripLogViewUtils.alert(activity, getStr(R.string.concur_report_upload_failed_title), getStr(R.string.concur_report_upload_failed_body), null);
                            tvUpload.setEnabled(true);
                        });
                    }
                } catch (Exception e) {
                    TripLogViewUtils.runOnMainThread(activity, () -> {
                        TripLogViewUtils.showErrorMessage(activity, getStr(R.string.Network_issue), getStr(R.string.concur_report_upload_network_body), e);
                        tvUpload.setEnabled(true);
                    });
                }
            }
        });
    }
    /**
     * String.valueOf turns a null value into the text "null" before UTF-8 form encoding.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    private boolean needToSync() {
        boolean retry = false;
        try {
            if (Sync.checkLogin(activity) == AbstractSyncResponse.SyncStatus.SYNC_REQUIRED) {
                retry = true;
            }
        } catch (Exception e) {
        }
        return retry;
    }
    /**
     * The create row needs trips in range. The report row needs trips and at least one report
     * name. refresh and refreshReports both call this, because either list can change.
     */
    private void refreshVisible() {
        if (null == trips || trips.isEmpty()) {
            llReport.setVisibility(View.GONE);
            llCreate.setVisibility(View.GONE);
        } else {
            llCreate.setVisibility(View.VISIBLE);
            if (null == reportNames || reportNames.isEmpty()) {
                llReport.setVisibility(View.GONE);
            } else {
                llReport.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Asks for a comment before submitting, and only a non-empty comment submits the object's
     * trips. The audit entry is written as soon as the dialog is shown, not when the user answers
     * it.
     */
    @Override
    public void submitApprovalObject(ApprovalListAdapter.ApprovalObject object) {
        NormalDialog.Companion.showInputDialog(activity,
                getStr(R.string.Submit), getStr(R.string.concur_report_submit_body), null,
                getStr(R.string.concur_report_submit_hint), activity.getString(android.R.string.ok),
                activity.getString(android.R.string.cancel), true, true, (dialog, data, which) -> {
                    if (!TextUtils.isEmpty(data)) {
                        submitTrips(object.trips, data);
                    }
                    return true;
                });
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
                "Comments--Comments to your supervisor");
    }

    /**
     * A null trip list shows the failure alert, logs a failure entry and returns. Otherwise the
     * keyboard is hidden, the trips and comments go to the list adapter, and the comment text is
     * logged as the audit detail.
     */
    public void submitTrips(List<Trip> trips, String comments) {
        if (trips == null) {
            TripLogViewUtils.alert(activity, getStr(R.string.SubmitFailed),
                    getStr(R.string.concur_report_progress_failed_body), null);
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "concur submit failed");
            return;
        }
        MyUtils.hideInput(activity);
        adapter.submitTrips(trips, comments);

        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.UploadToConcur, comments);
    }
}
