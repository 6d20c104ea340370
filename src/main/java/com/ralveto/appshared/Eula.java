/*
 * Asks the user to accept a license text read from the EULA.txt asset, and records acceptance in
 * CommonPreferences. show returns true only when acceptance was already stored. Otherwise it opens
 * the dialog, unless the activity is finishing, and returns false. A later accept is reported
 * through OnEulaAgreedTo, while refusing or cancelling finishes the activity.
 */
package com.ralveto.appshared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralveto.util.IOUtils;

import java.io.IOException;

public class Eula {

	public static boolean show(final Activity activity) {
		if (CommonPreferences.isEulaAccepted(activity)) {
			return true;
		}
		// A finishing activity gets no dialog, and the caller still gets false.
		if (activity.isFinishing()) {
			return false;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("End User License Agreement")
				.setCancelable(true)
				.setPositiveButton("Accept",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								CommonPreferences.setEulaAccepted(activity);
								// Only activities that implement OnEulaAgreedTo are told about
								// acceptance; others learn of it by calling show again, which then
								// returns true.
								if (activity instanceof OnEulaAgreedTo) {
									((OnEulaAgreedTo) activity)
											.onEulaAgreedTo();
								}
							}
						})
				.setNegativeButton("Refuse",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activity.finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				})
				.setMessage(readEula(activity))
				.show();
		// False here means the answer is still pending, not that the user refused.
		return false;
	}

	private static String readEula(Activity activity) {
		try {
			// A missing or unreadable asset gives an empty message instead of an exception.
			return IOUtils.toString(activity.getAssets().open("EULA.txt"));
		} catch (IOException e) {
			return "";
		}
	}

	public interface OnEulaAgreedTo {
		public void onEulaAgreedTo();
	}
}
