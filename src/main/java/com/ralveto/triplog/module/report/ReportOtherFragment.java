/*
 * Shows the "other" deductions of one report: parking, tolls, the business share of vehicle taxes
 * and interest, and, for trucks, scale, lumpers and per diem. The Report comes from the "object"
 * argument. The view is inflated before prepareView fills it. The setText overloads choose the
 * formatting by the argument's static type. The save button and the back key both return to the
 * reports list.
 */
package com.ralveto.triplog.module.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.module.base.BaseFragment;

public class ReportOtherFragment extends BaseFragment {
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
        view = inflater.inflate(R.layout.fragment_report_other, container, false);
        report = (Report) getArguments().get("object");

        setActionbarBack("Report Others", 1);
        prepareView();

        return view;
    }

    private void prepareView(){
        activity.findViewById(R.id.ib_save).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        setText(R.id.tv_report_other_parking, report.parking);
        setText(R.id.tv_report_other_toll, report.toll);
        // Taxes and interest are multiplied by the business percent. These are the same products
        // that the list adapter adds into its "other" total.
        setText(R.id.tv_report_other_taxes, report.vehicleReport.getTaxes() * report.getBusinessPercent());
        setText(R.id.tv_report_other_interest, report.vehicleReport.getInterest() * report.getBusinessPercent());
        setText(R.id.tv_report_other_scale, report.scale);
        setText(R.id.tv_report_other_lumpers, report.lumpers);
        setText(R.id.tv_report_other_per_diem, report.getPerDiemDays());

        // The scale, lumpers and per diem rows are shown only when the report's vehicle is a
        // truck. Their text is still filled in either way, just hidden otherwise.
        view.findViewById(R.id.ll_report_other_scale).setVisibility(report.vehicleReport.vehicle.truck ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_report_other_lumpers).setVisibility(report.vehicleReport.vehicle.truck ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_report_other_per_diem).setVisibility(report.vehicleReport.vehicle.truck ? View.VISIBLE : View.GONE);
    }
    /**
     * Integral arguments resolve to this overload and show as plain digits. Java prefers widening
     * to long over widening to float, so an int lands here too, while float values go through
     * currencyString.
     */
    private void setText(int id, long number) {
        setText(id, String.valueOf(number));
    }

    private void setText(int id, float number) {
        setText(id, CommonPreferences.currencyString(number));
    }

    /**
     * Skips quietly when the view is not inflated, when the id is missing from the layout, or when
     * the value is null.
     */
    private void setText(int resId, Object value) {
        if (view == null) return;
        TextView tv = (TextView) view.findViewById(resId);
        if (tv != null && value != null) {
            tv.setText(value.toString());
        }
    }

    @Override public boolean onBackPressed() {
        return backTo(new ReportsFragment());
    }
}
