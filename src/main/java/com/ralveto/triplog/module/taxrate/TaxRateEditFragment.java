/*
 * Shows a form for adding or editing one mileage tax rate and writes it back on confirm. init
 * reads the "object" argument, where null means a new rate, then prepareView wires the controls
 * and populateView fills them. Dates sit in the two date fields as MEDIUM_DATE_FORMAT text, and
 * save parses that same text back into the rate's year, month and day fields. Tapping the action
 * button saves and then leaves for a new list screen.
 */
package com.ralveto.triplog.module.taxrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class TaxRateEditFragment extends BaseMainFragment {

  private View view;
  private TaxRate taxRate;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_taxrate_edit, container, false);
  }

  @Override
  public void init(View view, Bundle savedInstanceState) {
    this.view = view;
    // A null argument puts the screen in add mode, which picks the title here and makes save
    // create a new TaxRate.
    taxRate = (TaxRate)getArguments().get("object");
    setActionbarBack(getStr(taxRate == null? R.string.tax_rate_edit_add : R.string.tax_rate_edit_edit), 1);
    setActionButton(12);
    prepareView();
    populateView();
  }

  private void prepareView() {
    // The action button is looked up on the activity, not in this fragment's view; saving runs
    // before onBackPressed so the list fragment it builds loads the saved rate.
    activity.findViewById(R.id.tv_action).setOnClickListener(v -> {
       save();
      onBackPressed();
    });
    getTaxRatePurpose().setListData(Arrays.asList(Purpose.values()));
    getTaxRateCurrency().setText(CommonPreferences.getCurrencySymbol());
    getTaxRatePerMile().setText("/ " + CommonPreferences.getUnitSystem().getLength());
    getTaxRateStartDate().setOnClickListener(v-> createDateDialog(getTaxRateStartDate()).show());
    getTaxRateEndDate().setOnClickListener(v-> createDateDialog(getTaxRateEndDate()).show());
  }

  private void populateView() {
    Date start, end;
    Purpose purpose = null;
    float rate = 0;
    // A new rate starts with today as both start and end, no purpose and a rate of 0.
    if (taxRate == null) {
       start = new Date();
       end = start;
    } else {
      start = DateUtils.getDate(taxRate.fromYear, taxRate.fromMonth, taxRate.fromDate);
      end = DateUtils.getDate(taxRate.toYear, taxRate.toMonth, taxRate.toDate);
      purpose = taxRate.purpose;
      rate = taxRate.rate;
    }
    getTaxRateStartDate().setText(Constants.MEDIUM_DATE_FORMAT.format(start));
    getTaxRateEndDate().setText(Constants.MEDIUM_DATE_FORMAT.format(end));
    getTaxRatePurpose().setSelection(purpose);
    // A rate of 0 shows as an empty field rather than "0.0".
    getTaxRateRate().setText(rate == 0? "" : String.valueOf(rate));
  }

  public TaxRate save() {
    if (taxRate == null) {
      taxRate = new TaxRate(activity);
    }
    // Every field below is assigned after reload, so the form's values replace whatever reload put
    // in them.
    taxRate.reload();
    // Text that cannot be parsed gives null, and the rate then falls back to today's date.
    Calendar start = DateUtils.getCalendar(Constants.MEDIUM_DATE_FORMAT, getTaxRateStartDate().getText());
    if(start == null) {
      start = Calendar.getInstance();
    }
    taxRate.fromYear = start.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero, so +1 stores months as 1 to 12; March gives 2 and is stored
    // as 3.
    taxRate.fromMonth = start.get(Calendar.MONTH) + 1;
    taxRate.fromDate = start.get(Calendar.DATE);

    Calendar end = DateUtils.getCalendar(Constants.MEDIUM_DATE_FORMAT, getTaxRateEndDate().getText());
    if(end == null) {
      end = Calendar.getInstance();
    }
    taxRate.toYear = end.get(Calendar.YEAR);
    taxRate.toMonth = end.get(Calendar.MONTH) + 1;
    taxRate.toDate = end.get(Calendar.DATE);

    taxRate.purpose = getTaxRatePurpose().getSelectedItem();
    // Text that is not a number is stored as 0, which populateView later shows as an empty field.
    taxRate.rate = NumberUtils.toFloat(getTaxRateRate().getText(), 0f);

    taxRate.save();
    TaxRate.refresh(activity);
    return taxRate;
  }

  private EditText getTaxRateStartDate() {
    return view.findViewById(R.id.btn_taxrate_startdate);
  }

  private EditText getTaxRateEndDate() {
    return view.findViewById(R.id.btn_taxrate_enddate);
  }

  private SpinnerView<Purpose> getTaxRatePurpose() {
    return view.findViewById(R.id.sv_taxrate_edit_tax);
  }

  private TextView getTaxRateCurrency() {
    return view.findViewById(R.id.tv_taxrate_currency);
  }

  private EditText getTaxRateRate() {
    return view.findViewById(R.id.edt_taxrate_rate);
  }

  private TextView getTaxRatePerMile() {
    return view.findViewById(R.id.tv_taxrate_per_mile);
  }

  @Override
  public boolean onBackPressed() {
    // Back always opens a new list fragment.
    return backTo(new TaxRateFragment());
  }

  @Override
  public MainActivity.Page getPage() {
    return null;
  }
}
