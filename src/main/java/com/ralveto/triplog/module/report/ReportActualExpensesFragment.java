/*
 * Shows one report's actual vehicle expenses, broken down by category, with a subtotal and a
 * total. The Report comes from the fragment arguments. onCreateView inflates the layout before
 * calling prepareView, because the setText helpers look up views in that layout and do nothing
 * while it is null. The activity's save button is rewired to leave the screen, the same way the
 * back key does.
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

import java.util.Map;

public class ReportActualExpensesFragment extends BaseFragment {

    View view;
    Report  report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActionButton(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report_actual_expenses, container, false);

        // The arguments must hold a Report under the "object" key, as the list adapter's click
        // handler packs it.
        report = (Report) getArguments().get("object");

        setActionbarBack("Report Actual Expenses", 1);
        prepareView();

        return view;
    }

    private void prepareView(){
        activity.findViewById(R.id.ib_save).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // The totals map is keyed by category name. A category with no entry yields null, which
        // the Number overload shows as zero.
        Map<String, ? extends Number> categoryMap = report.vehicleReport.getExpenseTotal();
        setText(R.id.tv_report_actual_expenses_gas, categoryMap.get("Gas"));
        setText(R.id.tv_report_actual_expenses_oil, categoryMap.get("Oil"));
        setText(R.id.tv_report_actual_expenses_tires, categoryMap.get("Tires"));
        setText(R.id.tv_report_actual_expenses_repairs, categoryMap.get("Repairs"));
        setText(R.id.tv_report_actual_expenses_insurance, categoryMap.get("Insurance"));
        setText(R.id.tv_report_actual_expenses_registration, categoryMap.get("Registration"));
        setText(R.id.tv_report_actual_expenses_garage, categoryMap.get("Garage"));
        setText(R.id.tv_report_actual_expenses_lease, categoryMap.get("Lease"));
        setText(R.id.tv_report_actual_expenses_other, categoryMap.get("Other"));
        setText(R.id.tv_report_actual_expenses_subtotal, report.vehicleReport.getActualExpensesSubTotal());
        setText(R.id.tv_report_actual_expenses_total, report.getActualExpenses());
    }

    /**
     * Null becomes 0F. For example, a report with no "Tires" entry shows currencyString(0). Any
     * other Number is narrowed to float before currency formatting.
     */
    private void setText(int id, Number number) {
        setText(id, number == null ? 0F : number.floatValue());
    }
    private void setText(int id, float number) {
        setText(id, CommonPreferences.currencyString(number));
    }
    /**
     * Skips quietly when the view is not yet inflated, when the id is not in this layout, or when
     * the value is null.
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
