/*
 * Dialog form for typing one number into a text box, with two modes. In picker mode the starting
 * value comes from a pair of NumberPickers, one for the whole part and one for the decimal digits,
 * and the inner listener writes the saved value back into them. In the other mode a fixed starting
 * number is shown and the caller's listener receives the result. show picks the starting value
 * according to the mode, populateView formats it, and save parses the text back.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.widget.EditText;

import com.brinedex.appshared.R;
import com.ralveto.Constants;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.widget.NumberPicker;
import com.ralveto.util.NumberUtils;

public class NumberForm extends DialogForm<Number> {
	private final String title;
	private final Number number;
	/**
	 * Non-null only in picker mode; whether it is set decides how show and populateView behave.
	 */
	private final DualNumberPicker dualNumberPicker;

	private class DualNumberPicker implements BaseForm.FormListener<Number> {
		private final NumberPicker integerNumberPicker;
		private final NumberPicker decimalNumberPicker;
		private final int decimalPlace;

		public DualNumberPicker(NumberPicker integerNumberPicker, NumberPicker decimalNumberPicker, int decimalPlace) {
			this.integerNumberPicker = integerNumberPicker;
			this.decimalNumberPicker = decimalNumberPicker;
			this.decimalPlace = decimalPlace;
		}

		public Number getNumber() {
			// Combines the whole-number picker and the decimal picker into one float through
			// NumberUtils, using decimalPlace.
			return NumberUtils.toFloat(integerNumberPicker.getCurrent(), decimalNumberPicker.getCurrent(), decimalPlace);
		}

		public void onAfterSave(Number number) {
			integerNumberPicker.setCurrent(number.intValue());
			// The decimal part, as NumberUtils derives it for decimalPlace, is cast to int to fit
			// the picker.
			decimalNumberPicker.setCurrent((int)NumberUtils.decimalFraction(number.floatValue(), decimalPlace));
		}
	}

	/** Constructor for transmitting and retrieving a floating point value to a pair of number pickers, one for whole, one for fractions. */
	public NumberForm(Activity activity, String title, NumberPicker integerNumberPicker, NumberPicker decimalNumberPicker, int decimalPlace) {
		super(activity, null);
		this.title = title;
		dualNumberPicker = new DualNumberPicker(integerNumberPicker, decimalNumberPicker, decimalPlace);
		// number stays null in this mode because show reads the pickers instead.
		number = null;
		setFormListener(dualNumberPicker);
	}

	/** Constructor for transmitting and retrieving a single number model to/from a single edit text. */
	public NumberForm(Activity activity, String title, Number number, FormListener<Number> formListener) {
		super(activity, formListener);
		this.title = title;
		dualNumberPicker = null;
		this.number = number;
	}

	public int getDialogId() {
		return Constants.Dialog.NUMBER.ordinal();
	}

	protected int getViewId() {
		return R.layout.number_dialog;
	}

	protected String getDialogTitle() {
		return title;
	}

	@Override
	public android.app.Dialog onCreate() {
		android.app.Dialog dialog = super.onCreate();
		// Keeps the soft keyboard open as soon as the dialog appears, since the value is typed in.
		dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}

	public void show() {
		// Picker mode starts from the pickers' current value; the other mode starts from the
		// number given at construction, which may be null.
		if (dualNumberPicker != null) super.show(dualNumberPicker.getNumber());
		else super.show(number);
	}

	public void hide() {
		// The keyboard is hidden through the text box first, since onCreate forced it visible.
		ViewUtils.hideKeyboard(getNumber());
		super.hide();
	}

	protected void prepareView() {
	}

	protected void populateView() {
		EditText numberView = getNumber();
		// A null model leaves the box empty. Picker mode formats the value to decimalPlace digits;
		// otherwise the Number's own toString is used.
		numberView.setText(
			getModel() == null ? "" :
			dualNumberPicker == null ? getModel().toString() :
			NumberUtils.toString(getModel().floatValue(), dualNumberPicker.decimalPlace));
		// Selecting all lets the first keystroke replace the old value.
		numberView.selectAll();
	}


	public Number save() {
		return NumberUtils.toFloat(getNumber().getText(), 0.0F);
	}

	private EditText getNumber() {
		return view.findViewById(R.id.txt_number);
	}
}
