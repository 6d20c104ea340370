/*
 * Dialog form that edits a DateRange through two buttons showing medium-format dates, one for the
 * start and one for the end. populateView fills the buttons from the model or a default week, and
 * save parses them back, turning the inclusive end shown into an exclusive end. getStartDateForm
 * and getEndDateForm build DateForms bound to those buttons, so picking a date rewrites the button
 * text that save later reads. Both need the view that onCreate inflates.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.widget.Button;

import com.brinedex.appshared.R;
import com.ralveto.Constants;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateRangeForm extends DialogForm<DateRange> {
	private String positiveButtonText;
	private DateForm startDateForm;
	private DateForm endDateForm;

	public DateRangeForm(Activity activity, String positiveButtonText, FormListener<DateRange> formListener) {
		super(activity, formListener);
		this.positiveButtonText = positiveButtonText;
	}

	public int getDialogId() {
		return Constants.Dialog.DATE_RANGE.ordinal();
	}

	protected int getViewId() {
		return R.layout.daterange_dialog;
	}

	protected String getPositiveButtonText() {
		return positiveButtonText;
	}

	public DateForm getStartDateForm() {
		// Until onCreate has inflated the view there are no buttons to bind, so null is returned.
		if (view == null) return null;
		// Each call builds a new form and overwrites the stored field. The anonymous subclass
		// gives the form its own dialog id, so showing or removing it does not touch the range
		// dialog.
		return startDateForm = new DateForm(activity, getDateRangeStartDate()) {
			public int getDialogId() {
				return Constants.Dialog.START_DATE.ordinal();
			}
		};
	}

	public DateForm getEndDateForm() {
		if (view == null) return null;
		return endDateForm = new DateForm(activity, getDateRangeEndDate()) {
			public int getDialogId() {
				return Constants.Dialog.END_DATE.ordinal();
			}
		};
	}

	@Override
	protected void populateView() {
		Date startDate, endDate;
		DateRange dateRange = getModel();
		if (dateRange == null) {
			Calendar c = Calendar.getInstance();
			// Setting DAY_OF_WEEK to Monday stays within the calendar's current week. The range
			// then ends on that Monday and starts six days earlier; for example, Monday the 15th
			// gives the 9th to the 15th.
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			endDate = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -6);
			startDate = c.getTime();
		} else {
			startDate = dateRange.getStartInclusive();
			// The inclusive end is shown, which matches the one-day shift that save adds back.
			endDate = dateRange.getEndInclusive();
		}
		getDateRangeStartDate().setText(Constants.MEDIUM_DATE_FORMAT.format(startDate));
		getDateRangeEndDate().setText(Constants.MEDIUM_DATE_FORMAT.format(endDate));
	}

	@Override
	public DateRange save() {
		Date start = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeStartDate().getText());
		// For example, an end button showing the 15th produces an exclusive end of the 16th.
		Date end = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeEndDate().getText());
		// Text that cannot be parsed falls back to the current moment instead of failing.
		start = start == null ? new Date() : start;
		end = end == null ? new Date() : end;
		// Convert end to an exclusive end.
		return new DateRange(start, DateUtils.add(end, Calendar.DATE, 1));
	}

	private Button getDateRangeStartDate() {
		// view is set only in onCreate, so these lookups need the dialog to be built first.
		return view.findViewById(R.id.btn_daterange_start_date);
	}

	private Button getDateRangeEndDate() {
		return view.findViewById(R.id.btn_daterange_end_date);
	}

	@Override
	protected String getDialogTitle() {
		return "Select Date Range";
	}

	@Override
	protected void prepareView() {
	}
}
