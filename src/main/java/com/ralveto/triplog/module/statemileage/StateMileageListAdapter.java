/*
 * Supplies the rows for the state mileage list, one month at a time. The field firstDayOfMonth
 * holds the month being shown: the constructor sets it to midnight on the first of the current
 * month and loads it. The refresh overloads take a vehicle id plus either the stored month, a
 * "MMMM yyyy" label or a Calendar, and turn it into a date-range query whose results replace the
 * cached rows. getMonthList builds the labels that the fragment's month spinner passes back into
 * refresh. Each row's popup offers Edit, forwarded through onClickInterface, and Delete, which
 * removes the record and reloads the stored month.
 */
package com.ralveto.triplog.module.statemileage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.appwidget.CalendarPicker;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class StateMileageListAdapter extends BaseAdapter {
    /**
     * getMonthList formats with this pattern and refresh(long, String) parses with it, both in the
     * default locale, so labels made by one parse in the other.
     */
    private final String MONTH_LABEL_FORMAT = "MMMM yyyy";
    private MainActivity activity;
    private List<StateMileage> mListItems = new ArrayList<StateMileage>();
    /**
     * Midnight on the first of the shown month; queries cover this instant up to, but not
     * including, one month later.
     */
    private Calendar firstDayOfMonth;
    /**
     * Must be set before any Edit menu item is clicked, because onViewClick calls it without a
     * null check.
     */
    public viewOnClickInterface onClickInterface;
    public MorePopWindow<StateMileage> morePopWindow;

    public StateMileageListAdapter(MainActivity activity) {
        this.activity = activity;
        firstDayOfMonth = Calendar.getInstance();
        // Keeps the year and month but resets the day and time; milliseconds are cleared
        // separately because this set call leaves them. For example, 14:30 on the 17th becomes
        // 00:00:00.000 on the 1st.
        firstDayOfMonth.set(firstDayOfMonth.get(Calendar.YEAR), firstDayOfMonth.get(Calendar.MONTH), 1, 0, 0, 0);
        firstDayOfMonth.set(Calendar.MILLISECOND, 0);
        // The popup must exist before the first refresh, because getView attaches it to each row.
        morePopWindow = setupMoreMenu();
        refresh(0, firstDayOfMonth);
    }

    /**
     * Refreshes the list for the month held in firstDayOfMonth, optionally filtered by vehicle.
     */
    public void refresh(long vehicleId) {
        refresh(vehicleId, firstDayOfMonth);
    }

    public void refresh(long vehicleId, String monthYear) {
        FastDateFormat format = FastDateFormat.getInstance(MONTH_LABEL_FORMAT, Locale.getDefault());
        Date date = firstDayOfMonth.getTime();
        // An empty label, or one that fails to parse, keeps the currently shown month.
        if (!StringUtils.isEmpty(monthYear)) {
            try {
                date = format.parse(monthYear);
            } catch (ParseException e) {
            }
        }
        // The label has no day or time fields, so a parsed label gives the start of the first day
        // of that month.
        firstDayOfMonth = Calendar.getInstance();
        firstDayOfMonth.setTime(date);
        refresh(vehicleId, firstDayOfMonth);
    }

    /**
     * The parameter hides the field, so this overload does not change the stored month; callers
     * that want it kept set the field first.
     */
    public void refresh(long vehicleId, Calendar firstDayOfMonth) {
        Calendar lastDayOfMonth = (Calendar) firstDayOfMonth.clone();
        lastDayOfMonth.add(Calendar.MONTH, 1);
        // Adding one month to the 1st gives the 1st of the next month, so records on the last day
        // of the month are included. A vehicleId of 0 means all vehicles.
        String where = "date >= " + firstDayOfMonth.getTimeInMillis() + " AND date < " + lastDayOfMonth.getTimeInMillis();
        if (vehicleId != 0) {
            where += " AND vehicle = " + vehicleId;
        }
        String orderBy = "date";
        List<StateMileage> list = StateMileage.query(activity, StateMileage.class, null, where, orderBy);
        mListItems.clear();
        mListItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return mListItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StateMileage getItem(int index) {
        return mListItems.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int index) {
        // The row id is the list position, not a database id.
        return index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        StateMileage item = getItem(index);
        View itemLayout;
        // Recycled rows are reused, so every field below is set again for the current item.
        if (view == null) {
            itemLayout = activity.getLayoutInflater().inflate(R.layout.fragment_statemileage_list_item, null);
        } else {
            itemLayout = view;
        }

        CalendarPicker cp_date = itemLayout.findViewById(R.id.cp_date);
        TextView state = itemLayout.findViewById(R.id.tv_statemileage_list_state);
        TextView tv_statemileage_list_highways = itemLayout.findViewById(R.id.tv_statemileage_list_highways);
        TextView mileage = itemLayout.findViewById(R.id.tv_statemileage_list_mileage);

        cp_date.setDate(item.date, 0);
        String vehicle = item.vehicle != null ? item.vehicle.model : null;
        // The vehicle model appears in brackets before the state only when the record has a
        // vehicle.
        state.setText((vehicle != null ? "[" + vehicle + "] " : "") + item.state);
        tv_statemileage_list_highways.setText(item.highways);
        // Mileage is rounded and followed by the unit label; for example 12.4 shows as "12 " plus
        // the unit.
        mileage.setText(Math.round(item.mileage) + " " + CommonPreferences.getUnitSystem().getLength());

        // Rebinding on every getView call makes a recycled row's button act on the record now
        // shown in it.
        morePopWindow.showOnClick(itemLayout.findViewById(R.id.ib_statemileage_item_more), item);
        return itemLayout;
    }

    /**
     * Returns the month names of the records in ascending order.
     */
    public List<String> getMonthList() {
        final List<String> result = new ArrayList<String>();
        // The earliest record by date sets the first month; with no records the result stays
        // empty.
        StateMileage firstStateMileage = StateMileage.querySingle(activity, StateMileage.class, null, "", " date asc");
        if (firstStateMileage != null) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            start.setTime(firstStateMileage.date);
            // Both ends are truncated to the month start, and the loop is inclusive, so it yields
            // diff + 1 labels. For a first record in November and a current month of the following
            // February, diff is 12 + 1 - 10 = 3, which gives four labels.
            start = DateUtils.truncate(start, Calendar.MONTH);
            end = DateUtils.truncate(end, Calendar.MONTH);
            int diff = getMonthsDiff(start, end);
            FastDateFormat format = FastDateFormat.getInstance(MONTH_LABEL_FORMAT, Locale.getDefault());
            for (int i = 0; i <= diff; i++) {
                result.add(format.format(start.getTime()));
                start.add(Calendar.MONTH, 1);
            }
        }
        return result;
    }

    /**
     * Returns the number of months between from and to.
     *
     * @param from the from date
     * @param to the to date
     */
    private int getMonthsDiff(Calendar from, Calendar to) {
        // The result is negative when from is a later month than to; getMonthList then adds no
        // labels.
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 +
                to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }

    private MorePopWindow<StateMileage> setupMoreMenu() {
        morePopWindow = new MorePopWindow<StateMileage>(activity);
        morePopWindow.addMenuItem(activity.getStr(R.string.Edit), null, new MenuMoreAdapter.MenuAction<StateMileage>() {
            @Override
            public void onItemClicked(Activity activity, StateMileage s) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stateMileage", s);
                intent.putExtras(bundle);
                intent.putExtra("item", "Edit");
                onViewClick(intent);
            }
        });
        morePopWindow.addMenuItem(activity.getStr(R.string.Delete), null, new MenuMoreAdapter.MenuAction<StateMileage>() {
            @Override
            public void onItemClicked(Activity activity, StateMileage stateMileage) {
                // On confirmation the record is deleted and the stored month is reloaded with no
                // vehicle filter.
                TripLogViewUtils.confirmDelete(activity, stateMileage.toString(), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        stateMileage.delete();
                        refresh(0, firstDayOfMonth);
                    }
                });
            }
        });
        return morePopWindow;
    }

    private void onViewClick(Intent intent) {
        onClickInterface.onClick(intent);
    }
}
