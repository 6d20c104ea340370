package com.ralveto.appshared.form;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralveto.Constants;
import com.ralveto.util.DateUtils;

import java.util.Calendar;

/**
 * A form/dialog for capturing a time.
 */
public class TimeForm extends DialogForm<Calendar> implements TimePickerDialog.OnTimeSetListener {
	private static class TimeButton implements BaseForm.FormListener<Calendar> {
		private TextView button;

		public TimeButton(TextView button) {
			this.button = button;
		}
		public void onAfterSave(Calendar time) {
			button.setText(Constants.SHORT_TIME_FORMAT.format(time.getTime()));
		}

		/** Return the currently displayed time, or the current time if it can't be parsed */
		public Calendar getDate() {
			// If the displayed text can't be parsed, the current time is used.
			Calendar c = DateUtils.getCalendar(Constants.SHORT_TIME_FORMAT, button.getText());
			return c == null ? Calendar.getInstance() : c;
		}
	}

	private final TimeButton timeButton;

	public TimeForm(Activity activity, TextView textView) {
		super(activity, null);
		timeButton = new TimeButton(textView);
		// timeButton is always set, so show() and onPrepare(Dialog) always read the button.
		setFormListener(timeButton);
	}

	public int getDialogId() {
		return Constants.Dialog.TIME.ordinal();
	}

	public Calendar save() {
		// onTimeSet has already written the picked time into the model, so saving just returns it.
		return getModel();
	}

	/** Build a time picker for the model (or now), with this form as its onTimeSet listener. Hide the form on dismiss. */
	@Override
	public android.app.Dialog onCreate() {
		Calendar c;
		if (getModel() != null) c = getModel();
		else c = Calendar.getInstance();
		// Only hour and minute are edited; 24-hour display follows Constants.isUse24Hour().
		TimePickerDialog dialog = new TimePickerDialog(activity, this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), Constants.isUse24Hour());
		dialog.setOnDismissListener(new TimePickerDialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Any dismissal, including after a time is set, removes the dialog so the next
				// show builds it again.
				hide();
			}
		});
		return dialog;
	}

	@Override
	public void onPrepare(android.app.Dialog dialog, Calendar model) {
		super.onPrepare(dialog, model);
		((TimePickerDialog)dialog).updateTime(model.get(Calendar.HOUR_OF_DAY), model.get(Calendar.MINUTE));
	}

	/** Update the model's hour and minute, then notify the listener. */
	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
		if (getModel() == null) this.setModel(Calendar.getInstance());
		// Only HOUR_OF_DAY and MINUTE change; the date, seconds and milliseconds of the model stay
		// as they were.
		getModel().set(Calendar.HOUR_OF_DAY, hourOfDay);
		getModel().set(Calendar.MINUTE, minute);
		if (formListener != null) formListener.onAfterSave(getModel());
	}

	/** Do nothing for TimeForm. */
	@Override
	protected void prepareView() {
	}

	/** Do nothing for TimeForm. */
	@Override
	protected void populateView() {
	}

	public void show() {
		show(timeButton.getDate());
	}

	public void onPrepare(android.app.Dialog dialog) {
		// Re-reads the button each time so the picker opens on the time currently displayed.
		onPrepare(dialog, timeButton.getDate());
	}

	protected String getDialogTitle() {
		return null;
	}

	protected int getViewId() {
		return 0;
	}
}
