/*
 * Lists mileage rates and sends taps to the edit screen or to a dialog. onCreateView finds the
 * views, builds a TaxRateListAdapter and wires clicks. Every row tap and the add button go through
 * onItemClick, which first checks the edit permission and then whether rates can be edited in the
 * app. The editFragment field stays set while an edit screen opened from here is current, so back
 * can restore this screen's title.
 */
package com.ralveto.triplog.module.taxrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;

public class TaxRateFragment extends BaseMainFragment implements AdapterView.OnItemClickListener{

  private View ib_list_add;
  private ListView clv_taxrate_list;

  private TaxRateListAdapter adapter = null;
  TaxRateEditFragment editFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionbarBack(getStr(R.string.drawer_menu_mileage_rates), 0);
    setActionButton(0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_taxrate, container, false);
    findView(view);
    initUi();
    setListener();
    return view;
  }

  private void setListener() {
    ib_list_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addMileageRates();
      }
    });
  }

  private void findView(View view) {
    ib_list_add = view.findViewById(R.id.ib_list_add);
    clv_taxrate_list = view.findViewById(R.id.clv_taxrate_list);
  }

  private void initUi() {
    // The add button is shown only when rates can be edited in the app.
    ib_list_add.setVisibility(TaxRate.isEditEnabled(activity)? View.VISIBLE : View.GONE);
    adapter = new TaxRateListAdapter(activity);
    clv_taxrate_list.setAdapter(adapter);
    clv_taxrate_list.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Without this permission, row taps and the add button both do nothing.
    if (!Preferences.isCanEditTaxRateAndCategory(activity)) {
      return;
    }
    if (TaxRate.isEditEnabled(activity)) {
      gotoEditFragment(position);
    } else {
      showEditDialog();
    }
  }

  private void showEditDialog() {
    // When rates cannot be edited in the app, the dialog's confirm button opens the web settings
    // page instead; its text depends on whether custom rates are in use.
    TripLogViewUtils.twoButtonDialog(activity,
        getStr(R.string.tax_rate_customize_rates),
        Preferences.isUseCustomMileageRates(activity)? getStr(R.string.tax_rate_customize_rates_body_custom) : getStr(R.string.tax_rate_customize_rates_body),
        getStr(R.string.tax_rate_customize_edit_rates),
        getStr(R.string.Cancel),
        (dialog, which) -> WebActivity.openUrlOnChrome(activity, "/setting"),
        null)
        ;
  }

  private void addMileageRates() {
    // Position -1 makes gotoEditFragment pass a null rate, so the edit screen opens in add mode;
    // onItemClick never reads the null parent.
    onItemClick(null, getView(), -1, 0);
  }

  private void gotoEditFragment(int position) {
    editFragment = new TaxRateEditFragment();
    TaxRate taxRate = position >= 0? adapter.getItem(position) : null;
    forwardTo(editFragment, taxRate);
  }

  /**
   * Back is consumed, returning true, only while editFragment is set; it restores the title and
   * clears the field.
   */
  @Override
  public boolean onBackPressed() {
    if (editFragment != null) {
      setActionbarBack(getStr(R.string.drawer_menu_mileage_rates), 0);
      editFragment = null;
      return true;
    }
    return false;
  }

  @Override
  public MainActivity.Page getPage() {
    return MainActivity.Page.Rate;
  }
}
