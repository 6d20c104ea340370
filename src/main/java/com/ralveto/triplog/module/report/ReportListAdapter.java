/*
 * Backs the reports list. For a chosen tax year it asks Report.generateReports for that year's
 * reports. Each row shows the category, the vehicle, the standard deduction, the actual expenses
 * and an "other" total. getYearList produces labels such as "Tax Year N", and refresh(String)
 * parses them back into a year and rebuilds the shared list. Each row's three sections carry their
 * Report as a tag. A click packs that Report into an Intent and hands it to viewOnClickInterface,
 * so that field must be set before any row is clicked.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.interfaces.viewOnClickInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportListAdapter extends ArrayAdapter<Report> {
    private final LayoutInflater inflater;
    /**
     * Static, so every adapter instance shares this one list. It is handed to ArrayAdapter, and
     * refresh clears and refills it in place so the adapter keeps the same reference.
     */
    private static List<Report> reports = new ArrayList<Report>();

    public viewOnClickInterface viewOnClickInterface;

    private View                view;
    private static final String YEAR_FREV_FORMAT = "Tax Year ";
    private Calendar            firstDayOfYear;

    public ReportListAdapter(Context context) {
        // The row layout depends on whether the current calendar year's report is purchased.
        // firstDayOfYear is the tax-year start in the current calendar year. The preference month
        // is 1-based and is shifted to Calendar's 0-based month, so a start month of 4 becomes
        // Calendar month 3, day 1, at 00:00:00.
        super(context, Preferences.isReportPurchased(context, Calendar.getInstance().get(Calendar.YEAR)) ? R.layout.fragment_report_item_full: R.layout.fragment_report_list_item, reports);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        firstDayOfYear = Calendar.getInstance();
        firstDayOfYear.set(firstDayOfYear.get(Calendar.YEAR), Preferences.getTaxYearStartMonth(context) - 1 , 1, 0, 0 , 0);
    }

    public void refresh(){
        refresh(firstDayOfYear);
    }

    public void refresh(String yearStr) {
        Calendar year = Calendar.getInstance();
        // Strips the "Tax Year " prefix and parses the rest. A value of 0 falls back to the
        // current tax-year start. Text that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        int yearInt = Integer.valueOf(yearStr.replace(YEAR_FREV_FORMAT, "").trim());
        if(yearInt == 0){
            refresh();
        } else {
            year.set(yearInt, Preferences.getTaxYearStartMonth(inflater.getContext()) - 1, 1, 0, 0 , 0);
            refresh(year);
        }
    }

    public void refresh(Calendar calendarYear) {
        // Only the Calendar's year field reaches generateReports; the month and day set by the
        // callers do not affect the result.
        List<Report> reports = Report.generateReports(getContext(), calendarYear.get(Calendar.YEAR));
        this.reports.clear();
        this.reports.addAll(reports);
        this.notifyDataSetChanged();
    }

    /**
     * True when any trip or any expense is dated before the given instant, compared as epoch
     * milliseconds in the query condition.
     */
    private boolean hasPrevYear(Calendar calendarYear){
        Trip trip = Trip.querySingle(getContext(), Trip.class, null, "date < " + calendarYear.getTimeInMillis());
        Expense expense = Expense.querySingle(getContext(), Expense.class, null, "date < " + calendarYear.getTimeInMillis());
        return trip != null || expense != null;
    }

    @Override public int getCount() {
        return reports.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView == null ? inflater.inflate(R.layout.fragment_report_list_item, null) : convertView;

        Report report = reports.get(position);
        // Sums parking, tolls, scale and lumpers, the business share of vehicle taxes and
        // interest, and the per diem figure. For example, taxes of 200 with a business percent p
        // add 200 × p. These are the same items ReportOtherFragment lists one by one.
        float other = report.parking
                      + report.toll
                      + report.vehicleReport.getTaxes() * report.getBusinessPercent()
                      + report.vehicleReport.getInterest() * report.getBusinessPercent()
                      + report.scale
                      + report.lumpers
                      + report.getPerDiemDays();
        setText(R.id.tv_report_list_category, report.category);
        setText(R.id.tv_report_list_vehicle, report.vehicleReport.vehicle.toString());
        setText(R.id.tv_report_list_standard_deduction, report.standardDeduction);
        setText(R.id.tv_report_list_actual_expenses, report.getActualExpenses());
        setText(R.id.tv_report_list_other, other);

        // The tags let the single onItemClick class find the Report for whichever row was clicked,
        // including rows whose views are recycled.
        view.findViewById(R.id.ll_report_list_standard_deduction).setTag(report);
        view.findViewById(R.id.ll_report_list_actual_expenses).setTag(report);
        view.findViewById(R.id.ll_report_list_other).setTag(report);

        view.findViewById(R.id.ll_report_list_standard_deduction).setOnClickListener(new onItemClick());
        view.findViewById(R.id.ll_report_list_actual_expenses).setOnClickListener(new onItemClick());
        view.findViewById(R.id.ll_report_list_other).setOnClickListener(new onItemClick());

        return view;
    }

    private void setText(int id, float number) {
        setText(id, CommonPreferences.currencyString(number));
    }

    private void setText(int resId, Object value) {
        if (view == null) return;
        TextView tv = (TextView) view.findViewById(resId);
        if (tv != null && value != null) {
            tv.setText(value.toString());
        }
    }

    /**
     * Walks back from the current tax-year start one year at a time while earlier trips or
     * expenses exist, counting the steps as a negative distance. It then emits labels from the
     * current calendar year downward, one more label than there were steps. For example, data
     * reaching back past two tax-year starts gives a distance of −2 and three labels. With no
     * earlier data there is one label.
     */
    public List<String> getYearList(){
        List<String> listReportsYear = new ArrayList<String>();
        Calendar iterator = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        iterator.set(current.get(Calendar.YEAR), Preferences.getTaxYearStartMonth(inflater.getContext()) - 1, 1, 0, 0, 0);
        int distance = 0;
        while(hasPrevYear(iterator)){
            distance--;
            iterator.add(Calendar.YEAR, -1);
        }

        for(int i = 0; i <=  distance * -1; i++){
            listReportsYear.add(YEAR_FREV_FORMAT + String.valueOf(current.get(Calendar.YEAR)));
            current.add(Calendar.YEAR, -1);
        }

        return listReportsYear;
    }

    class onItemClick implements View.OnClickListener {

        @Override public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", (Report) v.getTag());
            intent.putExtras(bundle);
            // The clicked section's id picks "mileage", "expenses" or "other" as the "item" extra.
            // Any other id leaves "item" unset.
            switch (v.getId()) {
                case R.id.ll_report_list_standard_deduction:
                    intent.putExtra("item", "mileage");
                    break;
                case R.id.ll_report_list_actual_expenses:
                    intent.putExtra("item", "expenses");
                    break;
                case R.id.ll_report_list_other:
                    intent.putExtra("item", "other");
                    break;
            }

            viewOnClickInterface.onClick(intent);
        }
    }

}
