/*
 * Dialog form for editing one number with an integer picker, in one of three setups. With two
 * outside pickers, an inner DualNumberPicker acts as the form listener: it supplies the starting
 * value from those pickers and writes the saved value back into them. Otherwise a given number and
 * listener are used, and in OCR mode the layout adds a button that starts OcrActivity, whose
 * result the host passes to ocrChangeData. populateView loads the model into the picker and save
 * returns the picker's value as a float.
 */
package com.ralveto.triplog.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.form.DialogForm;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.widget.NumberPicker;
import com.ralveto.triplog.module.base.BaseFragment;
import com.ralveto.triplog.module.ocr.OcrActivity;
import com.ralveto.util.NumberUtils;

/**
 * A dialog to pick a number, optionally kept in sync with an integer and a decimal {@link NumberPicker}.
 *
 */
public class NumberForm extends DialogForm<Number> {
    private Dialog mDialog;
	private final String title;
	private final DualNumberPicker dualNumberPicker;
	private final Number number;
	private boolean isOCR;
	private BaseFragment fragment;

	/**
	 * The listener cannot be passed to super, because DualNumberPicker is an inner class that
	 * needs this, so it is attached after construction.
	 */
	public NumberForm(Activity activity, String title, com.ralveto.appshared.widget.NumberPicker integerPicker,
						  com.ralveto.appshared.widget.NumberPicker decimalPicker,
						  int decimalPlace){
		super(activity, null);
		this.title = title;
		this.dualNumberPicker = new DualNumberPicker(integerPicker, decimalPicker, decimalPlace);
		// Null here; show takes its starting value from the two pickers instead.
		this.number = null;
		setFormListener(dualNumberPicker);
	}

	public NumberForm(Activity activity, String title, Number number, BaseForm.FormListener<Number> formListener) {
		super(activity, formListener);
		this.title = title;
		this.dualNumberPicker = null;
		this.number = number;
	}

	public NumberForm(Activity activity, String title, Number number, boolean isOCR,BaseFragment fragment, BaseForm.FormListener<Number> formListener) {
		super(activity, formListener);
		this.title = title;
		this.dualNumberPicker = null;
		this.number = number;
		this.isOCR = isOCR;
		this.fragment = fragment;
	}

    @Override
	public int getDialogId(){
		return Constants.Dialog.NUMBER.ordinal();
	}

	@Override
    protected int getViewId(){
		// The OCR layout is used only when the OCR constructor passed true.
		return isOCR ? R.layout.number_dialog_ocr : R.layout.number_dialog;
	}

	@Override
	protected void prepareView(){}

    @Override
    protected String getDialogTitle(){
        return title;
    }

    @Override
    public android.app.Dialog onCreate() {
        mDialog = super.onCreate();
        // Keeps the soft keyboard shown while the dialog is open.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return mDialog;
    }

	/**
	 * The starting model comes from the dual pickers when present, or else from the stored number.
	 */
	public void show(){
		if (dualNumberPicker != null) {
            super.show(dualNumberPicker.getNumber());
        }else{
            super.show(number);
        }
	}

    @Override
    public void hide(){
        // Hides the keyboard from the picker before the dialog closes.
        ViewUtils.hideKeyboard(getNumber());
        super.hide();
    }

	@Override
	protected void populateView() {

		// A null model becomes "" and then 0; plain mode uses toString, for example Integer 1234
		// gives "1234" and so 1234; dual mode formats the float with decimalPlace first.
		getNumber()
				.setCurrent(NumberUtils.toInt(
						getModel() == null ? "" : (dualNumberPicker == null ?
								getModel().toString()
								: NumberUtils.toString(getModel().floatValue(), dualNumberPicker.decimalPlace)), 0));

		if (isOCR) {
			// Looked up here because the view exists only once it has been inflated.
			img_np_ocr = view.findViewById(R.id.img_np_ocr);
			if (OcrActivity.isShowOCR(activity)) {
				img_np_ocr.setVisibility(View.VISIBLE);
				img_np_ocr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, OcrActivity.class);
						// The extra and the request code 325 are matched by ocrChangeData when the
						// result comes back.
						intent.putExtra("ocrType", 4);

						// Start through the fragment when there is one, so the result is delivered to it
						if(fragment == null) activity.startActivityForResult(intent, 325);
						else {
							fragment.startActivityForResult(intent, 325);
						}
					}
				});
			} else {
				img_np_ocr.setVisibility(View.GONE);
			}
		}
	}

	private View img_np_ocr;

	public void ocrChangeData(int requestCode, int resultCode, Intent data) {
		// Only request 325 with result 578 is handled. The "Odometer" string is parsed and
		// rounded, so "1234.6" sets 1235. An empty string changes nothing, and a non-numeric one
		// makes Float.valueOf throw NumberFormatException.
		if (requestCode == 325 && resultCode == 578) {
			String Odometer = data.getStringExtra("Odometer");
			if (TextUtils.isEmpty(Odometer)) return;
			int odo_km = Math.round(Float.valueOf(Odometer));
			getNumber().setCurrent(odo_km);
		}
	}

	@Override
	public Number save() {
		// Turns the picker's int into text and then into a float, defaulting to 0f, so 42 becomes
		// 42.0f and the result never has a fraction.
		return NumberUtils.toFloat(NumberUtils.toString(Integer.valueOf(getNumber().getCurrent())), 0f);
	}
	
	/**
	 * Looked up from the view on every call; this picker type differs from the appshared
	 * NumberPicker used for the outside pickers.
	 */
	private com.ralveto.triplog.appwidget.NumberPicker getNumber(){
		return view.findViewById(R.id.widget_np_number);
	}

    private class DualNumberPicker implements BaseForm.FormListener<Number> {
        private final com.ralveto.appshared.widget.NumberPicker integerNumberPicker;
        private final com.ralveto.appshared.widget.NumberPicker decimalNumberPicker;
        private final int decimalPlace;

        public DualNumberPicker(com.ralveto.appshared.widget.NumberPicker integerNumberPicker,
                com.ralveto.appshared.widget.NumberPicker decimalNumberPicker, int decimalPlace) {
            this.integerNumberPicker = integerNumberPicker;
            this.decimalNumberPicker = decimalNumberPicker;
            this.decimalPlace = decimalPlace;
        }

        /**
         * Joins the integer picker and the decimal picker into one float using decimalPlace.
         */
        public Number getNumber() {
			return NumberUtils.toFloat(integerNumberPicker.getCurrent(),
					decimalNumberPicker.getCurrent(), decimalPlace);
        }

        @Override
        public void onAfterSave(Number model) {
			// intValue truncates toward zero; the fraction goes to the decimal picker, scaled by
			// decimalPlace.
			integerNumberPicker.setCurrent(model.intValue());
			int decimalFraction = (int) NumberUtils
					.decimalFraction(model.floatValue(), decimalPlace);
			decimalNumberPicker.setCurrent(decimalFraction);
        }
    }
}
