/*
 * Builds an Android list of approval groups for one record type at a time (trips, expenses or time
 * entries), with one row per Status bucket that holds records in the chosen date range. refresh
 * queries the local database, files each record into the bucket for its status, keeps the
 * non-empty buckets in typeData and redraws. getView then derives each row's status, totals and
 * buttons from that bucket. Tapping submit checks required fields, syncs any records lacking a
 * serverId, and hands the bucket to the ApprovalListListener; submitApproval later sends the
 * bucket with status S and refreshes. The nowType, from, to and category fields that refresh sets
 * are read by every later step, so the four-argument refresh must run before rows, submits or the
 * no-argument refresh can do useful work.
 */
package com.ralveto.triplog.module.approval;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows come from typeData, never directly from items. items is a fixed set of six reusable buckets
 * whose lists are cleared and refilled on each refresh.
 */
public class ApprovalListAdapter extends BaseAdapter {
    private static final String YEAR_FREV_FORMAT = "";
    private final Activity activity;
    private final ApprovalListListener listener;
    /**
     * Kept in insertion order U, R, S, E, A, P, which fixes the order the rows appear in. The map
     * gains no keys and loses none after construction.
     */
    private final LinkedHashMap<Status, ApprovalObject> items = new LinkedHashMap<>();
    /**
     * Visible rows are the items values that hold data for nowType, rebuilt by each refresh.
     * getCount and getItem index into this list.
     */
    private final List<ApprovalObject> typeData = new ArrayList<>();
    /**
     * Last bucket the user tried to submit. It is stored even when validation stops the submit, so
     * clickLastBtn can retry it.
     */
    private ApprovalObject currentApprovalObject;

    public ApprovalListAdapter(Activity activity, ApprovalListListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Any record whose status has no bucket falls back to U in the refresh helpers, so each
        // queried record lands in some bucket.
        for (Status statu : new Status[]{Status.U, Status.R, Status.S, Status.E, Status.A, Status.P}) {
            ApprovalObject approvalObject = new ApprovalObject();
            items.put(statu, approvalObject);
        }
    }

    /**
     * Re-runs the last query with the stored type and range, and with the stored category that
     * matches that type. It does nothing until the four-argument refresh has set from and to.
     */
    public void refresh() {
        if (from == null || to == null)
            return;
        refresh(nowType, from, to, "Time".equals(nowType) ? timeCategory : category);
    }

