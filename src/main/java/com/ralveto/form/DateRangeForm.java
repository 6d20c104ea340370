/*
 * Dialog form that edits a DateRange through two buttons showing start and end dates in
 * MEDIUM_DATE_FORMAT. populateView fills the buttons from the model or, when there is none, a
 * default week. save parses the button text back and returns a range whose end is one day past the
 * shown end. getStartDateForm and getEndDateForm build DateForm instances bound to those buttons,
 * each with its own dialog id, and need the dialog view to exist.
 */
package com.ralveto.form;

import android.app.Activity;
import android.widget.Button;

import com.ralveto.Constants;
import com.ralveto.R;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateRangeForm extends DialogForm<DateRange> {
	private DateForm startDateForm;
	private DateForm endDateForm;
	private String positiveButtonText;
	
	public DateRangeForm(Activity activity, String positiveButtonText, FormListener<DateRange> formListener) {
		super(activity, formListener);
		this.positiveButtonText = positiveButtonText;		
	}
	
	@Override
	public int getDialogId() {
		return Constants.Dialog.DATE_RANGE.ordinal();
	}
	
	@Override
	protected int getViewId() {
		return R.layout.daterange_dialog;
	}

	@Override
	protected String getDialogTitle() {
		return "Select Date Range";
	}
	
	@Override
	protected String getPositiveButtonText() {
		return positiveButtonText;
	}
	
	public DateForm getStartDateForm() {
		// Returns null until the dialog view exists, since the DateForm is bound to a button
		// inside it; each call builds a fresh DateForm.
		if (this.view == null) return null;
		this.startDateForm = new DateForm(activity, getDateRangeStartDate()) {
			@Override
			public int getDialogId() {
				return Constants.Dialog.START_DATE.ordinal();
			}
		};
		return this.startDateForm;
	}
	
	public DateForm getEndDateForm() {
		if (this.view == null) return null;
		this.endDateForm = new DateForm(activity, getDateRangeEndDate()) {
			@Override
			public int getDialogId() {
				return Constants.Dialog.END_DATE.ordinal();
			}
		};
		return this.endDateForm;
	}
	
	@Override
	protected void prepareView() {
	}
		
	@Override
	protected void populateView() {
		DateRange dr = getModel();
		Date start;
		Date end;
		
		if (dr == null) {
			//default is the seven days ending on this week's Monday
			Calendar c = Calendar.getInstance();
			// Setting DAY_OF_WEEK stays within the calendar's current week, so whether this Monday
			// is before or after today depends on the locale's first weekday.
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			end = c.getTime();
			// Stepping back six days covers seven days counting both ends, e.g. a Monday back to
			// the Tuesday of the week before.
			c.add(Calendar.DAY_OF_MONTH, -6);
			start = c.getTime();
		} else {		
			start = dr.getStartInclusive();
			end = dr.getEndInclusive();
		}
		getDateRangeStartDate().setText(Constants.MEDIUM_DATE_FORMAT.format(start));
		getDateRangeEndDate().setText(Constants.MEDIUM_DATE_FORMAT.format(end));	
	}
	
	public DateRange save() {
		Date start = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeStartDate().getText());
		Date end = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeEndDate().getText());
		// A null parse result falls back to the current date and time.
		start = start == null ? new Date() : start;
		end = end == null ? new Date() : end;
		// The shown end is inclusive while the returned end is one day later, so a shown end on
		// the 10th yields an end on the 11th.
		end = DateUtils.add(end, Calendar.DAY_OF_MONTH, 1);
		return new DateRange (start, end);
	}
	
	private Button getDateRangeStartDate() {
		return (Button)this.view.findViewById(R.id.btn_daterange_start_date);
	}
	
	private Button getDateRangeEndDate() {
		return (Button)this.view.findViewById(R.id.btn_daterange_end_date);
	}
}
