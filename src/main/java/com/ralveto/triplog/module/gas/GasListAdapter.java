/*
 * Loads fuel entries for one tax year, whose start month comes from Preferences, and renders each
 * as a list row. The constructor picks the tax year of the most recent entry; the refresh
 * overloads reload by default year, by year label or by start date. getYearList builds the year
 * labels for the spinner. Row menu and receipt taps are not handled here but sent as Intents
 * through onClickInterface to the owning fragment.
 */
package com.ralveto.triplog.module.gas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.CalendarPicker;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GasListAdapter extends BaseAdapter {

	private MainActivity activity;
	/**
	 * Row position chosen by the fragment; -1 means no row.
	 */
	public int select_item = -1;

	/**
	 * Static, so every adapter instance shares one list; each refresh clears and refills it.
	 */
	private static List<Gas> gasList = new ArrayList<>();
	/**
	 * Derived from the loaded entries by Gas.getMpgGasList; gives the context for economy and
	 * mileage-since-last-fill values.
	 */
	private List<Gas> mpgGasList;
	private Calendar firstDayOfYear;
	/**
	 * Must be set before any row action is tapped, because onViewClick calls it without a check.
	 */
	public viewOnClickInterface onClickInterface;

	/**
	 * Finds the start of the tax year holding the latest entry, or the current time when there are
	 * none. Example: with a July start, a latest entry in March is before July, so one year is
	 * subtracted and the start is 1 July of the previous calendar year.
	 */
	public GasListAdapter(MainActivity activity) {
		this.activity = activity;
		Gas lastGas = Gas.querySingle(activity, Gas.class, null, null,
				"date DESC, odometer DESC");

		firstDayOfYear = Calendar.getInstance();
		if (lastGas != null) {
			firstDayOfYear.setTime(lastGas.date);
		}
		if (firstDayOfYear.get(Calendar.MONTH) + 1 < Preferences
				.getTaxYearStartMonth(activity)) {
			firstDayOfYear.add(Calendar.YEAR, -1);
		}
		firstDayOfYear.set(firstDayOfYear.get(Calendar.YEAR),
				Preferences.getTaxYearStartMonth(activity) - 1, 1, 0, 0, 0);

	}

	public void refresh() {
		refresh(firstDayOfYear);
	}

	/**
	 * The label must be numeric text, or Integer.valueOf throws NumberFormatException; "0" falls
	 * back to the default tax year.
	 */
	public void refresh(String year) {
		Calendar firstDay = Calendar.getInstance();
		int _year = Integer.valueOf(year.trim());
		if (_year == 0) {
			refresh();
		} else {
			firstDay.set(_year, Preferences.getTaxYearStartMonth(activity) - 1,
					1, 0, 0, 0);
			refresh(firstDay);
		}
	}

	/**
	 * Clones the start so the caller's Calendar is not changed, then loads entries from the start
	 * to one year later.
	 */
	public void refresh(Calendar firstDayOfYear) {

		Calendar start = (Calendar) firstDayOfYear.clone();

		Calendar end = (Calendar) start.clone();
		end.add(Calendar.YEAR, 1);

		List<Gas> list = Gas.getGasListBetween(activity, start, end);
		gasList.clear();
		gasList.addAll(list);
		this.mpgGasList = Gas.getMpgGasList(activity, list);

		notifyDataSetChanged();
	}

	/**
	 * True when any entry is dated before the given start.
	 */
	private boolean hasPrevYear(Calendar startDate) {
		return (Gas.querySingle(activity, Gas.class, null,
				"date < " + startDate.getTimeInMillis()) != null);
	}

	public List<Gas> getMpgGasList() {
		return mpgGasList;
	}

	@Override
	public int getCount() {
		return gasList.size();
	}

	@Override
	public Gas getItem(int position) {
		return gasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every field and visibility is set on each call. The receipt icon
	 * carries its entry in its tag, so the listener reads the row's current entry rather than a
	 * captured one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.fragment_gas_list_item, null);
		}

		Gas gas = gasList.get(position);

		UnitSystem unitSystem = CommonPreferences.getUnitSystem();

		CalendarPicker mCalendarPicker = convertView.findViewById(R.id.widget_calendar_gas_calendar);
		mCalendarPicker.setDate(gas.date, 2);

		// Integer.MIN_VALUE or a non-positive distance leaves the mileage text blank.
		int diff = gas.getMileageSinceLastGas(mpgGasList);
		boolean hasMultipleVehicles = (Vehicle.query(activity, Vehicle.class).size() > 1);
		if (hasMultipleVehicles) {
			convertView.findViewById(R.id.ll_vehicle_info).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.ll_vehicle_info).setVisibility(View.GONE);
		}

		List<ExpenseReceipt> receiptImgList = gas.getReceipts();
		View imgIcon = convertView.findViewById(R.id.img_receipt_icon);
		imgIcon.setVisibility(receiptImgList == null || receiptImgList.isEmpty() ? View.GONE : View.VISIBLE);
		imgIcon.setTag(gas);
		imgIcon.setOnClickListener(v -> {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("gas", (Gas) v.getTag());
			intent.putExtras(bundle);
			intent.putExtra("item", "Receipt");
			onViewClick(intent);
		});

		Vehicle vehicle = gas.vehicle;
		long defaultVehicleId = Preferences.getDefaultVehicleId(activity);
		if (vehicle == null && defaultVehicleId > 0) {
			// fall back to the default vehicle so that odometer and name show
			vehicle = Vehicle.load(activity, Vehicle.class, defaultVehicleId);
		}

		// The odometer is shown only when the entry's own vehicle or the default vehicle is found.
		String text = (vehicle == null) ? "" : ""+NumberUtils.toString(gas.odometer,6);

		((TextView) convertView.findViewById(R.id.tv_vehicle_odometer))
				.setText(text);

		((TextView) convertView.findViewById(R.id.txt_vehicle))
				.setText(vehicle == null ? FlavorUtils.getString(activity, R.string.gas_item_no_vehicle) : vehicle.model);

		((TextView) convertView.findViewById(R.id.txt_mileage)).setText(
				(diff == Integer.MIN_VALUE ||diff <= 0)
						? ""
						: "+" + diff + unitSystem.getLength());

		((TextView) convertView.findViewById(R.id.txt_total_cost))
				.setText(CommonPreferences.currencyString(gas.totalCost));

		text = CommonPreferences.currencyString(gas.unitPrice, 3) + " x "
				+ NumberUtils.toString(gas.getActualVolume(), 3) + " "
				+ unitSystem.getVolume();

		((TextView) convertView.findViewById(R.id.txt_price_line)).setText(text);

		float mpg = gas.getMpg(mpgGasList);

		TextView tv_mpg = convertView.findViewById(R.id.tv_gas_item_mpg);
		// Text reads "RESET" for resets, "HALF TANK" for partial fills, blank when economy is 0,
		// and otherwise the value and unit; the font size shrinks for resets and partial fills.
		tv_mpg.setTextSize(gas.reset? 14 : !gas.filledUp? 15 : 16);

		StringBuilder str_mpg = new StringBuilder();
		str_mpg.append((gas.reset?"RESET" : !gas.filledUp?"HALF" :(mpg == 0) ? "" : NumberUtils.toString(mpg, unitSystem.getMpgPrecision())))
				.append(" ")
				.append((!gas.filledUp? "TANK" : (mpg == 0) ? "" : unitSystem.getMpg()));

		tv_mpg.setText(str_mpg.toString());

		createMoreMenu(gas).showOnClick(convertView.findViewById(R.id.ib_gas_item_more), gas);

		// A row whose month differs from the previous row gets extra top padding, marking the
		// month boundary.
		if (position != 0) {
			Calendar firstC = Calendar.getInstance();
			firstC.setTime(gas.date);
			int month1 = firstC.get(Calendar.MONTH);
			firstC.setTime(gasList.get(position - 1).date);
			int month2 = firstC.get(Calendar.MONTH);
			if (month1 != month2) {
				convertView.findViewById(R.id.ll_gas_item_all).setPadding(0,50,0,5);
			}
			else {
				convertView.findViewById(R.id.ll_gas_item_all).setPadding(0,10,0,5);
			}
		}
		else {
			convertView.findViewById(R.id.ll_gas_item_all).setPadding(0,10,0,5);
		}
		return convertView;
	}

	/**
	 * Lists years from the tax year of the earliest entry up to the current tax year, newest
	 * first. Example: with a July start and the earliest entry in March of year Y, start is July
	 * Y; an entry before it moves start to Y-1, and if today is in May of Y+2 the end is Y+1,
	 * giving Y+1, Y, Y-1.
	 */
	public List<String> getYearList() {
		List<String> list = new ArrayList<String>();

		Gas firstGas = Gas.querySingle(activity, Gas.class, null, null,
				"date ASC, odometer ASC");

		Calendar startC = Calendar.getInstance();
		Calendar endC = Calendar.getInstance();
		if (firstGas != null) {
			startC.setTime(firstGas.date);
		}

		startC.set(startC.get(Calendar.YEAR),
				Preferences.getTaxYearStartMonth(activity) - 1, 1, 0, 0, 0);

		if (hasPrevYear(startC)) {
			startC.add(Calendar.YEAR, -1);
		}
		if (endC.get(Calendar.MONTH) + 1 < Preferences
				.getTaxYearStartMonth(activity)) {
			endC.add(Calendar.YEAR, -1);
		}

		int year = endC.get(Calendar.YEAR) - startC.get(Calendar.YEAR);

		for (int i = 0; i <= year; i++) {
			list.add(String.valueOf(endC.get(Calendar.YEAR)));
			endC.add(Calendar.YEAR, -1);
		}

		// Test drivers see only the newest year plus a register label, which the fragment treats
		// as the last position.
		if (Preferences.isTestDriver()) {
			if (list.size() > 1) {
				list = list.subList(0,1);
			}

			list.add(FlavorUtils.getString(activity,R.string.year_list_item_td_register));
		}

		return list;
	}

	/**
	 * Edit is always offered; Delete only when the entry is not locked. After the confirmation,
	 * the entry is deleted and the default year reloaded before the fragment is told, so the
	 * fragment can reload its selected year.
	 */
	private MorePopWindow<Gas> createMoreMenu(Gas expenseMileage) {
		 MorePopWindow<Gas> window = new MorePopWindow<>(activity);
		 window.addMenuItem(activity.getStr(R.string.Edit),null,(menu_activity, item) -> {
		 	Intent intent = new Intent();
		 	Bundle bundle = new Bundle();
		 	bundle.putSerializable("gas", item);
		 	intent.putExtras(bundle);
		 	intent.putExtra("item", "Edit");
		 	onViewClick(intent);
		 });
		if(!expenseMileage.isLockedDelete()){
			window.addMenuItem(
					activity.getStr(R.string.Delete),
					null,
					(menu_activity, item) -> {
						TripLogViewUtils.confirmDelete(menu_activity, item.toString(), (dialog, which) -> {
							item.delete();
							refresh();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("gas", item);
							intent.putExtras(bundle);
							intent.putExtra("item", "Delete");
							onViewClick(intent);
						});

					});
		}
		return window;
	}

	/*
	 * For the MorePopWindow
	 */
	private void onViewClick(Intent intent) {
		onClickInterface.onClick(intent);
	}
}
