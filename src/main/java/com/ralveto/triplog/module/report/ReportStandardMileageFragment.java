/*
 * Shows how one report's standard mileage deduction is built up: odometer readings at the start
 * and end of the year, the miles between them, the miles and percent for the report's category,
 * and the resulting deduction. The Report comes from the "object" argument. The view is inflated
 * before prepareView fills it. Each setText overload formats its value according to the argument
 * type before the shared Object overload writes it.
 */
package com.ralveto.triplog.module.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.module.base.BaseFragment;

public class ReportStandardMileageFragment extends BaseFragment {
    View view;
    Report report;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActionButton(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report_standard_mileage, container, false);
        report = (Report) getArguments().get("object");

        setActionbarBack("Report Standard Mileage", 1);
        prepareView();

        return view;
    }

    private void prepareView(){
        activity.findViewById(R.id.ib_save).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        setText(R.id.tv_report_standard_mileage_endingmileage, report.vehicleReport.yearEndOdometer);
        setText(R.id.tv_report_standard_mileage_startmileage, report.vehicleReport.yearStartOdometer);
        // Total mileage is the end reading minus the start reading. For example, 25000 − 10000
        // gives 15000, passed to the overload that matches the odometer type.
        setText(R.id.tv_report_standard_mileage_totalmileage, report.vehicleReport.yearEndOdometer - report.vehicleReport.yearStartOdometer);
        // The labels embed the category's toString, so they read as "Mileage driven for
        // <category>" and "Percent of <category> use".
        setText(R.id.tv_report_standard_mileage_miles_lable, "Mileage driven for " + report.category.toString());
        setText(R.id.tv_report_standard_mileage_miles, report.getBusinessMilesStr());
        setText(R.id.tv_report_standard_mileage_percent_lable, "Percent of " + report.category.toString() + " use");
        setText(R.id.tv_report_standard_mileage_percent, report.getBusinessPercentStr());
        // The deduction is already a currency string here, so it reaches the Object overload and
        // is shown unchanged.
        setText(R.id.tv_report_standard_mileage_mileagededuction, CommonPreferences.currencyString(report.standardDeduction));
    }
    /**
     * int values are formatted with Constants.INTEGER_FORMAT, and float values go through
     * currencyString.
     */
    private void setText(int id, int number) {
        setText(id, Constants.INTEGER_FORMAT.format(number));
    }

    private void setText(int id, float number) {
        setText(id, CommonPreferences.currencyString(number));
    }

    /**
     * Does nothing when the view is null, when the id is not in this layout, or when the value is
     * null.
     */
    private void setText(int resId, Object value) {
        if (view == null) return;
        TextView tv = (TextView) view.findViewById(resId);
        if (tv != null && value != null) {
            tv.setText(value.toString());
        }
    }

    /**
     * The back key and the save button both return to a new ReportsFragment.
     */
    @Override public boolean onBackPressed() {
        return backTo(new ReportsFragment());
    }
}
