/*
 * Base for forms shown as activity-managed dialogs, keyed by getDialogId. show sets the model and
 * then asks the activity for the dialog. onCreate inflates the subclass layout, runs prepareView
 * and then populateView, and wraps the view in a non-cancelable AlertDialog. The positive button
 * validates, stores the result of save as the model, hides the dialog and then notifies the
 * listener. Cancelling or pressing the negative button only hides it.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Provides a simple, reusable form member dialog functionality.*/
public abstract class DialogForm<T> extends BaseForm<T> {
	protected View view;

	public DialogForm(Activity activity, FormListener<T> formListener) {
		super(activity, formListener);
	}

	/** Set the model, then show this form's dialog.*/
	public void show(T model) {
		super.show(model);
		this.activity.showDialog(getDialogId());
	}

	public void hide() {
		// Removing the dialog rather than dismissing it means the next show rebuilds it through
		// onCreate, so the view is populated from the new model.
		activity.removeDialog(getDialogId());
		super.hide();
	}

	protected abstract int getViewId();

	protected abstract String getDialogTitle();

	public abstract int getDialogId();

	protected String getPositiveButtonText() {
		return "Save";
	}

	/** Must call super first! */
	public void onPrepare(android.app.Dialog dialog, T model) {
	}

	/** Inflate the form's view and build the dialog around it.  */
	public android.app.Dialog onCreate() {
		view = activity.getLayoutInflater().inflate(getViewId(), null);
		// prepareView runs before populateView so that adapters exist before values are set.
		prepareView();
		populateView();
		return new AlertDialog.Builder(activity).setView(view).setCancelable(false) // cancel only via buttons
			.setTitle(getDialogTitle()).setPositiveButton(getPositiveButtonText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					if (validate()) {
						// The field is assigned directly, bypassing setModel, so a saved record is
						// not reloaded.
						model = save();
						hide();
						// The listener receives the saved model only after the dialog has been
						// removed.
						if (formListener != null) formListener.onAfterSave(getModel());
					}
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					hide();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					hide();
				}
			}).create();
	}
}
