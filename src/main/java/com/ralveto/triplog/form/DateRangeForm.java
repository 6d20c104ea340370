/*
 * A dialog form that edits a DateRange through two buttons showing the start and end dates as
 * medium-format text. Tapping either button opens a date picker dialog of its own and records an
 * audit entry. populateView fills the buttons from the model or a default week. save parses the
 * buttons' text back into a range.
 */
package com.ralveto.triplog.form;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.form.DateForm;
import com.ralveto.appshared.form.DialogForm;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateRangeForm extends DialogForm<DateRange> {

	private DateForm startDateForm;
	private DateForm endDateForm;
	private String positiveButtonText;

	public DateRangeForm(Activity activity, String positiveButtonText, BaseForm.FormListener<DateRange> formListener) {
		super(activity, formListener);
		this.positiveButtonText = positiveButtonText;
	}

	@Override
	public int getDialogId() {
		// Uses the DATE_RANGE ordinal; the two nested date dialogs use START_DATE and END_DATE, so
		// each dialog has its own id.
		return Constants.Dialog.DATE_RANGE.ordinal();
	}

	@Override
	protected String getPositiveButtonText() {
		return positiveButtonText;
	}

	@Override
	protected String getDialogTitle() {
		return "Select Date Range";
	}

	@Override
	protected int getViewId() {
		return R.layout.daterange_dialog;
	}

	public DateForm getStartDateForm() {
		// Returns null before the dialog view exists, since the form is built around the start
		// button inside that view. Each call builds a new form.
		if (view == null) {
			return null;
		}
		// Passes the start button, so the picker starts from and writes back to that button's
		// text.
		startDateForm = new DateForm(activity, getDateRangeStartDate()) {
			@Override
			public int getDialogId() {
				return Constants.Dialog.START_DATE.ordinal();
			}
		};
		return startDateForm;
	}

	public DateForm getEndDateForm() {
		if (view == null) {
			return null;
		}
		endDateForm = new DateForm(activity, getDateRangeEndDate()) {
			@Override
			public int getDialogId() {
				return Constants.Dialog.END_DATE.ordinal();
			}
		};
		return endDateForm;
	}

	@Override
	protected void prepareView() {
		getDateRangeStartDate().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStartDateForm().onCreate().show();
				AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Select Date Range");
			}
		});
		getDateRangeEndDate().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEndDateForm().onCreate().show();
				AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Select Date Range");
			}
		});
	}

	@Override
	protected void populateView() {
		// Default range: the seven days ending on this week's Monday.
		DateRange value = getModel();
		Date startDate;
		Date endDate;
		if (value == null) {
			Calendar calendar = Calendar.getInstance();
			// Calendar moves to Monday within the current week as set by the locale's first day of
			// week, so the result can fall before or after today. Stepping back 6 days gives a
			// 7-day inclusive range.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			endDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			startDate = calendar.getTime();
		} else {
			startDate = value.getStartInclusive();
			endDate = value.getEndInclusive();
		}

		getDateRangeStartDate().setText(Constants.MEDIUM_DATE_FORMAT.format(startDate));
		getDateRangeEndDate().setText(Constants.MEDIUM_DATE_FORMAT.format(endDate));
	}

	@Override
	public DateRange save() {
		// The end date is moved one day forward so the whole selected end day is included.
		Date startDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeStartDate().getText());
		Date endDate = DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, getDateRangeEndDate().getText());
		// Text that does not parse becomes the current date and time rather than failing the save.
		if (startDate == null) {
			startDate = new Date();
		}
		if (endDate == null) {
			endDate = new Date();
		}
		endDate = DateUtils.add(endDate, Calendar.DATE, 1);
		return new DateRange(startDate, endDate);
	}

	private Button getDateRangeStartDate() {
		return view.findViewById(R.id.btn_daterange_start_date);
	}

	private Button getDateRangeEndDate() {
		return view.findViewById(R.id.btn_daterange_end_date);
	}

}
