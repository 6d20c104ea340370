/*
 * Dialog form that asks for a line of text. The message label shows the fixed prompt, the text box
 * is filled from the model, and save returns the box's contents, which DialogForm stores as the
 * new model.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.appshared.R;
import com.ralveto.Constants;

/** Provides simple text input in a dialog. */
public class TextForm extends DialogForm<String> {
	private final String title;
	private final String message;

	public TextForm(Activity activity, String title, String message , BaseForm.FormListener<String> formListener) {
		super(activity, formListener);
		this.title = title;
		this.message = message;
	}

	public int getDialogId() {
		return Constants.Dialog.TEXT.ordinal();
	}

	protected int getViewId() {
		return R.layout.text_dialog;
	}

	protected String getDialogTitle() {
		return title;
	}

	@Override
	protected void prepareView() {
	}

	protected void populateView() {
		getMessage().setText(message);
		// A null model leaves the box empty, because TextView shows null text as empty.
		getTextBox().setText(getModel());
	}

	public String save() {
		// An empty box gives an empty string rather than null.
		return getTextBox().getText().toString();
	}

	protected TextView getMessage() {
		return view.findViewById(R.id.txt_message);
	}

	protected EditText getTextBox() {
		return view.findViewById(R.id.txt_text);
	}
}
