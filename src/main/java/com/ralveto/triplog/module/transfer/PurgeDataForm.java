/*
 * Shows a dialog in which the user chooses a cutoff year and the kinds of data to purge, then
 * returns the choices as a PurgeData object through the DialogForm listener. prepareView fills the
 * year spinner from the current year back to the first trip year and shows the state-mileage
 * option only when there is a truck. save only reads the controls and returns the result; it does
 * not delete anything itself.
 */
package com.ralveto.triplog.module.transfer;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.form.DialogForm;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.views.SpinnerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * User interface to get info about what data to purge
 */
public class PurgeDataForm extends DialogForm<PurgeData> {

	public PurgeDataForm(Activity activity, BaseForm.FormListener<PurgeData> formListener) {
		super(activity, formListener);
	}

	@Override
	public int getDialogId() {
		return Constants.Dialog.PURGE_DATA.ordinal();
	}

	@Override
	protected String getDialogTitle() {
		return "Purge Old Data";
	}

	@Override
	protected String getPositiveButtonText() {
		return "Purge";
	}

	@Override
	protected int getViewId() {
		return R.layout.data_purge_dialog;
	}

	@Override
	protected void prepareView() {
		// Years are listed newest first; if the current year is Y and Trip.firstYear returns Y-2,
		// the list is Y, Y-1, Y-2, and it is empty when firstYear is later than Y.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int firstYear = Trip.firstYear(activity);		
		List<Integer> yearList = new ArrayList<Integer>();
		for(int year=thisYear; year >= firstYear; year--){
			yearList.add(year);
		}
		
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
				activity, R.layout.simple_spinner_item, yearList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		getPurgeYear().setAdapter(adapter);		
		
		// With two or more years, index 1 (the previous year) is preselected, so by default the
		// current year is not chosen; with a single year the selection stays on it.
		if(yearList.size() > 1){
			getPurgeYear().setSelection(1);
		}
		
		// The state-mileage box is shown and checked only when at least one vehicle has truck = 1;
		// otherwise it is hidden and unchecked, so save reports false for it.
		boolean hasTrucks = !Vehicle.query(activity, Vehicle.class, null, "truck = 1").isEmpty();				
		getPurgeStateMileage().setVisibility(hasTrucks ? View.VISIBLE : View.GONE);
		getPurgeStateMileage().setChecked(hasTrucks);
	}

	@Override
	protected void populateView() {

	}

	@Override
	public PurgeData save() {
		PurgeData purgeData = new PurgeData();
		// The spinner holds Integer items, so the selected item is cast straight back to the year.
		purgeData.year = (Integer) getPurgeYear().getSelectedItem();
		purgeData.purgeTrip = getPurgeTrip().isChecked();
		purgeData.purgeGas = getPurgeGas().isChecked();
		purgeData.purgeExpense = getPurgeExpense().isChecked();
		purgeData.purgeTaxRate = getPurgeTaxRate().isChecked();
		purgeData.purgeStateMileage = getPurgeStateMileage().isChecked();
		purgeData.purgeLocation = getPurgeLocation().isChecked();		
		return purgeData;
	}

	protected SpinnerView getPurgeYear() {
		return view.findViewById(R.id.sv_purge_year);
	}

	protected CheckBox getPurgeTrip() {
		return view.findViewById(R.id.chk_purge_trip);
	}

	protected CheckBox getPurgeGas() {
		return view.findViewById(R.id.chk_purge_gas);
	}

	protected CheckBox getPurgeExpense() {
		return view.findViewById(R.id.chk_purge_expense);
	}
	
	protected CheckBox getPurgeTaxRate() {
		return view.findViewById(R.id.chk_purge_taxrate);
	}
	protected CheckBox getPurgeStateMileage() {
		return view.findViewById(R.id.chk_purge_statemileage);
	}
	protected CheckBox getPurgeLocation() {
		return view.findViewById(R.id.chk_purge_location);
	}
	

}