    /**
     * category must match the type: a Category for Trips or Expenses, a TimeCategory for Time, or
     * null for no filter. A mismatched object or an unknown type loads nothing and yields an empty
     * list, although from, to and nowType are still stored.
     */
    public void refresh(String nowType, Calendar from, Calendar to, Object category) {
        // Clearing first drops the rows and bucket contents of the previous type, so they cannot
        // show up under this one.
        clearList();
        this.from = from;
        this.to = to;
        this.nowType = nowType;

        if ("Trips".equals(nowType) && (category == null || category instanceof Category)) {
            refreshTrips((Category) category);
        } else if ("Expenses".equals(nowType) && (category == null || category instanceof Category)) {
            refreshExpenses((Category) category);
        } else if ("Time".equals(nowType) && (category == null || category instanceof TimeCategory)) {
            refreshTimes((TimeCategory) category);


        }
        // Walks the buckets in map order and keeps only those with records of the current type.
        // For example, with Trips where only S and A hold trips, typeData becomes [S bucket, A
        // bucket].
        for (Status status : items.keySet()) {
            ApprovalObject item = items.get(status);
            if (item == null) continue;

            if ("Trips".equals(nowType)) {
                if (!item.trips.isEmpty()) {
                    typeData.add(item);
                    continue;
                }
            }

            if ("Expenses".equals(nowType)) {
                if (!item.transactions.isEmpty()) {
                    typeData.add(item);
                }
            }

            if ("Time".equals(nowType)) {
                if (!item.times.isEmpty()) {
                    typeData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Time filter from the last Time refresh. It is kept apart from category so the no-argument
     * refresh can reuse the right one.
     */
    private TimeCategory timeCategory;

    /**
     * from is inclusive and to is exclusive, both compared as epoch milliseconds. A range from the
     * first of one month to the first of the next therefore covers exactly that month.
     */
    private void refreshTimes(TimeCategory category) {
        this.timeCategory = category;
        String whereClause = "startTime >= " + from.getTimeInMillis() + " AND startTime < " + to.getTimeInMillis();
        if (category != null) {
            whereClause += " AND timeCategory = " + category.getId();
        }
        // Newest first; the bucket lists keep this order, so a bucket's first record is its latest
        // entry.
        List<TimeEntry> list = TimeEntry.query(activity, TimeEntry.class, null, whereClause, "startTime DESC");

        for (TimeEntry t : list) {


            // A status with no bucket, including null, is filed under U.
            Status status = t.status;
            ApprovalObject item = items.get(status);
            if (item == null) {
                item = items.get(Status.U);
            }
            if (item != null) {
                item.times.add(t);
            }


        }

    }

    /**
     * Filter shared by Trips and Expenses; only their refresh helpers set it.
     */
    private Category category;
    private Calendar from;
    private Calendar to;
    /**
     * One of "Trips", "Expenses" or "Time". Every branch in the adapter compares against these
     * literals, so any other value leaves the list empty and makes the submit steps do nothing.
     */
    private String nowType;

    /**
     * Same bucketing as refreshTimes, but filtered on the expense date column and, optionally, the
     * category column.
     */
    private void refreshExpenses(Category category) {
        this.category = category;
        String whereClause = "date >= " + from.getTimeInMillis() + " AND date < " + to.getTimeInMillis();
        if (category != null) {
            whereClause += " AND category = " + category.getId();
        }
        List<Expense> list = Expense.query(activity, Expense.class, null, whereClause, "date DESC");
        for (Expense expense : list) {
            Status status = expense.status;
            ApprovalObject item = items.get(status);
            if (item == null) {
                item = items.get(Status.U);
            }
            if (item != null) {
                item.transactions.add(expense);
            }
        }
    }

    /**
     * Same shape for trips. It reads from and to, so refresh must have set them before this call.
     */
    private void refreshTrips(Category category) {
        this.category = category;
        String whereClause = "date >= " + from.getTimeInMillis() + " AND date < " + to.getTimeInMillis();
        if (category != null) {
            whereClause += " AND category = " + category.getId();
        }

        List<Trip> list = Trip.query(activity, Trip.class, null, whereClause, "date DESC");
        for (Trip t : list) {
            Status status = t.status;
            ApprovalObject item = items.get(status);
            if (item == null) {
                item = items.get(Status.U);
            }
            if (item != null) {
                item.trips.add(t);
            }
        }
    }


    @Override
    public int getCount() {
        return typeData.size();
    }

    @Override
    public ApprovalObject getItem(int position) {
        return typeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApprovalObject item = getItem(position);
        ViewHolder views;
        // Inflates with a null parent and stores the looked-up views in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_approval_list_item, null);
            views = new ViewHolder();
            findView(views, convertView);
            convertView.setTag(views);
        } else {
            views = (ViewHolder) convertView.getTag();
        }

        // The row status is read from the bucket's first record rather than from the map key.
        // Records with no known status go to U, so the two can differ, and an empty list falls
        // back to U.
        Status status = null;
        if ("Trips".equals(nowType)) {
            if (!item.trips.isEmpty()) {
                status = item.trips.get(0).status;
            }
        } else if ("Expenses".equals(nowType)) {
            if (!item.transactions.isEmpty()) {
                status = item.transactions.get(0).status;
            }
        } else if ("Time".equals(nowType)) {
            if (!item.times.isEmpty()) {
                status = item.times.get(0).status;
            }
        }

        if (status == null) {
            status = Status.U;
        }

        // setDataWithType runs before the resets below. Its VISIBLE on llAction is therefore
        // overridden to GONE, and only the status switch can show it again.
        setDataWithType(views, item);
        // The amount block follows the mileage-rate preference.
        views.llAmount.setVisibility(CommonPreferences.showMileageRates(activity) ? View.VISIBLE : View.GONE);
        views.llAction.setVisibility(View.GONE);
        views.tvReviseTrips.setVisibility(View.GONE);
        views.tvReviseTransactions.setVisibility(View.GONE);
        views.tvReviseTimes.setVisibility(View.GONE);

        views.tvSubmit.setVisibility(View.GONE);
        // Extra 30dp of bottom padding goes only to the last row; with 3 rows, position 2 gets it.
        views.ll_approval_body.setPadding(0, 0, 0, MyUtils.dip2px(activity, position == typeData.size() - 1 ? 30 : 0));
        // Default colour for the figures. Only the R case replaces it, so only rejected rows show
        // their totals in the title colour.
        int color = FlavorUtils.getColor(activity, 88);

        switch (status) {
            case U:
                views.tvTitle.setText(R.string.general_not_submitted);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 95));
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_submit));
                // For U, submit shows when any of the three lists has records.
                if (!item.trips.isEmpty() || !item.transactions.isEmpty() || !item.times.isEmpty()) {
                    views.llAction.setVisibility(View.VISIBLE);
                    views.tvSubmit.setVisibility(View.VISIBLE);
                }
                break;
            case R:
                views.tvTitle.setText(R.string.general_rejected);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 92));
                color = FlavorUtils.getColor(activity, 92);
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_refuse));
                // For R, submit appears only when trips or expenses are present. A bucket holding
                // only time entries gets the revise button but no submit.
                if (!item.trips.isEmpty() || !item.transactions.isEmpty()) {
                    views.llAction.setVisibility(View.VISIBLE);
                    views.tvSubmit.setVisibility(View.VISIBLE);
                }
                // nowType is dereferenced directly here, so getView relies on refresh having set
                // it.
                if (nowType.equals("Trips")) {
                    views.tvReviseTrips.setVisibility(item.trips.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (nowType.equals("Expenses")) {
                    views.tvReviseTransactions.setVisibility(item.transactions.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (nowType.equals("Time")) {
                    views.tvReviseTimes.setVisibility(item.times.isEmpty() ? View.GONE : View.VISIBLE);
                }
                break;
            case S:
                views.tvTitle.setText(R.string.general_submitted);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 102));
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_submitted));
                break;
            case A:
                views.tvTitle.setText(R.string.general_approved);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 84));
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_approved));
                break;
            case P:
                views.tvTitle.setText(R.string.aladapter_pay_scheduled);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 84));
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_payscheduled));
                break;
            case E:
                views.tvTitle.setText(R.string.general_escalated);
                views.tvTitle.setTextColor(FlavorUtils.getColor(activity, 107));
                views.tvTitle.getHelper().setIconNormalLeft(ContextCompat.getDrawable(activity, R.drawable.ic_approval_list_escalated));
                break;
            default:
                break;
        }
        views.tvMileage.setTextColor(color);
        views.tvAmount.setTextColor(color);
        views.tvTrips.setTextColor(color);
        views.tvTransactions.setTextColor(color);
        views.tvTransactionsAmount.setTextColor(color);
        views.tvTime.setTextColor(color);
        views.tvTotalTime.setTextColor(color);
        views.tvTotalTimeAmount.setTextColor(color);

        // The listener is set on every bind, so a recycled row submits the bucket it now shows.
        views.tvSubmit.setOnClickListener(v -> clickTvSubmit(item));
        // The trip revise button carries this bucket's local ids as strings in its tag. For
        // example, trips with ids 4 and 9 give ["4", "9"]. The transaction and time buttons get no
        // tag.
        if (onReviseClickListener != null) {
            List<String> tripIds = new ArrayList<>();
            for (Trip t : item.trips) {
                tripIds.add(t.getId() + "");
            }

            views.tvReviseTrips.setTag(tripIds);
            views.tvReviseTrips.setOnClickListener(onReviseClickListener);
        } else {
            views.tvReviseTrips.setTag(null);
        }
        // These two listeners are assigned only when non-null, and no ids are attached to their
        // buttons.
        if (onTransactionReviseClickListener != null) {
            views.tvReviseTransactions.setOnClickListener(onTransactionReviseClickListener);
        }
        if (onTimeReviseClickListener != null) {
            views.tvReviseTimes.setOnClickListener(onTimeReviseClickListener);
        }
        return convertView;
    }

    /**
     * Submission gate. The required-field check runs first and shows its own dialog when it fails.
     * If every record then has a serverId, the bucket goes straight to the listener; otherwise a
     * partial sync runs and passes reloaded records to the listener.
     */
    private void clickTvSubmit(ApprovalObject item) {
        if (item == null)
            return;

        // Stored before validation, so clickLastBtn can retry after the user has edited the
        // failing record.
        currentApprovalObject = item;

        if (!checkRequiredField(item))
            return;

        if (checkSync(item)) {
            showSubmitDialog(item);
        } else {
            syncData(item);
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AutoDataSync, "Approval Submit syncData");
        }
    }

    /**
     * Retries the last bucket. With no earlier submit, currentApprovalObject is null and
     * clickTvSubmit returns at once.
     */
    public void clickLastBtn() {
        clickTvSubmit(currentApprovalObject);
    }


    /**
     * Shows exactly one of the trip, transaction or time blocks, chosen by nowType and only when
     * that list is non-empty. Otherwise it hides the whole row body, so an empty bucket draws
     * nothing.
     */
    private void setDataWithType(ViewHolder views, ApprovalObject item) {
        views.ll_approval_body.setVisibility((View.VISIBLE));
        views.llAllData.setVisibility(View.VISIBLE);
        views.tvTitle.setVisibility(View.VISIBLE);
        views.llAction.setVisibility(View.VISIBLE);

        views.llTrip.setVisibility(View.GONE);
        views.llTransaction.setVisibility(View.GONE);
        views.llTime.setVisibility(View.GONE);
        if (nowType.equals("Trips") && !item.trips.isEmpty()) {
            views.llTrip.setVisibility(View.VISIBLE);
            // The title is a format string filled with the length unit of the current unit system.
            views.tvMileageTitle.setText(String.format(activity.getString(R.string.aladapter_tvmileage_title),
                    CommonPreferences.getUnitSystem().getLength()));
            views.tvMileage.setText(getItemMileage(item.trips));
            views.tvAmount.setText(getItemAmount(item.trips));
            views.tvTrips.setText(getItemTrips(item.trips));


        } else if (nowType.equals("Expenses") && !item.transactions.isEmpty()) {
            views.llTransaction.setVisibility(View.VISIBLE);
            views.tvTransactions.setText(item.transactions.size() + "");
            views.tvTransactionsAmount.setText(getItemTransactionAmount(item));

        } else if (nowType.equals("Time") && !item.times.isEmpty()) {
            views.llTime.setVisibility(View.VISIBLE);
            views.tvTime.setText(item.times.size() + "");
            views.tvTotalTime.setText(getItemTimeTime(item));
            views.tvTotalTimeAmount.setText(getItemTimeAmount(item));
        } else {
            views.llAction.setVisibility(View.GONE);
            views.tvTitle.setVisibility(View.GONE);
            views.llAllData.setVisibility(View.GONE);
            views.ll_approval_body.setVisibility((View.GONE));
        }
    }

    /**
     * Every lookup is tied to an id in fragment_approval_list_item, so renaming an id in that
     * layout needs the matching change here.
     */
    private void findView(ViewHolder views, View convertView) {
        views.ll_approval_body = convertView.findViewById(R.id.ll_approval_body);
        views.tvTitle = convertView.findViewById(R.id.tv_approval_list_item_title);
        views.tvMileageTitle = convertView.findViewById(R.id.tv_approval_list_item_mileage_title);
        views.tvMileage = convertView.findViewById(R.id.tv_approval_list_item_mileage);
        views.tvAmount = convertView.findViewById(R.id.tv_approval_list_item_amount);
        views.tvTrips = convertView.findViewById(R.id.tv_approval_list_item_trips);
        views.tvSubmit = convertView.findViewById(R.id.tv_approval_list_item_submit);
        views.tvReviseTrips = convertView.findViewById(R.id.tv_approval_list_item_revise_trips);
        views.tvReviseTransactions = convertView.findViewById(R.id.tv_approval_list_item_revise_transactions);
        views.tvReviseTimes = convertView.findViewById(R.id.tv_approval_list_item_revise_Time);
        views.tvTransactions = convertView.findViewById(R.id.tv_approval_list_item_transactions);
        views.tvTransactionsAmount = convertView.findViewById(R.id.tv_approval_list_item_transactions_amount);
        views.tvTime = convertView.findViewById(R.id.tv_approval_list_item_time_times);
        views.tvTotalTime = convertView.findViewById(R.id.tv_approval_list_item_time);
        views.tvTotalTimeAmount = convertView.findViewById(R.id.tv_approval_list_item_time_amount);

        views.llAllData = convertView.findViewById(R.id.ll_approval_list_item_data);
        views.llTrip = convertView.findViewById(R.id.ll_approval_trip);
        views.llTransaction = convertView.findViewById(R.id.ll_approval_transaction);
        views.llTime = convertView.findViewById(R.id.ll_approval_time);
        views.llAmount = convertView.findViewById(R.id.ll_approval_amount);
        views.llAction = convertView.findViewById(R.id.ll_approval_list_item_action);

    }

    /**
     * Sums seconds across all entries before dividing, so partial minutes from separate entries
     * add up. Entries of 90 s and 45 s give 135 s, which becomes 2 minutes; integer division drops
     * the remaining 15 s.
     */
    private String getItemTimeTime(ApprovalObject item) {
        long seconds = 0;
        for (TimeEntry t : item.times) {
            seconds += t.seconds;
        }
        long minutes = seconds / 60;
        return DateUtils.getDurationMinuteString(minutes);
    }

    /**
     * Totals each entry's amount in a float and formats it with the shared currency helper.
     */
    private String getItemTimeAmount(ApprovalObject item) {
        float amount = 0;
        for (TimeEntry t : item.times) {
            amount += t.getAmount();
        }
        return CommonPreferences.currencyString(amount);
    }

    private String getItemTrips(List<Trip> trips) {
        return trips.size() + "";
    }

    /**
     * Each trip adds either its exact or its rounded mileage, following the decimal preference,
     * and the total is printed with 1 or 0 decimals by the same preference. With decimals off,
     * rounding happens per trip before summing, not once on the total.
     */
    private String getItemMileage(List<Trip> trips) {
        float mileage = 0;
        for (Trip trip : trips) {
            mileage += Preferences.showTripMileageDecimal() ? trip.getMileage() : trip.getMileageRounded();
        }
        return NumberUtils.toString(mileage, Preferences.showTripMileageDecimal() ? 1 : 0);
    }

    /**
     * Sums each trip's deduction into a float and formats it as currency.
     */
    private String getItemAmount(List<Trip> trips) {
        float amount = 0;
        for (Trip trip : trips) {
            amount += trip.getDeduction();
        }
        return CommonPreferences.currencyString(amount);
    }

    /**
     * Sums each expense's transaction amount and formats it as currency.
     */
    private String getItemTransactionAmount(ApprovalObject item) {
        float amount = 0;
        for (Expense t : item.transactions) {
            amount += t.getTransAmount();
        }
        return CommonPreferences.currencyString(amount);
    }

    /**
     * Empties the rows and the three lists of every bucket. The bucket objects themselves are
     * kept, so a held reference such as currentApprovalObject sees its lists emptied and then
     * refilled.
     */
    private void clearList() {
        typeData.clear();

        for (Status status : items.keySet()) {
            ApprovalObject item = items.get(status);
            if (item == null) continue;

            item.trips.clear();
            item.transactions.clear();
            item.times.clear();
        }

    }

    /**
     * Submits an explicit trip list regardless of nowType. The comments are escaped first; the job
     * then syncs, submits and refreshes the list through the main thread.
     */
    public void submitTrips(final List<Trip> trips, String comments) {
        comments = StringUtils.escapeJavaScript(comments);
        final String finalComments = comments;

        // The SyncJob body runs under a progress dialog. Any exception inside it becomes a
        // submission-failed error shown on the main thread.
        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.Submission), activity.getString(R.string.general_please_wait_seconds), new SyncJob() {

            @Override
            public void run() {
                try {
                    // Syncs first so the records being submitted match the server.
                    Sync.keepInSync(activity);
                    submitData(trips, finalComments);
                    TripLogViewUtils.runOnMainThread(activity, () -> refresh());
                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(activity, activity.getString(R.string.general_submission_failed_head),
                            activity.getString(R.string.general_submission_failed_body), e);
                }
            }
        });
    }

    /**
     * Submits one bucket, using nowType to pick which of its lists to send. A null bucket returns
     * before any dialog; an unknown type exits the job without refreshing.
     */
    public void submitApproval(final ApprovalObject approvalObject, String comments) {

        if (approvalObject == null)
            return;

        // Escape JavaScript characters
        comments = StringUtils.escapeJavaScript(comments);
        final String finalComments = comments;

        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.Submission), activity.getString(R.string.general_please_wait_seconds), (SyncJob) () -> {
            try {
                // Make sure we are in sync
                Sync.keepInSync(activity);
                if ("Trips".equals(nowType)) {
                    submitData(approvalObject.trips, finalComments);
                } else if ("Expenses".equals(nowType)) {

                    // Expenses go through Expense.submitExpenses instead of submitData, and the
                    // cast requires activity to be a MainActivity.
                    submitExpenses((MainActivity) activity, finalComments, approvalObject.transactions);

                } else if ("Time".equals(nowType)) {
                    submitData(approvalObject.times, finalComments);
                } else {
                    return;
                }

                TripLogViewUtils.runOnMainThread(activity, () -> refresh());
            } catch (Exception e) {
                TripLogViewUtils.showErrorMessageOnMainThread(activity, activity.getString(R.string.general_submission_failed_head),
                        activity.getString(R.string.general_submission_failed_body), e);
            }
        });
    }

    /**
     * success does nothing here because submitApproval refreshes afterwards. On error, code 0
     * offers a two-button dialog whose first button opens the expense page; any other code shows a
     * plain alert with the message.
     */
    private void submitExpenses(MainActivity activity, String comments, List<Expense> expenses) throws Exception {
        Expense.submitExpenses(activity, comments, expenses, false, false, new Expense.SubmitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(int code, String message) {
                if (code == 0) {
                    // The button handler casts the adapter's own activity field; submitApproval
                    // passes that same object in as the parameter.
                    TripLogViewUtils.twoButtonDialog(activity, FlavorUtils.getString(activity, R.string.Submission),
                            message, "View Expenses", "Close",
                            (dialog, which) -> ((MainActivity) ApprovalListAdapter.this.activity).gotoPage(MainActivity.Page.Expense),
                            null);
                } else {
                    TripLogViewUtils.alert(activity, activity.getString(R.string.Submitting), message, null);
                }
            }
        });
    }

    /**
     * Generic over record types; a null or empty list only shows an error alert. Otherwise it asks
     * ApprovalFragment.updateEntityStatus for status S. On success, the comma-separated server ids
     * it returns mark the matching local rows S in the table named after the record class.
     */
    private <T extends ActiveRecordBase<T>> void submitData(final List<T> entities, final String comments) throws Exception {
        if (entities == null || entities.isEmpty()) {
            TripLogViewUtils.alertOnMainThread(this.activity, FlavorUtils.getString(activity, R.string.Submission_Error),
                    FlavorUtils.getString(activity, R.string.general_submission_error_body), null);
            return;
        }

        ApprovalFragment.updateEntityStatus(activity, Status.S, entities, comments, new ApprovalFragment.UpdateEntityStatusCall() {

            @Override
            public void onChangeStatus(boolean success, String ids) {

                if (success) {
                    // The table name is the simple class name of the first record, such as Trip,
                    // so every record in the list must be of that one class.
                    String entity = entities.get(0).getClass().getSimpleName();

                    // An empty id string skips the local update entirely, so no empty IN () clause
                    // is run.
                    String idList = StringUtils.isEmpty(ids) ? "" : toSqlInList(ids);
                    if (!idList.isEmpty()) {
                        String sql = "UPDATE " + entity + " SET status = 'S' WHERE serverId in (" + idList + ")";
                        LogUtils.log(activity, sql);
                        DatabaseUtils.execSQL(activity, sql);
                    }

                    // The count in the results message comes from the id string; "12,15,7" counts
                    // 3.
                    int size = TextUtils.isEmpty(ids) ? 0 : ids.split(",").length;

                    TripLogViewUtils.alertOnMainThread(activity, FlavorUtils.getString(activity, R.string.general_submission_results),
                            FlavorUtils.getString(activity, R.string.general_submission_results_body, size, entity), null);
                } else {
                    // On failure the ids argument is shown as the error text.
                    TripLogViewUtils.alertOnMainThread(activity, FlavorUtils.getString(activity, R.string.Submission_Error), ids, null);
                }
            }
        });
    }

    /**
     * Turns a comma-separated id string into SQL IN-list text. Blank parts are skipped, numeric
     * parts are written as plain numbers and anything else is quoted by sqlEscapeString. For
     * example, " 12, ,15 " becomes "12,15".
     */
    private static String toSqlInList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.isEmpty()) continue;
            // The comma goes before a value and only once something has been written, so the
            // result has no leading or trailing comma.
            if (sb.length() > 0) sb.append(",");
            try {
                sb.append(Long.parseLong(value));
            } catch (NumberFormatException e) {
                sb.append(android.database.DatabaseUtils.sqlEscapeString(value));
            }
        }
        return sb.toString();
    }

    /**
     * True only when every record of the current type has a serverId; a single unsynced record
     * returns false and leads to syncData. An empty list or an unknown type counts as synced.
     */
    private boolean checkSync(ApprovalObject item) {
        if ("Trips".equals(nowType)) {
            for (Trip trip : item.trips) {
                if (trip.serverId == null)
                    return false;
            }
        } else if ("Expenses".equals(nowType)) {
            for (Expense trip : item.transactions) {
                if (trip.serverId == null)
                    return false;
            }
        } else if ("Time".equals(nowType)) {
            for (TimeEntry trip : item.times) {
                if (trip.serverId == null)
                    return false;
            }
        }
        return true;
    }

    /**
     * Validates every record of the current type. Each failing record's id is collected, but only
     * the first failure's field text and date go into the message. Returns true when nothing
     * fails; otherwise it shows a dialog whose edit button opens the first failing record, and
     * returns false.
     */
    private boolean checkRequiredField(ApprovalObject item) {
        List<Long> ids = new ArrayList<>();
        String tripErrorMsg = "";
        Date date = null;
        // Custom field definitions are loaded once and passed to the trip and expense checks; time
        // entries check with the activity alone.
        List<CustomFieldDef> customFieldDefs = CustomFieldDef.getAll(activity);
        String type = "";
        if ("Trips".equals(nowType)) {
            type = FlavorUtils.getString(activity, R.string.Trips).toLowerCase();
            for (Trip trip : item.trips) {
                String errorField = trip.checkRequiredField(activity, customFieldDefs);
                if (errorField != null) {
                    ids.add(trip.getId());
                    if (tripErrorMsg.isEmpty()) {
                        tripErrorMsg = errorField;
                        date = trip.date;
                    }
                }
            }
        } else if ("Expenses".equals(nowType)) {
            type = FlavorUtils.getString(activity, R.string.transactions);
            for (Expense expense : item.transactions) {
                String errorField = expense.checkRequiredField(activity, customFieldDefs);
                if (errorField != null) {
                    ids.add(expense.getId());
                    if (tripErrorMsg.isEmpty()) {
                        tripErrorMsg = errorField;
                        date = expense.date;
                    }
                }
            }
        } else if ("Time".equals(nowType)) {
            type = FlavorUtils.getString(activity, R.string.approval_time_entries);
            for (TimeEntry time : item.times) {
                String errorField = time.checkRequiredField(activity);
                if (errorField != null) {
                    ids.add(time.getId());
                    if (tripErrorMsg.isEmpty()) {
                        tripErrorMsg = errorField;
                        date = time.startTime;
                    }
                }
            }
        }

        if (ids.isEmpty()) {
            return true;
        }

        // The title carries the failure count and type label; 3 failing trips give the count 3
        // with the lower-cased trips label.
        String title = FlavorUtils.getString(activity, R.string.general_submission_check_title, ids.size(), type);
        String message = FlavorUtils.getString(activity, R.string.general_submission_check_body, tripErrorMsg,
                DateUtils.getMonthDayHourMinuteStr(date, " - "));

        TripLogViewUtils.twoButtonDialog(activity, title, message,
                FlavorUtils.getString(activity, R.string.edit) + " " + type,
                FlavorUtils.getString(activity, R.string.Cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    gotoEditFragment(nowType, ids.get(0));
                }, (dialog, which) -> {
                    dialog.dismiss();
                });

        return false;
    }

    /**
     * Only a MainActivity can navigate. The record is reloaded by local Id and passed in the
     * bundle under a key that differs per type, together with isApproval set to true.
     */
    private void gotoEditFragment(String nowType, Long id) {
        if (!(activity instanceof MainActivity)) return;
        MainActivity activity = (MainActivity) this.activity;

        Bundle bundle = new Bundle();
        MainActivity.Page page = null;
        if ("Trips".equals(nowType)) {
            page = MainActivity.Page.TripEdit;
            Trip trip = Trip.querySingle(this.activity, Trip.class, null, "Id = " + String.valueOf(id));
            bundle.putSerializable("object", trip);
        } else if ("Expenses".equals(nowType)) {
            page = MainActivity.Page.ExpenseEdit;
            Expense expense = Expense.querySingle(this.activity, Expense.class, null, "Id = " + String.valueOf(id));
            bundle.putSerializable("expense", expense);
        } else if ("Time".equals(nowType)) {
            page = MainActivity.Page.TimeEdit;
            TimeEntry timeEntry = TimeEntry.querySingle(this.activity, TimeEntry.class, null, "Id = " + String.valueOf(id));
            bundle.putSerializable("TimeEntry", timeEntry);
        }
        bundle.putBoolean("isApproval", true);
        if (page != null) {
            activity.gotoPage(page, bundle, 2);
        }
    }

    /**
     * Runs a partial sync under a progress dialog. On DONE it reloads each record by local id and
     * passes the fresh copies to the listener as a new object that is not stored in items. Any
     * other status shows that status's title and message.
     */
    private void syncData(ApprovalObject item) {
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.ManualDataSync, "Approval");
        // Returns before the dialog when the activity is finishing, although the audit entry above
        // has already been written.
        if (activity.isFinishing()) return;

        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.SyncData),
                FlavorUtils.getString(activity, R.string.general_submission_sync_data_body),
                () -> {
                    try {
                        AbstractSyncResponse.SyncStatus status = Sync.partialSync(activity);

                        TripLogViewUtils.runOnMainThread(activity, () -> {
                            if (status == AbstractSyncResponse.SyncStatus.DONE) {
                                // The reloaded copies go into a fresh object, so the adapter's
                                // bucket keeps its older instances until the next refresh.
                                ApprovalObject approvalObject = new ApprovalObject();
                                for (Trip trip : item.trips) {
                                    Trip newTrip = Trip.querySingle(activity, Trip.class, null, "id = " + trip.getId());
                                    approvalObject.trips.add(newTrip);
                                }
                                for (Expense expense : item.transactions) {
                                    Expense newExpense = Expense.querySingle(activity, Expense.class, null, "id = " + expense.getId());
                                    approvalObject.transactions.add(newExpense);
                                }

                                for (TimeEntry time : item.times) {
                                    TimeEntry newTime = TimeEntry.querySingle(activity, TimeEntry.class, null, "id = " + time.getId());
                                    approvalObject.times.add(newTime);
                                }

                                showSubmitDialog(approvalObject);
                            } else {
                                TripLogViewUtils.alert(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status),
                                        AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
                            }
                        });
                    } catch (Exception e) {
                        TripLogViewUtils.showErrorMessageOnMainThread(activity, FlavorUtils.getString(activity, R.string.SyncFailed),
                                FlavorUtils.getString(activity, R.string.general_submission_sync_failed_body), e);
                    }
                });
    }

    /**
     * The only path to the listener, reached either directly from clickTvSubmit or after syncData
     * reports DONE.
     */
    private void showSubmitDialog(ApprovalObject item) {
        listener.submitApprovalObject(item);
    }

    /**
     * Public fields the owner assigns; getView reads them on each bind, so rows bound before
     * assignment pick them up only when bound again.
     */
    public View.OnClickListener onReviseClickListener;
    public View.OnClickListener onTransactionReviseClickListener;
    public View.OnClickListener onTimeReviseClickListener;

    /**
     * Lists tax-year labels newest first, from the current tax year back to the one holding the
     * earliest trip, expense or time record. With no records at all, the earliest time is taken as
     * now.
     */
    public List<String> getYearList() {
        List<String> values = new ArrayList<>();
        Trip first = Trip.querySingle(activity, Trip.class, null, null, "date ASC");
        Expense second = Expense.querySingle(activity, Expense.class, null, null, "date ASC");
        TimeEntry three = Trip.querySingle(activity, TimeEntry.class, null, null, "startTime ASC");
        long now = System.currentTimeMillis();
        long time1 = now;
        long time2 = now;
        long time3 = now;
        if (first != null && first.date != null) {
            time1 = first.date.getTime();
        }
        if (second != null && second.date != null) {
            time2 = second.date.getTime();
        }

        if (three != null && three.startTime != null) {
            time3 = three.startTime.getTime();
        }
        // The earliest of the three first-record times; any missing record counts as now.
        Date fromDate = new Date(Math.min(Math.min(time1, time2), time3));
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        startTime.setTime(fromDate);

        // Moves the start to day 1 of the tax-year start month in the earliest record's year. With
        // start month 4 and the earliest record in February of year Y, the start becomes 1 April
        // of Y, which falls after that record.
        startTime.set(startTime.get(Calendar.YEAR), Preferences.getTaxYearStartMonth(activity) - 1, 1, 0, 0, 0);
        // If any trip is dated before that start, back up one year so it falls inside; only trips
        // are checked. In the example above, 1 April of Y becomes 1 April of Y-1.
        if (hasPrevYear(startTime)) {
            startTime.add(Calendar.YEAR, -1);
        }

        // If the current month comes before the start month, the current tax year began in the
        // previous calendar year. With start month 4 in February, the end year is one less than
        // the calendar year.
        if (endTime.get(Calendar.MONTH) + 1 < Preferences.getTaxYearStartMonth(activity)) {
            endTime.add(Calendar.YEAR, -1);
        }

        // The year count is inclusive. A start year of Y-2 and an end year of Y give an interval
        // of 2 and three labels: Y, Y-1, Y-2.
        int yearInterval = endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR);

        for (int i = 0; i <= yearInterval; i++) {
            values.add("" + endTime.get(Calendar.YEAR));
            endTime.add(Calendar.YEAR, -1);
        }


        return values;
    }

    /**
     * A trip dated strictly before the candidate start counts as a previous year.
     */
    private boolean hasPrevYear(Calendar startTime) {
        return Trip.querySingle(activity, Trip.class, null, "date < " + startTime.getTimeInMillis()) != null;
    }

    /**
     * Holds a row's subviews. findView fills it once, and it is stored as the row's tag.
     */
    class ViewHolder {
        private RTextView tvTitle;
        private TextView tvMileageTitle;
        private TextView tvMileage;
        private TextView tvAmount;
        private TextView tvTrips;
        private TextView tvSubmit;
        private TextView tvReviseTrips;
        private TextView tvReviseTransactions;
        public TextView tvReviseTimes;
        private TextView tvTransactions;
        private TextView tvTransactionsAmount;
        private TextView tvTime;
        private TextView tvTotalTime;
        private TextView tvTotalTimeAmount;
        private View llAllData;
        private View llTrip;
        private View llTransaction;
        private View llTime;
        private View llAction;
        private View llAmount;
        private View ll_approval_body;
    }

    /**
     * One status bucket. refresh fills only the list that matches nowType, but the copy built by
     * syncData can carry all three.
     */
    public class ApprovalObject {
        public List<Trip> trips = new ArrayList<>();
        public List<Expense> transactions = new ArrayList<>();
        public List<TimeEntry> times = new ArrayList<>();

        @Override
        public String toString() {
            return trips.toString() + "," + transactions.toString() + "," + times.toString();
        }
    }

    /**
     * Receives a bucket that passed the required-field check, either as it is or reloaded after a
     * successful sync.
     */
    public interface ApprovalListListener {
        void submitApprovalObject(ApprovalObject item);
    }
}
