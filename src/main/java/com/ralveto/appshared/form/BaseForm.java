package com.ralveto.appshared.form;

import android.app.Activity;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.ViewUtils;

public abstract class BaseForm<T> {
	protected final Activity activity;
	protected FormListener<T> formListener;
	private boolean shown;
	/**
	 * Package-private so DialogForm can assign the saved result directly, skipping setModel and
	 * its reload.
	 */
	T model;

	public BaseForm(Activity activity, FormListener<T> formListener) {
		this.activity = activity;
		this.formListener = formListener;
	}

	public final FormListener<T> getFormListener() {
		return formListener;
	}

	public final void setFormListener(FormListener<T> formListener) {
		this.formListener = formListener;
	}

 	public final T getModel() {
		return model;
	}

	 protected void setModel(T model) {
		 this.model = model;
		 // Only records that are not new are reloaded, and only when CommonPreferences.canSync(activity)
		 // is true; null and other models are kept as given.
		 if (model instanceof ActiveRecordBase && ((ActiveRecordBase)model).isNotNew() && CommonPreferences.canSync(activity))
			 ((ActiveRecordBase)this.model).reload();
	}

	/** Main entry point for showing the form */
	public void show(T model) {
		// The model is set before shown becomes true, so subclass show logic sees it.
		setModel(model);
		shown = true;
	}

	public void hide() {
		shown = false;
		ViewUtils.hideKeyboard(activity);
	}

	public boolean isShown() {
		return shown;
	}

	/** Set any necessary field values on the form, usually derived from model. */
	protected abstract void populateView();

	/** Do any work necessary to prepare the form for data, such as creating spinner adapters. */
	protected abstract void prepareView();

	/** Convert the field values back to a model and return it.*/
	public abstract T save();

	/** Perform any necessary data validation, return true if validated, otherwise false. */
	protected boolean validate() {
		// Default accepts everything; DialogForm skips save and keeps the dialog open when this
		// returns false.
		return true;
	}

	public interface FormListener<T> {
		public void onAfterSave(T model);
	}
}
