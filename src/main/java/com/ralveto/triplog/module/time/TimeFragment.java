/*
 * Shows the time entries for one chosen month, with a month picker in the activity's toolbar and a
 * center button that opens the editor for the running entry, or for a new one when none is
 * running. Building the view finds the views, builds the month labels, wires the adapter and
 * picker, and may then open one of two modal setup dialogs. The first asks whether to use time
 * tracking; accepting it leads to the second, which chooses between clock-in/out and duration
 * entry. The toolbar button and the controls of both dialogs all go through the one onClick
 * switch. The chosen mode is saved locally and sent to the server.
 */
package com.ralveto.triplog.module.time;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.module.trip.TripFragment;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.SpinnerOkView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import org.apache.commons.lang3.time.FastDateFormat;

public class TimeFragment extends BaseMainFragment implements View.OnClickListener, TimeRvAdapter.onTimeAdapterListener {
    private View mView;
    private View rl_time_empty;
    private RecyclerView rv_time;
    private SpinnerOkView<String> spn_main_menu_month;
    private TimeRvAdapter mAdapter;
    private FastDateFormat mSimpleDateFormat;
    private List<String> mMonthList;
    private Date mSelectDate;
    private ImageView imgb_bottom_center_menu;
    private int selectedMonthIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getStr(Preferences.isUseHours(activity) ? R.string.TimeClock : R.string.Timesheet), 3);
        setActionButton(1);
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Time;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    //===Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must exist before listeners are set, and initData must build
        // the date format and month list before setAdapter gives the list to the picker. The
        // adapter must exist before initUi, because saving the mode dialog refreshes it.
        mView = inflater.inflate(R.layout.fragment_time, container, false);
        findView();
        initData();
        setListener();
        setAdapter();
        initUi();
        return mView;
    }

    private void setListener() {
        imgb_bottom_center_menu.setOnClickListener(this);
    }

    private void setAdapter() {
        mAdapter = new TimeRvAdapter(activity, this);
        rv_time.setLayoutManager(new LinearLayoutManager(activity));
        rv_time.setAdapter(mAdapter);
        // The picker lives in the activity's layout, not this fragment's. Index 0, used on first
        // build, is the newest month, because the list runs backwards from the current month.
        spn_main_menu_month.setVisibility(View.VISIBLE);
        spn_main_menu_month.setData(mMonthList, this::clickMonthsMenu, false);
        spn_main_menu_month.setSelection(selectedMonthIndex, true);
    }

    private void initUi() {
        spn_main_menu_month.setVisibility(View.VISIBLE);
        // At most one dialog opens here: the tracking question when its flag is set, otherwise the
        // mode dialog, which returns early unless its own flag is set.
        if (Preferences.isShowSetTimeTracking(activity)) {
            showSetTimeTrackingDialog();
        } else {
            showSetTimeModeDialog();
        }
    }

    private View tv_time_tracking_dismiss;
    private View tv_time_tracking_plans;
    private View tv_time_tracking_not;
    private TextView tv_time_tracking_ok;
    private Dialog mSetTimeTrackingDialog;

    private void showSetTimeTrackingDialog() {
        if (!Preferences.isShowSetTimeTracking(activity)) return;

        //init common var
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_time_tracking, null);
        //init special var
        tv_time_tracking_ok = dialogView.findViewById(R.id.tv_time_tracking_ok);
        tv_time_tracking_not = dialogView.findViewById(R.id.tv_time_tracking_not);
        tv_time_tracking_plans = dialogView.findViewById(R.id.tv_time_tracking_plans);
        tv_time_tracking_dismiss = dialogView.findViewById(R.id.tv_time_tracking_dismiss);
        TextView tv_time_tracking_day = dialogView.findViewById(R.id.tv_time_tracking_day);
        //init visible
        tv_time_tracking_plans.setVisibility(Preferences.isRealCustomer(activity) ? View.VISIBLE : View.GONE);
        //init value
        tv_time_tracking_day.setText(getStr(R.string.time_fragment_tracking_day, getNextTimeOffsetDay()));
        SpannableString formatStringRelative = new SpannableString(getString(R.string.time_fragment_tracking_buy));
        // Text from character index 22 to the end is drawn at 70% size, so the string resource
        // must be at least that long for setSpan to accept the range.
        formatStringRelative.setSpan(new RelativeSizeSpan(0.7f), 22, formatStringRelative.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_time_tracking_ok.setText(formatStringRelative);
        //init listener
        tv_time_tracking_ok.setOnClickListener(this);
        tv_time_tracking_plans.setOnClickListener(this);
        tv_time_tracking_not.setOnClickListener(this);
        tv_time_tracking_dismiss.setOnClickListener(this);

        //===last common code============
        mSetTimeTrackingDialog = new Dialog(activity);
        mSetTimeTrackingDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it, so only its buttons dismiss it.
        mSetTimeTrackingDialog.setCancelable(false);
        mSetTimeTrackingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window dialogWindow = mSetTimeTrackingDialog.getWindow();
        // A dialog without a window is kept in the field but never shown.
        if (dialogWindow == null) return;
        dialogWindow.setWindowAnimations(R.style.dialog_enter_exit);
        dialogWindow.setContentView(dialogView);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        mSetTimeTrackingDialog.show();
    }

    /**
     * Counts whole days until the next billing day of the month. That day comes from the saved
     * next bill date, or from a date 15 days ahead when none is saved. If today's day of month is
     * on or past it, the target moves to next month. In February the day is clamped to the month's
     * last day by going to March 1 and back one day. For example, on Jan 31 with billing day 31,
     * adding a month gives February, then March 1, back to Feb 28 (29 in leap years), and min(31,
     * 28) gives 28. The result is a millisecond gap divided down to days, with any fraction
     * dropped.
     */
    private long getNextTimeOffsetDay() {
        Calendar calPay = Calendar.getInstance();
        Date nextBillDate = Preferences.getNextBillDate(activity);
        calPay.setTime((nextBillDate == null ? new Date(System.currentTimeMillis() + 3600 * 24 * 15 * 1000L) : nextBillDate));
        int dayPay = calPay.get(Calendar.DAY_OF_MONTH);
        Calendar calNow = Calendar.getInstance();
        int dayNow = calNow.get(Calendar.DAY_OF_MONTH);
        if (dayNow >= dayPay) calNow.add(Calendar.MONTH, 1);
        if (calNow.get(Calendar.MONTH) == 1) {
            calNow.set(Calendar.MONTH, 2);
            calNow.set(Calendar.DAY_OF_MONTH, 1);
            calNow.add(Calendar.DAY_OF_MONTH, -1);
            calNow.set(Calendar.DAY_OF_MONTH, Math.min(dayPay, calNow.get(Calendar.DAY_OF_MONTH)));
        } else {
            calNow.set(Calendar.DAY_OF_MONTH, dayPay);
        }
        return (calNow.getTime().getTime() - System.currentTimeMillis()) / 1000 / (3600 * 24);
    }

    private RadioButton rb_set_time_mode_1;
    private RadioButton rb_set_time_mode_2;
    private View tv_set_time_mode_save;
    private Dialog mSetTimeModeDialog;

    private void showSetTimeModeDialog() {
        if (!Preferences.isShowSetTimeMode(activity)) return;

        //init common var
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_time_mode, null);
        //init special var
        rb_set_time_mode_1 = dialogView.findViewById(R.id.rb_set_time_mode_1);
        rb_set_time_mode_2 = dialogView.findViewById(R.id.rb_set_time_mode_2);
        tv_set_time_mode_save = dialogView.findViewById(R.id.tv_set_time_mode_save);
        //init listener
        dialogView.findViewById(R.id.rl_set_time_mode_1).setOnClickListener(this);
        dialogView.findViewById(R.id.rl_set_time_mode_2).setOnClickListener(this);
        rb_set_time_mode_1.setOnClickListener(this);
        rb_set_time_mode_2.setOnClickListener(this);
        tv_set_time_mode_save.setOnClickListener(this);
        //init value
        tv_set_time_mode_save.setTag(true);
        rb_set_time_mode_1.setChecked(true);
        rb_set_time_mode_2.setChecked(false);

        //===last common code============
        mSetTimeModeDialog = new Dialog(activity);
        mSetTimeModeDialog.setCanceledOnTouchOutside(false);
        mSetTimeModeDialog.setCancelable(false);
        mSetTimeModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window dialogWindow = mSetTimeModeDialog.getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setWindowAnimations(R.style.dialog_enter_exit);
        dialogWindow.setContentView(dialogView);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        mSetTimeModeDialog.show();
    }

    private void initData() {
        Locale locale = CommonPreferences.guessCountry(activity).locale;
        // Falls back to the device locale when the guessed country has none. This one instance
        // both prints month labels and parses them back into dates.
        mSimpleDateFormat = FastDateFormat.getInstance("MMMM yyyy", locale != null ? locale : Locale.getDefault());
        mMonthList = getMonthList();
    }

    private void findView() {
        rl_time_empty = mView.findViewById(R.id.rl_time_empty);
        rv_time = mView.findViewById(R.id.rv_time);
        spn_main_menu_month = activity.findViewById(R.id.spn_main_menu_month_1);
        imgb_bottom_center_menu = activity.getImgb_bottom_center_menu();
    }

    /**
     * Builds month labels newest first. Setting day 0 moves a calendar to the last day of the
     * previous month at 00:00:00. So startTime becomes the last day of the month before the
     * earliest entry, or before now when no entry has a non-zero startTime. endTime, given
     * month+1, becomes the last day of the current month. The loop formats endTime, then steps
     * back one month while endTime is not earlier than startTime.
     */
    public List<String> getMonthList() {
        List<String> monthList = new ArrayList<>();
        TimeEntry firstEntry = TimeEntry.querySingle(activity, TimeEntry.class, null, "startTime <> 0", "startTime ASC");
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        if (firstEntry != null) startTime.setTime(firstEntry.startTime);
        startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), 0, 0, 0, 0);
        endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH) + 1, 0, 0, 0, 0);
        while (endTime.compareTo(startTime) >= 0) {
            monthList.add(mSimpleDateFormat.format(endTime.getTime()));
            endTime.add(Calendar.MONTH, -1);
        }
        if (Preferences.isTestDriver()) {
            // Test drivers see at most the two newest months, plus a final item that is not a
            // date; clickMonthsMenu treats that item as a registration link.
            if (monthList.size() > 2) monthList = monthList.subList(0, 2);
            monthList.add(getStr(R.string.year_list_item_td_register));
        }
        return monthList;
    }

    //===onTimeAdapterListener


    @Override
    public void onClickTag(TimeEntry entry) {
        gotoEditFragment(entry);
    }


    @Override
    public void onLongPressTag(TimeEntry entry) {

    }

    //===Method

    private void gotoEditFragment(TimeEntry entry) {
        TimeEditFragment fragment = new TimeEditFragment();
        // A null entry opens the editor with no arguments. Otherwise the entry is passed
        // serialized under the key TimeEntry.
        if (entry != null) {
            Bundle data = new Bundle();
            data.putSerializable("TimeEntry", entry);
            backTo(fragment, data);
        } else backTo(fragment);
    }

    //===Inner Classes============
    class onMonthsSelected implements AdapterView.OnItemSelectedListener {
        /**
         * Does the same as the date branch of clickMonthsMenu: it stores the index, parses the
         * label back into a date for the adapter, and shows the empty view when that month has no
         * items. A parse failure is only logged, after the index has already been stored.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                selectedMonthIndex = i;
                mSelectDate = mSimpleDateFormat.parse(mMonthList.get(selectedMonthIndex));
                mAdapter.notify(mSelectDate);
                rl_time_empty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    private boolean clickMonthsMenu(int position, List<String> monthList) {
        try {
            // Only for test drivers is the last item the registration link. It is never parsed as
            // a date: registration opens and false is returned.
            if (Preferences.isTestDriver() && position == monthList.size() - 1) {
                CrashLoggerUtilsKt.fbSendEvent(this, "test_drive", new Pair<>("registering_menu", "time"));
                Preferences.setTestDriveRegisterSource(activity, "time-list-month");
                startActivity(new Intent(activity, RegisterActivity2.class));
                return false;
            }
            // Returns true only once the chosen month's entries are loaded; a label that fails to
            // parse returns false.
            selectedMonthIndex = position;
            mSelectDate = mSimpleDateFormat.parse(mMonthList.get(selectedMonthIndex));
            mAdapter.notify(mSelectDate);
            rl_time_empty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog view fields used below are only assigned once their dialog has been built.
        switch (v.getId()) {
            case R.id.imgb_bottom_center_menu:
                gotoEditFragment(TimeEntry.getRunning(activity));
                break;
            case R.id.rb_set_time_mode_1:
                tv_set_time_mode_save.setTag(true);
                rb_set_time_mode_1.setChecked(true);
                rb_set_time_mode_2.setChecked(false);
                break;
            case R.id.rb_set_time_mode_2:
                tv_set_time_mode_save.setTag(false);
                rb_set_time_mode_1.setChecked(false);
                rb_set_time_mode_2.setChecked(true);
                break;
            case R.id.rl_set_time_mode_1:
                // Tapping a row forwards to its radio button, so a row and its button run the same
                // branch above.
                rb_set_time_mode_1.performClick();
                break;
            case R.id.rl_set_time_mode_2:
                rb_set_time_mode_2.performClick();
                break;
            case R.id.tv_set_time_mode_save:
                clickSaveMode();
                break;
            case R.id.tv_time_tracking_dismiss: //close
                // Closing goes to the Trip page without recording an answer, so the tracking flag
                // keeps its value.
                activity.gotoPage(MainActivity.Page.Trip);
                dismissSetTimeTrackingDialog();
                break;
            case R.id.tv_time_tracking_not: //not use
                // Records that the question was answered, switches the time page off and moves to
                // the trip screen.
                Preferences.setShowSetTimeTracking(activity, true);
                Preferences.setShowTime(activity, false);
                forwardTo(new TripFragment(), null);
                dismissSetTimeTrackingDialog();
                break;
            case R.id.tv_time_tracking_ok: //use
                // Records the answer and switches time on, then opens the mode dialog if its own
                // flag allows before this dialog is dismissed.
                Preferences.setShowSetTimeTracking(activity, true);
                Preferences.setShowTime(activity, true);
                showSetTimeModeDialog();
                dismissSetTimeTrackingDialog();
                break;
            case R.id.tv_time_tracking_plans://more plans
                WebActivity.openUrlOnChrome(activity,FlavorUtils.getWebsite()+"/pricing/");
                break;
            default:
        }

    }

    private void clickSaveMode() {
        // The tag set by the radio branches maps true to ClockInOut and false to Duration. The
        // mode is saved, the dialog closed and the list refreshed; then useHours (true only for
        // ClockInOut) is sent to /api/users behind a progress dialog.
        final String type = (boolean) tv_set_time_mode_save.getTag() ? "ClockInOut" : "Duration";
        Preferences.setUseHOurs(activity, type);
        Preferences.setShowSetTimeMode(activity, true);
        mSetTimeModeDialog.dismiss();
        mAdapter.notifyDataSetChanged();
        HashMap<String, Object> data = new HashMap<>();
        data.put("useHours", type.equals("ClockInOut"));
        HttpUtils.putDataProgressDialog(activity, getStr(R.string.Update), getStr(R.string.Upload_setting___), "/api/users", data, null);
    }

    private void dismissSetTimeTrackingDialog() {
        // Does nothing if the tracking dialog was never created.
        if (mSetTimeTrackingDialog != null) mSetTimeTrackingDialog.dismiss();
    }
}
