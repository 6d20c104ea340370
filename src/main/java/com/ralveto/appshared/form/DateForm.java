package com.ralveto.appshared.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralveto.Constants;
import com.ralveto.util.DateUtils;

import java.util.Calendar;

/**
 * Date picker form, built either with a plain listener or bound to a text view whose displayed
 * date is both the starting value and the save target.
 */
public class DateForm extends DialogForm<Calendar> implements DatePickerDialog.OnDateSetListener {
	private static class DateButton implements BaseForm.FormListener<Calendar> {
		private TextView button;

		public DateButton(TextView button) {
			this.button = button;
		}

		/** Set the date button */
		public void onAfterSave(Calendar date) {
			button.setText(Constants.MEDIUM_DATE_FORMAT.format(date.getTime()));
		}

		/** Return the currently displayed date, or the current date if it can't be parsed */
		public Calendar getDate() {
			Calendar c = DateUtils.getCalendar(Constants.MEDIUM_DATE_FORMAT, button.getText());
			return c == null ? Calendar.getInstance() : c;
		}
	}

	private final DateButton dateButton;

	public DateForm(Activity activity, FormListener<Calendar> formListener) {
		super(activity, formListener);
		// No button in this mode, so show() and onPrepare(Dialog) would throw
		// NullPointerException; call show(Calendar) instead.
		dateButton = null;
	}

	public DateForm(Activity activity, TextView textView) {
		super(activity, null);
		dateButton = new DateButton(textView);
		setFormListener(dateButton);
	}

	public int getDialogId() {
		return Constants.Dialog.DATE.ordinal();
	}

	public Calendar save() {
		// onDateSet has already written the picked date into the model, so saving just returns it.
		return getModel();
	}

	/** Build a date picker for the model (or today), with this form as its onDateSet listener. Hide the form on dismiss. */
	@Override
	public android.app.Dialog onCreate() {
		Calendar c;
		if (getModel() != null) c = getModel();
		else c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes.
		DatePickerDialog dialog = new DatePickerDialog(activity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setOnDismissListener(new DatePickerDialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Any dismissal, including after a date is set, removes the dialog so the next
				// show builds it again.
				hide();
			}
		});
		return dialog;
	}

	@Override
	public void onPrepare(android.app.Dialog dialog, Calendar model) {
		super.onPrepare(dialog, model);
		((DatePickerDialog)dialog).updateDate(model.get(Calendar.YEAR), model.get(Calendar.MONTH), model.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Update the model to use the specified year, month, and day of month, then notify the listener.
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (getModel() == null) setModel(Calendar.getInstance());
		// Mutates the model Calendar in place, so the Calendar given to show is the one changed;
		// time of day is kept.
		getModel().set(year, monthOfYear, dayOfMonth);
		if (formListener != null) formListener.onAfterSave(getModel());
	}

	/** Do nothing for DateForm. */
	@Override
	protected void prepareView() {
	}

	/** Do nothing for DateForm. */
	@Override
	protected void populateView() {
	}

	public void show() {
		show(dateButton.getDate());
	}

	public void onPrepare(android.app.Dialog dialog) {
		// Re-reads the button each time so the picker opens on the date currently displayed.
		onPrepare(dialog, dateButton.getDate());
	}

	protected String getDialogTitle() {
		return null;
	}

	protected int getViewId() {
		return 0;
	}
}
