/*
 * Supplies the rows of the mileage rate list. refresh picks the source: rates stored by the user
 * when custom rates are on, or otherwise the official rates. getView shows each rate's date range,
 * a year header only where fromYear changes from the row above, a purpose badge, and the rate per
 * length unit. A single popup menu is shared by all rows; its delete action removes the rate and
 * reloads the list.
 */
package com.ralveto.triplog.module.taxrate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.util.DateUtils;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaxRateListAdapter extends BaseAdapter {
	List<TaxRate> mListItems = new ArrayList<TaxRate>();
	private MainActivity activity;
  private MorePopWindow<TaxRate> morePopWindow;

  public TaxRateListAdapter(MainActivity activity) {
		this.activity = activity;
		// refresh fills the list before setupMoreMenu runs; getView needs morePopWindow, and
		// ListView calls getView only after the adapter is set.
		refresh();
    setupMoreMenu();
	}

	public void refresh() {
	  List<TaxRate> rates;
	  if (Preferences.isUseCustomMileageRates(activity)) {
      // fromYear descending keeps rows of the same year next to each other, which the year header
      // in getView depends on.
      rates = TaxRate.query(activity, TaxRate.class, null, null, "fromYear desc, fromMonth, toYear desc, toMonth, purpose");
    } else {
      rates = TaxRate.fromOfficialTaxRates(activity);
    }
    // The list is cleared and refilled in place, so the same list object always backs getCount and
    // getItem.
    mListItems.clear();
		mListItems.addAll(rates);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public TaxRate getItem(int position) {
		return mListItems.get(position);
	}

	@SuppressWarnings("deprecation")
  @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaxRate taxRate = getItem(position);
    // The row above, or null for the first row, is used only to decide whether to show the year
    // header.
    TaxRate pre = position >= 1? getItem(position - 1) : null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.fragment_taxrate_list_item, null);
		}

		TextView tv_taxrate_year = convertView.findViewById(R.id.tv_taxrate_year);
		TextView tv_taxrate_date = convertView.findViewById(R.id.tv_taxrate_date);
    RTextView rtv_purpose = convertView.findViewById(R.id.rtv_purpose);
		TextView tv_taxrate_purpose = convertView.findViewById(R.id.tv_taxrate_purpose);
		TextView tv_taxrate_rate = convertView.findViewById(R.id.tv_taxrate_rate);
		View ib_menu = convertView.findViewById(R.id.ib_menu);

    Date start = DateUtils.getDate(taxRate.fromYear, taxRate.fromMonth, taxRate.fromDate);
    // A toYear of 0 marks an open-ended rate, shown as "start - Till now".
    if (taxRate.toYear == 0) {
      tv_taxrate_date.setText(android.text.format.DateFormat.format(Constants.SHORT_DATE_FORMAT, start) + " - Till now");
    } else {
      Date end = DateUtils.getDate(taxRate.toYear, taxRate.toMonth, taxRate.toDate);
      tv_taxrate_date.setText(
          android.text.format.DateFormat.format(Constants.SHORT_DATE_FORMAT, start) + " - " +
          android.text.format.DateFormat.format(Constants.SHORT_DATE_FORMAT, end)
      );
    }

		// Set the tax rate year.
    if (pre != null && taxRate.fromYear == pre.fromYear) {
      // The header is hidden when the row above has the same fromYear. For years 2023, 2023, 2022
      // it shows on rows 0 and 2. The else branch sets it visible again because a recycled row may
      // still have it hidden.
      tv_taxrate_year.setVisibility(View.GONE);
    } else {
      tv_taxrate_year.setText(String.valueOf(taxRate.fromYear));
      tv_taxrate_year.setVisibility(View.VISIBLE);
    }

    // This Category is built only for its badge letter and colour. A null purpose falls back to
    // Business for the badge, while the purpose text stays empty.
    Category category = new Category();
    Purpose purpose = taxRate.purpose;
    category.purpose = purpose == null? Purpose.Business : purpose;
    category.name = "";
		tv_taxrate_purpose.setText(purpose != null? purpose.name() : "");
		tv_taxrate_rate.setText(CommonPreferences.currencyString(taxRate.rate, 4) + "/" + CommonPreferences.getUnitSystem().getLength());
		rtv_purpose.setText(category.getSingleChar());
		rtv_purpose.getHelper().setBackgroundColorNormal(category.purpose.getBgNormal(activity));

    ib_menu.setVisibility(TaxRate.isEditEnabled(activity)? View.VISIBLE : View.GONE);
		// The menu is bound again on every call because recycled rows move to other rates.
		morePopWindow.showOnClick(ib_menu, taxRate);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

  private void setupMoreMenu() {
    morePopWindow = new MorePopWindow<>(activity);
    morePopWindow.addMenuItem(activity.getStr(R.string.tax_rate_item_menu_delete_rate), null, new MenuMoreAdapter.MenuAction<TaxRate>() {
      @Override
      public void onItemClicked(Activity activity, final TaxRate taxRate) {
        TripLogViewUtils.confirmDelete(activity, taxRate.toString(), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The rate is deleted, TaxRate.refresh runs, and then this adapter reloads its rows so
            // the deleted row disappears.
            taxRate.delete();
            TaxRate.refresh(activity);
            refresh();
          }
        });
      }
    });
  }
}
