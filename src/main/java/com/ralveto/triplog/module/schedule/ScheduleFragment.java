/*
 * Shows one day's tasks as a timeline and lets the user step between days, pick a date, open a
 * task or reload. On view creation it finds the views, sets selectDate to today's start, attaches
 * click listeners and builds the ScheduleAdapter over the shared selectTasks list. It then either
 * shows an introduction dialog, when the preference asks for one, or loads data straight away. A
 * load may first run a partial sync behind a progress dialog; getScheduleData then fetches the
 * day, and updateSchedule copies the cached tasks for that date into selectTasks. Navigation
 * controls stay disabled while a load is in flight.
 */
package com.ralveto.triplog.module.schedule;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogIntroductionScheduleBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Task;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.triplog.views.scheduleView.ScheduleAdapter;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleFragment extends BaseMainFragment implements ScheduleAdapter.OnScheduleListener<Task>, View.OnClickListener {
    private View sv_schedule_view;
    private TextView tv_schedule_tasks, tv_schedule_day;
    private ImageView iv_schedule_left_arrow, iv_schedule_right_arrow;
    private ScheduleView schedule_view;
    private View rl_schedule_empty;
    /**
     * Backing list handed to the adapter: getScheduleData clears it and updateSchedule refills it
     * with the chosen day's tasks.
     */
    private List<Task> selectTasks = new ArrayList<>();
    private ScheduleAdapter<Task> mScheduleAdapter;
    /**
     * Belongs to the host activity rather than this layout; this fragment sets its click listener
     * and enables or disables it along with the other navigation controls.
     */
    private ImageView imgb_bottom_center_menu;
    private @Nullable
    SimpleBaseDialog<DialogIntroductionScheduleBinding> mIntroductionDialog;
    /**
     * Start of the day being shown. It is set in initData before any listener can read it, then
     * replaced by the arrows and the date picker.
     */
    @Nullable
    private Date selectDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getString(R.string.drawer_menu_work_schedule), 3);
        setActionButton(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Order matters: views are found before listeners are attached, and initData sets
        // selectDate before initUi, which may load data for that date at once.
        findView(view);
        initData();
        setListener();
        initUi();
        return view;
    }

    /**
     * Loads the selected day, running a partial sync first when Preferences says one is due. The
     * last sync time is stored only after a DONE result, so a sync that fails or throws is tried
     * again on the next load. In both failure cases the alert is shown and the day is not loaded.
     */
    private void getData() {
        Context c = activity;
        if (!Preferences.isNeedPartialSync(c)) {
            getScheduleData(selectDate);
            return;
        }

        TripLogViewUtils.showProgressDialog(c, getString(R.string.Loading), getString(R.string.schedule_fragment_loading_body), true, () -> {
            try {
                if (AbstractSyncResponse.SyncStatus.DONE == Sync.partialSync(c)) {
                    getScheduleData(selectDate);
                    Preferences.setLastPartialSyncTime(c, System.currentTimeMillis());
                } else {
                    TripLogViewUtils.alert(c, getString(R.string.schedule_fragment_data_sync_fail_title), getString(R.string.data_sync_failed_body), null);
                }
            } catch (Exception e) {
                TripLogViewUtils.alert(c, getString(R.string.schedule_fragment_data_sync_fail_title), getString(R.string.data_sync_failed_body), null);
            }
        });
    }

    private void findView(View view) {
        sv_schedule_view = view.findViewById(R.id.sv_schedule_view);
        tv_schedule_tasks = view.findViewById(R.id.tv_schedule_tasks);
        iv_schedule_left_arrow = view.findViewById(R.id.iv_schedule_left_arrow);
        tv_schedule_day = view.findViewById(R.id.tv_schedule_day);
        iv_schedule_right_arrow = view.findViewById(R.id.iv_schedule_right_arrow);
        schedule_view = view.findViewById(R.id.schedule_view);
        rl_schedule_empty = view.findViewById(R.id.rl_schedule_empty);
        imgb_bottom_center_menu = activity.getImgb_bottom_center_menu();
    }

    private void setListener() {
        iv_schedule_left_arrow.setOnClickListener(this);
        iv_schedule_right_arrow.setOnClickListener(this);
        tv_schedule_day.setOnClickListener(this);
        imgb_bottom_center_menu.setOnClickListener(this);
    }

    private void initUi() {
        // The adapter is given selectTasks itself, and updateSchedule later passes that same list
        // back through updateData.
        mScheduleAdapter = new ScheduleAdapter<Task>(schedule_view, ScheduleAdapter.ScheduleMode.Overlapping, selectTasks, this);
        schedule_view.setAdapter(mScheduleAdapter);
        // Sizes are given in dp and converted to pixels for this device: 50 dp between hour lines
        // and 12 dp for both text sizes.
        schedule_view.setLineHourSpacing(MyUtils.dip2px(activity, 50));
        schedule_view.setTimeTextSize(MyUtils.dip2px(activity, 12));
        schedule_view.setTagTextSize(MyUtils.dip2px(activity, 12));

        showIntroductionDialog();
    }

    private void showIntroductionDialog() {
        // When the preference is set, the data load waits for the user, because both dialog
        // buttons dismiss the dialog and only then call getData; otherwise data loads at once.
        if (Preferences.isShowIntroductionSchedule(activity)) {
            mIntroductionDialog = new SimpleBaseDialog<>(DialogIntroductionScheduleBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogIntroductionScheduleBinding>() {
                @Override
                public int onDialogInit(SimpleBaseDialog<DialogIntroductionScheduleBinding> dialog, DialogIntroductionScheduleBinding binding, Bundle savedInstanceState) {
                    binding.tvScheduleDismiss.setOnClickListener(view -> {
                        if (mIntroductionDialog != null) mIntroductionDialog.dismiss(activity);
                        getData();
                    });
                    binding.tvScheduleClose.setOnClickListener(view -> {
                        Preferences.setShowIntroductionSchedule(activity, true);
                        if (mIntroductionDialog != null) mIntroductionDialog.dismiss(activity);
                        getData();
                    });
                    return Gravity.CENTER;
                }
            });
            mIntroductionDialog.show(this);
        } else {
            getData();
        }
    }

    private void initData() {
        final Date today = new Date();
        // Keeps a date already set on this instance, so a recreated view stays on the same day;
        // otherwise it uses the start of today.
        if (selectDate == null) {
            selectDate = DateUtils.getDayStart(today);
        }
    }

    /**
     * Reloads one day. It disables navigation, empties the list, sets the day label on the main
     * thread and then asks Task for that day's data. Both callbacks redraw from the cache and
     * re-enable the controls, so after an error the buttons still work and whatever is cached for
     * the date is shown.
     */
    private void getScheduleData(final Date date) {
        disabledOrEnableBtn(false);
        selectTasks.clear();
        TripLogViewUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                tv_schedule_day.setText(getDayStr(date));
            }
        });
        Task.getDataFromDay(activity, date, new Task.GetDataCallback() {
            @Override
            public void success(String message) {
                updateSchedule(date);
                disabledOrEnableBtn(true);
            }

            @Override
            public void error(String message) {
                showGetDataErrorToast(message);
                updateSchedule(date);
                disabledOrEnableBtn(true);
            }
        });
    }

    private void disabledOrEnableBtn(boolean b) {
        iv_schedule_left_arrow.setEnabled(b);
        iv_schedule_right_arrow.setEnabled(b);
        tv_schedule_day.setEnabled(b);
        imgb_bottom_center_menu.setEnabled(b);
    }

    @MainThread
    private void updateSchedule(Date date) {
        // Reads the cache that Task.getDataFromDay fills, keyed by the same Date passed to it;
        // Date equality compares milliseconds, so the key must be that exact instant. A missing
        // entry counts as empty: the count shows 0 and the adapter is not updated.
        List<Task> tasks = Task.mAllTasks.get(date);
        boolean isEmpty = null == tasks || tasks.isEmpty();
        showEmpty(isEmpty);
        tv_schedule_tasks.setText(tasks == null ? "0" : String.valueOf(tasks.size()));
        if (tasks != null) {
            selectTasks.addAll(tasks);
            mScheduleAdapter.updateData(selectTasks);
        }
    }

    private String getDayStr(Date date) {
        // Compares against the current time, so the label reads Today only for the calendar day in
        // progress. Other days show the abbreviated weekday followed by the app's month-date
        // pattern.
        if (com.ralveto.util.DateUtils.isSameDay(date, new Date())) {
            return getStr(R.string.Today);
        } else {
            return DateFormat.format("EEE, " + Constants.MONTH_DATE_FORMAT, date).toString();
        }
    }

    private void showEmpty(boolean isEmpty) {
        // Exactly one of the empty placeholder and the timeline is visible at a time.
        rl_schedule_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        sv_schedule_view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void showGetDataErrorToast(String message) {
        // The message is appended directly after the resource text, with no separator added.
        Toast.makeText(activity, getString(R.string.schedule_fragment_unable_load_tasks) + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onBackPressed() {
        this.activity.gotoPage(MainActivity.Page.Schedule);
        return true;
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Schedule;
    }

    @Override
    public void onClickTag(Task task) {
        // Tapping a task opens ScheduleEditFragment for that task.
        forwardTo(new ScheduleEditFragment(), task);
    }

    @Override
    public void onLongPressTag(Task task) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgb_bottom_center_menu:
                // Reloads the current day without changing selectDate.
                getScheduleData(selectDate);
                break;
            case R.id.iv_schedule_left_arrow:
                // Moves to the middle of the neighbouring day and takes its day start, so a
                // daylight-saving change still lands on a day start. selectDate is non-null here
                // because initData runs before the listeners are set.
                selectDate = DateUtils.getDayStart(new Date(selectDate.getTime() - 3600 * 12 * 1000));
                getScheduleData(selectDate);
                break;
            case R.id.iv_schedule_right_arrow:
                // Adds 36 hours to the day start to land in the middle of the next day; for
                // example, Monday 00:00 plus 36 h is Tuesday 12:00, whose day start is Tuesday
                // 00:00.
                selectDate = DateUtils.getDayStart(new Date(selectDate.getTime() + 3600 * 36 * 1000));
                getScheduleData(selectDate);
                break;
            case R.id.tv_schedule_day:
                showSelectDayDialog();
                break;
        }
    }

    private void showSelectDayDialog() {
        final Context c = activity;
        DateTimePickerDialog.Companion.getSingleSelectDateCalendar(c, selectDate, new DateTimePickerDialog.OnDateTimePickerDialogListener() {
            @Override
            public void selectedData(long... times) {
                // Takes the first picked time as the new selected date and reloads.
                selectDate = new Date(times[0]);
                getScheduleData(selectDate);
            }

            @Override
            public void selectChangeData(long time, DateTimePickerDialog dialog, long... times) {
            }
        }).show();
    }
}
