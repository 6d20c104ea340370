package com.ralveto.triplog.form;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.brinedex.triplog.R;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.form.TextForm;

/**
 * A text prompt dialog whose text box uses a custom background, whose message is drawn in black,
 * and which can be prefilled with text that then takes focus.
 */
public class TextInputForm  extends TextForm {

	public TextInputForm(Activity activity, String okText, String message,
			BaseForm.FormListener<String> formListener) {
		super(activity, okText, message, formListener);
	}

	@Override
	protected void prepareView() {
		getTextBox().setBackgroundResource(R.drawable.edittext_normal);
		getMessage().setTextColor(Color.BLACK);
	}

	public EditText getTextEdit(){
		return this.getTextBox();
	}


	/**
	 * Call once the view exists. It replaces any typed text and moves focus to the box.
	 */
	public void setDefaultText(String defaultText){
		this.getTextBox().setText(defaultText);
		this.getTextEdit().requestFocus();
	}
}
