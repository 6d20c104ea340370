/*
 * Base state for a form: the activity, a listener whose onAfterSave callback receives a saved
 * value, the current model and a shown flag. show stores the model through setModel and then marks
 * the form shown. hide clears the flag and hides the keyboard. Subclasses supply prepareView,
 * populateView and save, and may override validate.
 */
package com.ralveto.form;

import android.app.Activity;

import com.activeandroid.ActiveRecordBase;
import com.ralveto.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;

public abstract class BaseForm<T> {
	protected final Activity activity;
	protected FormListener<T> formListener;
	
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
		if (this.model instanceof ActiveRecordBase) {
			ActiveRecordBase<?> entity = (ActiveRecordBase<?>)this.model;
			// Only records that are already stored and only when syncing is allowed get reloaded,
			// so the form shows the database copy rather than the passed-in object's fields.
			if (entity.isNotNew() && CommonPreferences.canSync()) {
				//reload the saved entity from the database
				((ActiveRecordBase<?>)this.model).reload();
			}
		}
	}

	T model;
	
	private boolean shown;
	
	public void show(T model) {		
		setModel(model);				
		shown = true;
	}
	
	protected abstract void prepareView();
	
	protected abstract void populateView();
	
	public void hide() {
		shown = false;
		ViewUtils.hideKeyboard(activity);
	}
	
	public boolean isShown() {
		return shown;
	}

	/**
	 * Accepts everything unless a subclass overrides it.
	 */
	protected boolean validate() {
		return true;
	}
	
	public abstract T save();	
	
	public static interface FormListener<T> {
		void onAfterSave(T saved);
	}
}
