/*
 * Builds the scrolling list for one month of time entries, mixing week header rows with day rows.
 * notify(Date) loads the month's entries and groups adjacent entries that share a day of month
 * into day items. It then inserts a header item before the first day of each new week; the header
 * holds that week's total time. onBindViewHolder shows the header or the day layout for each item;
 * a day row shows its date, summed duration, a popup menu and a ScheduleView of its entries. Menu
 * actions that change stored data rebuild the list by calling notify again with the month
 * remembered from the last call.
 */
package com.ralveto.triplog.module.time;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.AnimationUtils;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.triplog.views.scheduleView.ScheduleAdapter;
import com.ralveto.triplog.views.scheduleView.ScheduleView;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeRvAdapter extends RecyclerView.Adapter<TimeRvAdapter.ViewHolder> {
    private final MainActivity mActivity;
    /**
     * Header items have a non-empty weekStr and a null timeEntryList; day items have an empty
     * weekStr and at least one entry. notify replaces the whole list.
     */
    private List<AdapterData> mDataList = new ArrayList<>();
    /**
     * Stays null until notify first gets a non-null date, and until then the reloads from the menu
     * and the copy dialog return without doing anything.
     */
    private Date mMonthFirstDay;
    private final onTimeAdapterListener mListener;
    /**
     * Held so that opening a new copy dialog first dismisses one that is still showing.
     */
    private DatePickerDialog mDatePickerDialog;

    public TimeRvAdapter(MainActivity context, onTimeAdapterListener listener) {
        this.mActivity = context;
        this.mListener = listener;
    }

    /**
     * Receives tag taps from each day's ScheduleView; the listener may be null, so every call to
     * it is guarded.
     */
    public interface onTimeAdapterListener {
        public void onClickTag(TimeEntry timeEntry);

        public void onLongPressTag(TimeEntry timeEntry);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AdapterData adapterData = mDataList.get(position);
        // TextUtils.isEmpty is also true for null, so any item without a week label is drawn as a
        // day row.
        if (!TextUtils.isEmpty(adapterData.weekStr)) {
            holder.ll_time_week.setVisibility(View.VISIBLE);
            holder.v_time_margin.setVisibility(View.GONE);
            holder.rl_time_row_header.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.ll_sv.setVisibility(View.GONE);
            holder.tv_time_week.setText(adapterData.weekStr);
            // The total comes from a query over the full seven-day span, so it can include days
            // outside the shown month when a week crosses the month boundary.
            holder.tv_time_week_time.setText(adapterData.getAllTimeStr());
        } else {
            holder.ll_time_week.setVisibility(View.GONE);
            holder.v_time_margin.setVisibility(View.VISIBLE);
            holder.rl_time_row_header.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.ll_sv.setVisibility(View.VISIBLE);

            // Every entry in a day item falls on the same day, so the first one supplies the day
            // number and weekday labels.
            final TimeEntry timeEntry = adapterData.timeEntryList.get(0);
            holder.tv_time_list_group_day.setText(DateFormat.format("dd", timeEntry.startTime).toString());
            holder.tv_time_list_group_week.setText(StringUtils.toUpperCase(DateFormat.format("EEE", timeEntry.startTime).toString()));

            int seconds = 0;
            for (final TimeEntry timeEntry1 : adapterData.timeEntryList) {
                seconds += timeEntry1.seconds;
            }
            // Integer division drops leftover seconds; for example, 150 seconds shows as 2
            // minutes.
            holder.tv_time_list_group_mile.setText(DateUtils.getDurationMinuteString(seconds / 60));
            // The menu is rebuilt on every bind, so its expand or collapse label follows the
            // item's current state.
            initMenuBtn(holder.ib_time_title_menu, adapterData);

            holder.rl_time_row_header.setTag(adapterData);
            holder.rl_time_row_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the data item rather than the view, so a recycled view
                    // gets the right height on the next bind. No notify call is made here; only
                    // the animation changes the view.
                    adapterData.isExpanded = !adapterData.isExpanded;
                    AnimationUtils.startExpandedOrCollapseAnimation(holder.ll_sv, adapterData.isExpanded, 200);
                }
            });
            // Sets the height directly with no animation, so a rebound view opens or closes at
            // once to match its item.
            if (adapterData.isExpanded) {
                holder.expand();
            } else {
                holder.collapse();
            }
            initScheduleView(holder, adapterData.timeEntryList);
        }
    }

    /**
     * Header items get the flag too, which has no effect because headers hide the schedule area;
     * the full refresh applies the new heights.
     */
    private void allDataExpandedOrCollapse(boolean isExpanded) {
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).isExpanded = isExpanded;
        }
        notifyDataSetChanged();
    }

    private void initMenuBtn(View menuBtnView, AdapterData adapterData) {
        MorePopWindow morePopWindow = new MorePopWindow<>(mActivity);
        // The label follows this day's state, and the action applies the opposite state to every
        // item. For example, an expanded day offers "collapse all", which sets all flags to false.
        morePopWindow.addMenuItem(adapterData.isExpanded ? mActivity.getStr(R.string.CollapseAll) : mActivity.getStr(R.string.ExpandAll),
                null, (MenuMoreAdapter.MenuAction<AdapterData>) (baseActivity, adapterDate1) -> allDataExpandedOrCollapse(!adapterData.isExpanded));

        morePopWindow.addMenuItem(mActivity.getStr(R.string.time_fragment_copy_one_day), null,
                (MenuMoreAdapter.MenuAction<AdapterData>) (baseActivity, adapterDate1) -> showCopyDayDialog(adapterDate1));
        // The delete entry is only offered when no entry of the day is locked
        boolean isLockedDelete = false;
        // Stops at the first locked entry; one is enough to hide the delete item.
        for (final TimeEntry timeEntry : adapterData.timeEntryList) {
            if (timeEntry.isLockedDelete()) {
                isLockedDelete = true;
                break;
            }
        }
        if (isLockedDelete == false) {
            morePopWindow.addMenuItem(mActivity.getStr(R.string.time_fragment_delete_one_day), null,
                    (MenuMoreAdapter.MenuAction<AdapterData>) (baseActivity, adapterDate) -> {
                // Deletes by the first entry's start time. The removal is signalled while the item
                // is still in the list so that indexOf finds it, and notify then rebuilds the list
                // so the week headers and totals are recomputed.
                TimeEntry.deleteOneDay(adapterDate.timeEntryList.get(0).startTime, mActivity);
                notifyItemRemoved(mDataList.indexOf(adapterDate));
                mDataList.remove(adapterDate);
                notify(mMonthFirstDay);
            });
        }

        morePopWindow.showOnClick(menuBtnView, adapterData);
    }


    private void showCopyDayDialog(AdapterData adapterData) {
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        mDatePickerDialog = null;
        // The calendar keeps the first entry's time of day; only the year, month and day are
        // replaced by the picked date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(adapterData.timeEntryList.get(0).startTime);
        mDatePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
                    mDatePickerDialog.dismiss();
                }
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The source is the day of the first entry; the target is the picked date at that
                // same time of day. The reload rebuilds the list in case the copy lands in the
                // shown month.
                TimeEntry.copyOneDay(adapterData.timeEntryList.get(0).startTime, calendar.getTime(), mActivity);
                TimeRvAdapter.this.notify(mMonthFirstDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    private void initScheduleView(ViewHolder holder, List<TimeEntry> timeEntries) {
        // With the hours preference on, the schedule uses Overlapping mode; otherwise it uses
        // Expansion mode.
        ScheduleAdapter.ScheduleMode scheduleMode = Preferences.isUseHours(mActivity) ? ScheduleAdapter.ScheduleMode.Overlapping : ScheduleAdapter.ScheduleMode.Expansion;
        // A new ScheduleAdapter is made on every bind and passes tag events on to mListener.
        final ScheduleAdapter mScheduleAdapter = new ScheduleAdapter<TimeEntry>(holder.schedule_view, scheduleMode, timeEntries, new ScheduleAdapter.OnScheduleListener<TimeEntry>() {
            @Override
            public void onClickTag(TimeEntry timeEntry) {
                if (mListener != null) {
                    mListener.onClickTag(timeEntry);
                }
            }

            @Override
            public void onLongPressTag(TimeEntry timeEntry) {
                if (mListener != null) {
                    mListener.onLongPressTag(timeEntry);
                }
            }
        });
        holder.schedule_view.setAdapter(mScheduleAdapter);
        holder.schedule_view.setLineHourSpacing(MyUtils.dip2px(mActivity, 50));//设置每一个空格的间隔
        // Text sizes are given in dp and turned into pixels for this screen.
        holder.schedule_view.setTimeTextSize(MyUtils.dip2px(mActivity, 12));
        holder.schedule_view.setTagTextSize(MyUtils.dip2px(mActivity, 12));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * One layout serves both kinds of row; binding switches which group of these views is visible.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View ll_time_week;
        private final TextView tv_time_week_time;
        private final View v_line;
        private final View v_time_margin;
        private final TextView tv_time_list_group_day;
        private final TextView tv_time_list_group_week;
        private final TextView tv_time_list_group_mile;
        private final View ib_time_title_menu;
        private final TextView tv_time_week;
        private final ScheduleView schedule_view;
        private final LinearLayout ll_sv;
        private final View rl_time_row_header;

        public ViewHolder(View itemView) {
            super(itemView);
            v_line = itemView.findViewById(R.id.v_line);
            ll_time_week = itemView.findViewById(R.id.ll_time_week);
            tv_time_week = (TextView) itemView.findViewById(R.id.tv_time_week);
            tv_time_week_time = (TextView) itemView.findViewById(R.id.tv_time_week_time);
            v_time_margin = itemView.findViewById(R.id.v_time_margin);
            rl_time_row_header = itemView.findViewById(R.id.rl_time_row_header);
            ll_sv = (LinearLayout) itemView.findViewById(R.id.ll_sv);
            tv_time_list_group_day = (TextView) itemView.findViewById(R.id.tv_time_list_group_day);
            tv_time_list_group_week = (TextView) itemView.findViewById(R.id.tv_time_list_group_week);
            tv_time_list_group_mile = (TextView) itemView.findViewById(R.id.tv_time_list_group_mile);
            ib_time_title_menu = itemView.findViewById(R.id.ib_time_title_menu);
            schedule_view = (ScheduleView) itemView.findViewById(R.id.schedule_view);
        }

        public void expand() {
            // Only the layout params are changed. Binding runs before layout, so the new height
            // takes effect on the next layout pass.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_sv.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        public void collapse() {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_sv.getLayoutParams();
            layoutParams.height = 0;
        }
    }

    /**
     * Each item is one of two kinds, and its constructor sets which kind it is.
     */
    public class AdapterData {
        private List<TimeEntry> timeEntryList;
        private String weekStr;
        private long weekAllTime;
        private boolean isExpanded;

        /**
         * Header constructor: timeEntryList stays null, and weekAllTime is in seconds.
         */
        public AdapterData(String weekStr, long weekAllTime) {
            this.weekStr = weekStr;
            this.weekAllTime = weekAllTime;
        }

        public AdapterData(String weekStr, List<TimeEntry> timeEntryList) {
            this.weekStr = weekStr;
            this.timeEntryList = timeEntryList;
        }

        public String getAllTimeStr() {
            // Converts seconds to whole minutes, so 3599 seconds shows as 59 minutes.
            return DateUtils.getDurationMinuteString(weekAllTime / 60);
        }

    }

    public void notify(Date monthFirstDay) {
        // A null month is ignored, and the current list and mMonthFirstDay are kept.
        if (monthFirstDay == null) {
            return;
        }
        mMonthFirstDay = monthFirstDay;
        List<TimeEntry> timeEntries = TimeEntry.getMonthAndWeekData(mActivity, monthFirstDay);
        // With no entries, the list is emptied, and the later get(1) is never reached.
        if (timeEntries.isEmpty()) {
            mDataList.clear();
            notifyDataSetChanged();
            return;
        }

        List<AdapterData> adapterDataList = new ArrayList<>();
        List<TimeEntry> tmpTimeEntryList = null;
        // day starts at -1, so the first entry always opens a new group and tmpTimeEntryList is
        // set before the else branch can run. Only the day of month is compared, so entries for
        // one day join the same item only when they are adjacent in the order the query returns.
        for (int i = 0, day = -1; i < timeEntries.size(); i++) {
            final TimeEntry timeEntry = timeEntries.get(i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(timeEntry.startTime);
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (startDay != day) {
                day = startDay;
                tmpTimeEntryList = new ArrayList<>();
                tmpTimeEntryList.add(timeEntry);
                adapterDataList.add(new AdapterData("", tmpTimeEntryList));
            } else {
                tmpTimeEntryList.add(timeEntry);
            }
        }

        // Second pass: a header is inserted before each day whose week of year differs from the
        // previous day's, with weeks counted from the user's chosen start day.
        final int firstDayOfWeek = Preferences.getWeekStartDay(mActivity);
        final Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        // After a header is inserted at i, i++ moves back onto the same day, and the loop step
        // then moves past it, so headers are never read here. For example, days A and B in week 1
        // and C in week 2 give the list H1, A, B, H2, C.
        for (int i = 0, lastWeekOfYear = -1; i < adapterDataList.size(); i++) {
            calendar.setTime(adapterDataList.get(i).timeEntryList.get(0).startTime);
            // Clearing the time makes the week start fall at midnight.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            if (weekOfYear != lastWeekOfYear) {
                lastWeekOfYear = weekOfYear;

                // Moves back to the first day of the week that holds this date, using the first
                // day of week set above.
                calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
                final Date mWeekStartDate = calendar.getTime();

                // Adding seven days and then taking away one millisecond gives the last moment of
                // the week; for example, a week starting Monday at 00:00 ends Sunday at
                // 23:59:59.999.
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                calendar.add(Calendar.MILLISECOND, -1);
                final Date mWeekEndDate = calendar.getTime();
                final String weekStr = mActivity.getStr(R.string.time_fragment_week_of,
                        DateFormat.format(Constants.MONTH_DATE_FORMAT, mWeekStartDate),
                        DateFormat.format(Constants.MONTH_DATE_FORMAT, mWeekEndDate));
                long weekAllTime = TimeEntry.getTotalTimeByInterval(mActivity, mWeekStartDate, mWeekEndDate);
                adapterDataList.add(i, new AdapterData(weekStr, weekAllTime));
                i++;
            }
        }
        // The first day always starts a new week, so index 0 is always a header and index 1 is the
        // first day, which opens expanded.
        adapterDataList.get(1).isExpanded = true;

        // Expansion states are not carried over; each rebuild collapses every day except the
        // first.
        mDataList = adapterDataList;
        notifyDataSetChanged();
    }
}
