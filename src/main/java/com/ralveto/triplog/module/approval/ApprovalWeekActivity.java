/*
 * Lets the user pick one of the last four Monday-to-Sunday weeks and returns its first and last
 * day to the caller. onCreate builds the four labels, shows them through ApprovalSelectListAdapter
 * and applies the index passed in under "wekindex", so a range exists even if the user leaves
 * without choosing. Picking a row, tapping the title or pressing back all end in onBack, which
 * sets the result with the formatted dates and the index. A pick uses code 1001; the other two
 * paths use 1000.
 */
package com.ralveto.triplog.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.module.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApprovalWeekActivity extends BaseFragmentActivity implements OnBackPressedDispatcherOwner
{
    /**
     * Labels for one to four weeks back, in that order, filled by getWeeks.
     */
    List<String> weeks;
    int selectedIndex;
    String dateFrom;
    String dateTo;
    /**
     * Defaults to the pick code; the title and back paths overwrite it with 1000 before finishing.
     */
    int resultCode = 1001;
    ApprovalSelectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_month);
        getApprovalTitle().setText(getText(R.string.Week));
        getApprovalTitle().setOnClickListener(view ->
        {
            resultCode = 1000;
            onBack();
        });
        getWeeks();
        // A missing extra means the most recent week, index 0.
        this.selectedIndex = getIntent().getIntExtra("wekindex", 0);
        adapter = new ApprovalSelectListAdapter(this);
        adapter.setItems(weeks);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The range is worked out before the tick moves and the activity finishes, so the
                // result carries the tapped week.
                setStartEndDate(position);
                adapter.setPosition(position);
                resultCode = 1001;
                onBack();
            }
        });
        // Applies the incoming index so that dateFrom and dateTo are set before any exit.
        setStartEndDate(selectedIndex);
        adapter.setPosition(selectedIndex);

        // Back does not just close the screen: it returns the current range with code 1000.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                resultCode = 1000;
                onBack();
            }
        });
    }

    private void onBack()
    {
        // A result is only set when both dates exist; otherwise the activity just finishes.
        if (dateFrom != null && dateTo != null)
        {
            Intent intent = new Intent();
            intent.putExtra("from", dateFrom);
            intent.putExtra("to", dateTo);
            intent.putExtra("wekindex", selectedIndex);
            setResult(resultCode, intent);
        }
        this.finish();
    }

    private ListView getListView()
    {
        return findViewById(R.id.lv_approval_month);
    }

    private TextView getApprovalTitle()
    {
        return findViewById(R.id.tv_approval_title);
    }

    private void getWeeks()
    {
        weeks = new ArrayList<>();
        // Each label joins a string resource with the range in brackets, in the form "(start -
        // end)".
        weeks.add(getStr(R.string.awa_last, getLastTimeIntervalString(1)));
        weeks.add(getStr(R.string.awa_two, getLastTimeIntervalString(2)));
        weeks.add(getStr(R.string.awa_three, getLastTimeIntervalString(3)));
        weeks.add(getStr(R.string.awa_four, getLastTimeIntervalString(4)));
    }

    private String getLastTimeIntervalString(int n)
    {
        List<Date> dates = this.getLastTimeInterval(n);
        Date dateFrom = dates.get(0);
        Date dateTo = dates.get(1);
        return "(" + DateFormat.format(Constants.DATE_LABEL_FORMAT, dateFrom) + " - " + DateFormat.format(Constants.DATE_LABEL_FORMAT, dateTo) + ")";
    }

    private List<Date> getLastTimeInterval(int n)
    {
        // Both calendars start from now, so the returned dates keep the current time of day; only
        // the day is shifted.
        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        // Monday gives 1 and Sunday gives 7.
        int currentDayOfWeek = (calendarFrom.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

        // Monday-to-Sunday week n weeks back. Wednesday (3), n = 1: from = -9 days (Monday), to =
        // -3 days (Sunday). On a Sunday (7), n = 1 ends a week ago: -13 to -7 days.
        calendarFrom.add(Calendar.DAY_OF_MONTH, (1 - currentDayOfWeek) - (n * 7));
        calendarTo.add(Calendar.DAY_OF_MONTH, (7 - currentDayOfWeek) - (n * 7));

        Date dateFrom = calendarFrom.getTime();
        Date dateTo = calendarTo.getTime();
        List<Date> list = new ArrayList<Date>();
        list.add(dateFrom);
        list.add(dateTo);
        return list;
    }

    private void setStartEndDate(int index)
    {
        // Index 0 maps to one week back, matching the order of the labels.
        List<Date> dates = getLastTimeInterval(index + 1);
        Date dateFrom = dates.get(0);
        Date dateTo = dates.get(1);
        // The dates are returned as strings in MEDIUM_DATE_FORMAT, the same format the refused
        // list uses for its date line.
        this.dateFrom = Constants.MEDIUM_DATE_FORMAT.format(dateFrom);
        this.dateTo = Constants.MEDIUM_DATE_FORMAT.format(dateTo);
        this.selectedIndex = index;
    }

}
