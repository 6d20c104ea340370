/*
 * A dialog form built on the dialog_text layout that shows a title, a message and a text box
 * prefilled with the model string. The title and message are fixed at construction, populateView
 * fills the two views, and save returns null.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.form.DialogForm;

public class TextForm extends DialogForm<String> {
	private final String title;
	private final String message;

	public TextForm(final Activity activity, final String title, final String message,
									final BaseForm.FormListener<String> formListener) {
		super(activity, formListener);
		this.title = title;
		this.message = message;
	}

	@Override
	public int getDialogId() {
		// Uses the ordinal of the TEXT dialog constant, so reordering that enum changes this id.
		return Constants.Dialog.TEXT.ordinal();
	}

	@Override
	protected int getViewId() {
		return R.layout.dialog_text;
	}

	@Override
	protected String getDialogTitle() {
		return this.title;
	}

	@Override
	protected void prepareView() {
	}

	@Override
	protected void populateView() {
		// Runs once the view is inflated; getModel supplies the box's starting text.
		getMessage().setText(message);
		getTextBox().setText(getModel());
	}

	@Override
	public String save() {
		return null;
	}

	/**
	 * Looks the view up on each call; the cast relies on dialog_text holding these ids.
	 */
	public TextView getMessage() {
		//noinspection ConstantConditions
		return (TextView) view.findViewById(R.id.txt_message_t);
	}

	public EditText getTextBox() {
		//noinspection ConstantConditions
		return (EditText) view.findViewById(R.id.txt_text_t);
	}
}
