/*
 * Static helpers for Android screens: refreshing list and spinner adapters, parsing date text,
 * toasts and dialogs, progress dialogs around background jobs, email intents with file
 * attachments, keyboard control, PendingIntent creation and string lookup. Each dialog helper
 * first climbs to the root activity with getRootActivity and returns without showing anything if
 * that activity is finishing. Each OnMainThread variant posts the matching call through
 * runOnMainThread, so it can be called from a worker thread. Email helpers turn files into
 * shareable URIs with uriFromFile, and PendingIntent helpers derive request codes from
 * uniqueRequestCode.
 */
package com.ralveto.appshared.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.brinedex.appshared.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.util.DateUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import com.ralveto.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ViewUtils {
	
	/**
	 * Installs the adapter only when it differs from the current one; passing the same adapter
	 * again just calls onContentChanged so the activity can rebind its views.
	 */
	public static void updateAdapter(ListActivity activity, ListAdapter adapter) {
		if(activity.getListAdapter() != adapter)
			activity.setListAdapter(adapter);
		else {
			activity.onContentChanged();
		}
	}
	
	/**
	 * Sets the adapter only when none is set yet. After that, every call just calls
	 * onContentChanged, whatever adapter is passed.
	 */
	public static void updateAdapter(ExpandableListActivity activity, ExpandableListAdapter adapter) {
		if(activity.getExpandableListAdapter() == null)
			activity.setListAdapter(adapter);
		else {
			activity.onContentChanged();
		}
	}
	
	/**
	 * -1 means "no position" and is returned unchanged without touching the spinner. The adapter
	 * must be an ArrayAdapter, or the cast throws.
	 */
	public static int setSelection(Spinner spinner, int selectedPosition) {
		if(selectedPosition != -1 && selectedPosition != spinner.getSelectedItemPosition()) {
			spinner.setSelection(selectedPosition);
			((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
		}
		return selectedPosition;
	}
	
	/**
	 * ArrayAdapter.getPosition returns -1 for an object it does not hold, so an unknown object
	 * leaves the selection alone and yields -1; a spinner with no adapter also yields -1.
	 */
	public static <T> int setSelection(Spinner spinner, T object) {
		@SuppressWarnings("unchecked")
		ArrayAdapter<T> adapter = (ArrayAdapter<T>) spinner.getAdapter(); 
		return adapter == null ? -1 : setSelection(spinner, adapter.getPosition(object));
	}
	
	/**
	 * Resetting the same adapter makes the spinner rebuild its views. With a model, the selection
	 * follows that model; without one, it keeps the old index, clamped to the new item count.
	 */
	public static <T> void refresh(Spinner spinner, T selectedModel) {
		if(selectedModel != null) {
			spinner.setAdapter(spinner.getAdapter());
			setSelection(spinner, selectedModel);
		}
		else {
			// stay at same position
			int pos = spinner.getSelectedItemPosition();  
			spinner.setAdapter(spinner.getAdapter());
			// Example: old position 5 and a list now holding 3 items gives min(5, 2) = 2; an empty
			// list gives min(5, -1) = -1, which setSelection ignores.
			if(pos != -1)
				setSelection(spinner, Math.min(pos, spinner.getCount() - 1));
		}
	}
	
	public static Date getDate(CharSequence str) {
		return DateUtils.getDate(Constants.MEDIUM_DATE_FORMAT, str);
	}

	/**
	 * Date and time are joined with one space before parsing, so the combined format must expect
	 * exactly that separator.
	 */
	public static Date getDate(CharSequence strDate, CharSequence strTime) {
		return DateUtils.getDate(Constants.MEDIUM_DATE_SHORT_TIME_FORMAT, strDate + " " + strTime);
	}
	
	/**
	 * Follows getParent up to the outermost activity, since dialogs are built on the root
	 * activity's window and not on an embedded child.
	 */
	public static Activity getRootActivity(Activity activity) {
		while(activity.getParent() != null)
			activity = activity.getParent();
		return activity;
	}
	
	/**
	 * The toast is skipped while the screen is locked, but the message is logged in every case.
	 */
	public static void toast(final Context context, final String msg, final int duration) {
		if(!AndroidUtils.isScreenLocked(context)) Toast.makeText(context, msg, duration).show();
		LogUtils.log(context, "Toast: " + msg);
	}
	
	/**
	 * The post always queues the toast, even from the main thread, so it shows after the current
	 * message finishes.
	 */
	public static void toastOnMainThread(final Context context, final String msg, final int duration) {
		runOnMainThread(context, new Runnable() {
			@Override
			public void run() {
				toast(context, msg, duration);
			}
		});
	}
	
	/** Only '+' is escaped; no other URL encoding is performed. */
	@Deprecated
	public static void openUrl(Context context, final String url) {
		// Example: "a+b" becomes "a%2Bb", so the '+' is not read as an encoded space.
		String encodedUrl = url.replace("+", "%2B");
		Intent browserIntent = new Intent("android.intent.action.VIEW");
		
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // this must be set when used in other contexts (other than activity) 
		
		context.startActivity(browserIntent.setData(Uri.parse(encodedUrl)));
	}

	public static void alert(final Activity activity, final String title, final String body, final DialogInterface.OnClickListener onOkClickListener) {
		Activity rootActivity = getRootActivity(activity);
		// Showing a dialog on a finishing activity's window can throw, so the call quietly does
		// nothing then.
		if(rootActivity.isFinishing()) return;
		
		new AlertDialog.Builder(rootActivity)
			.setTitle(title)
			.setMessage(body)
			.setPositiveButton(android.R.string.ok, onOkClickListener)
			.show();
	}
	
	public static void alertOnMainThread(final Activity activity, final String title, final String body, final DialogInterface.OnClickListener onYesListener) {
		runOnMainThread(activity, new Runnable() {
			@Override
			public void run() {
				alert(activity, title, body, onYesListener);
			}
		});
	}
	
	/**
	 * Button labels come from string resources, so the dialog follows the device language.
	 */
	public static void confirm(final Activity activity, final String title, final String body, final DialogInterface.OnClickListener onYesListener, final DialogInterface.OnClickListener onNoListener) {
		twoButtonDialog(activity, title, body, getStr(activity, R.string.btn_Yes), getStr(activity, R.string.btn_No), onYesListener, onNoListener);
	}
	
	public static void confirmOnMainThread(final Activity activity, final String title, final String body, final DialogInterface.OnClickListener onYesListener, final DialogInterface.OnClickListener onNoListener) {
		runOnMainThread(activity, new Runnable() {
			@Override
			public void run() {
				confirm(activity, title, body, onYesListener, onNoListener);
			}
		});
	}

	/**
	 * Any listener may be null; the button then just closes the dialog.
	 */
	public static void twoButtonDialog(Activity activity, String title, String body, String yesButton, String noButton, DialogInterface.OnClickListener onYesListener, DialogInterface.OnClickListener onNoListener) {
		Activity rootActivity = getRootActivity(activity);
		if(rootActivity.isFinishing()) return;
		
		new AlertDialog.Builder(rootActivity)
			.setTitle(title)
			.setMessage(body)
			.setPositiveButton(yesButton, onYesListener)
			.setNegativeButton(noButton, onNoListener)
			.show();
	}
	
	public static void twoButtonDialogOnMainThread(final Activity activity, final String title, final String body, final String yesButton, final String noButton, final DialogInterface.OnClickListener onYesListener, final DialogInterface.OnClickListener onNoListener) {
		runOnMainThread(activity, new Runnable() {
			@Override
			public void run() {
				twoButtonDialog(activity, title, body, yesButton, noButton, onYesListener, onNoListener);
			}
		});
	}
	
	/**
	 * Resolves the root activity and checks it is not finishing before using the Context overload.
	 */
	public static void showErrorMessage(final Activity activity, final String subject, final String body, final Throwable e) {
		Activity rootActivity = getRootActivity(activity);
		if(rootActivity.isFinishing()) return;
		showErrorMessage((Context) rootActivity, subject, body, e);
	}

	/**
	 * The message is the body followed by the root cause's localized message. "Report" emails the
	 * full stack trace to the support addresses through the no-attachment sendEmail overload.
	 */
	public static void showErrorMessage(final Context context, final String subject, final String body, final Throwable e) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(subject)
		.setMessage(body + " " + ObjectUtils.getRootCause(e).getLocalizedMessage() + ".\n\n" + 
				"\u2022 Please double check if you have internet connection and try again.\n" +
				"\u2022 Report to us and we will help you resolve the issue.\n" +
				"\u2022 Read more on our User Guide.")
				.setNeutralButton("Report", (dialog, which) -> {
					// Report
					sendEmail(context, subject, ObjectUtils.getStackTrace(e));
				})
				.setNegativeButton("Close", null);
		// The empty branch means the dialog is shown unless the context is a finishing Activity.
		if(context instanceof Activity && ((Activity) context).isFinishing()) ;
		else
			builder.show();
	}
	
	public static void showErrorMessageOnMainThread(final Activity activity, final String subject, final String body, final Throwable e) {
		runOnMainThread(activity, new Runnable() {
			@Override
			public void run() {
				showErrorMessage(activity, subject, body, e);
			}
		});
	}
	
	/**
	 * Delegates to the Application object, which owns the background execution.
	 */
	public static Future<?> runBackground(Context context, Runnable job) {
		return Application.getApplication(context).runBackground(job);
	}
	
	public static <T> Future<T> backgroundSync(Context context, Callable<T> job) {
		return Application.getApplication(context).backgroundSync(job);
	}

	/**
	 * Returns Handler.post's result, which is false when the main looper is exiting and the
	 * runnable will not run.
	 */
	public static boolean runOnMainThread(Context context, Runnable mess) {
		return new Handler(context.getMainLooper())
				.post(mess);
	}
	
	/**
	 * Example: 16 dp at density 1.5 gives 24 px; 10 dp at density 2.75 gives 27.5, which
	 * Math.round turns into 28.
	 */
	public static int getDP(Context context, int dp) {
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return Math.round(dp * scale);	}

	/**
	 * Shows a dialog that the user cannot cancel.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, String subject, String body, Runnable job) {
		return showProgressDialog(activity, subject, body, job, false);
	}
	
	public static void showProgressDialogOnMainThread(Activity activity, String subject, String body, Runnable job) {
		runOnMainThread(activity, () -> showProgressDialog(activity, subject, body, job, false));
	}
	
	/**
	 * One flag controls both back-key cancelling and touch-outside cancelling, with no cancel
	 * listener.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, String subject, String body, Runnable job, boolean cancelable) {
		return showProgressDialog(activity, subject, body, job, cancelable, cancelable, null);
	}

	/**
	 * Returns the shown dialog, or null when the root activity is finishing or showing fails. With
	 * a null job the dialog stays up until the caller dismisses it.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, String subject, String body, Runnable job, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener) {
		Activity rootActivity = getRootActivity(activity);
		if(rootActivity.isFinishing()) return null;
		
		try {
			// The true argument makes the dialog indeterminate, a spinner with no progress value.
			ProgressDialog dialog = ProgressDialog.show(rootActivity, subject, body, true, cancelable, onCancelListener);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			
			// A SyncJob is wrapped in another SyncJob so runBackground still receives that type.
			// Either wrapper dismisses the dialog once job.run() ends, even if it throws.
			if(job instanceof SyncJob)
				runBackground(rootActivity, new SyncJob() {
					@Override
					public void run()  {
						try { job.run(); }
						finally { dismissProgressDialog(rootActivity, dialog); }
					}
				});
			else if(job != null)
				runBackground(rootActivity, new Runnable() {
					@Override
					public void run()  {
						try { job.run(); }
						finally { dismissProgressDialog(rootActivity, dialog); }
					}
				});
			// The dialog is returned at once; the job runs later on a background thread.
			return dialog;
		} catch (Exception ex) {
			// the dialog could not be shown, e.g. the activity window is going away
			return null;
		}
	}
	
	/**
	 * Returns without action when the dialog is null or already hidden, or when the activity is
	 * missing or finishing, because a finishing activity takes its dialogs with it.
	 */
	public static void dismissProgressDialog(Activity rootActivity, ProgressDialog dialog) {
		if(dialog == null || !dialog.isShowing() || rootActivity == null) return;
		if(rootActivity.isFinishing()) return;
		try{
			dialog.dismiss();
		}catch(Exception ex) { // prevent crash when the dialog's window is no longer attached
		}
	}

	/**
	 * When the user's email is known it is appended to the subject as " - " plus the address, and
	 * client info is added below the body. Only the no-attachment case presets recipients, using
	 * the support addresses.
	 */
	public static void sendEmail(Context ctx, String subject, String body, File... attachments) {
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject + (com.ralveto.appshared.CommonPreferences.getUserEmail() == null ? "" : (" - " + com.ralveto.appshared.CommonPreferences.getUserEmail())))
				.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + AndroidUtils.getClientInfo(ctx))
				;
		
		// One file goes in EXTRA_STREAM under ACTION_SEND; two or more switch to
		// ACTION_SEND_MULTIPLE with a list of URIs.
		if(attachments == null || attachments.length == 0)
			send.putExtra(Intent.EXTRA_EMAIL, com.ralveto.appshared.CommonPreferences.getClientSupportEmailArray(ctx));
		else if(attachments.length == 1) send.putExtra(Intent.EXTRA_STREAM, uriFromFile(ctx, attachments[0]));
		else {
			send.setAction(Intent.ACTION_SEND_MULTIPLE);
			
			ArrayList<Uri> uris = new ArrayList<Uri>(attachments.length);
			for(File attach : attachments)
				uris.add(uriFromFile(ctx, attach));
			
			send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // lets the receiving app read the attached file URIs
		ctx.startActivity(Intent.createChooser(send, getStr(ctx, R.string.choose_your_email_app)));
	}
	
	/**
	 * Sends to the given address; a null address is replaced by the support addresses only when
	 * there are no attachments.
	 */
	public static void sendEmail(Context ctx, final String email, String subject, String body, File... attachments) {
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + AndroidUtils.getClientInfo(ctx))
				;
		
		// Set first so the no-attachment branch below can overwrite it.
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		
		if(attachments == null || attachments.length == 0) {
			if(email == null) send.putExtra(Intent.EXTRA_EMAIL, com.ralveto.appshared.CommonPreferences.getClientSupportEmailArray(ctx));
		}
		else if(attachments.length == 1) send.putExtra(Intent.EXTRA_STREAM, uriFromFile(ctx, attachments[0]));
		else {
			send.setAction(Intent.ACTION_SEND_MULTIPLE);
			
			ArrayList<Uri> uris = new ArrayList<Uri>(attachments.length);
			for(File attach : attachments)
				uris.add(uriFromFile(ctx, attach));
			
			send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // lets the receiving app read the attached file URIs
		ctx.startActivity(Intent.createChooser(send, getStr(ctx, R.string.choose_your_email_app)));
	}
	
	/**
	 * Same as the overload above but with no attachments, so the read-permission flag has no URIs
	 * to grant.
	 */
	public static void sendEmail(Context ctx, final String email, String subject, String body) {
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + AndroidUtils.getClientInfo(ctx))
				;
		
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ctx.startActivity(Intent.createChooser(send, getStr(ctx, R.string.choose_your_email_app)));
	}
	

	public static Uri uriFromFile(Context ctx, File file) {
		return AndroidUtils.onOrAbove(Build.VERSION_CODES.N) ? FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
	}

	/**
	 * Hides the keyboard for whichever view currently has focus; no focus means nothing to hide.
	 */
	public static void hideKeyboard(Activity activity) {
		if(activity.isFinishing()) return;
		hideKeyboard(activity.getCurrentFocus());
	}
	
	public static void hideKeyboard(View view) {
		if(view == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The view needs focus, or showSoftInput has no effect.
	 */
	public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/** Returns a {@link PendingIntent}. Intents with extras get a request code derived from the extras,
	 *  so different extra values create different PendingIntents.
	 */
	public static PendingIntent pendingIntentForActivity(Context context, Intent intent) {
    	int flag = 0;
    	// PendingIntent matching ignores extras. An intent without extras can therefore share
    	// request code 0 with FLAG_UPDATE_CURRENT, while an intent with extras needs a code
    	// derived from them.
    	if(intent.getExtras() == null || intent.getExtras().isEmpty()) {
    		// open in a TaskStack
    		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);      
    		// A missing component or unknown class throws and is swallowed, leaving a stack with
    		// only the intent itself.
    		try { stackBuilder.addParentStack(Class.forName(intent.getComponent().getClassName())); } catch (Exception e) {}
    		stackBuilder.addNextIntent(intent);
    		flag = PendingIntent.FLAG_UPDATE_CURRENT;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flag |= PendingIntent.FLAG_IMMUTABLE;
            return stackBuilder.getPendingIntent(0, flag);
    	}
    	else {
    		// Open in new Activity
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flag |= PendingIntent.FLAG_MUTABLE;
    		// Equal extras yield equal request codes, so the same PendingIntent is returned rather
    		// than a duplicate.
    		return PendingIntent.getActivity(context, uniqueRequestCode(context, intent), intent, flag);
    	}
    }
	
	/**
	 * From API 26 the intent is started as a foreground service, which must then call
	 * startForeground.
	 */
	public static PendingIntent pendingIntentForService(Context context, Intent intent) {
		int flag = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flag |= PendingIntent.FLAG_MUTABLE;
		// Each distinct component and extras set gets its own request code, as in
		// pendingIntentForActivity.
		if(AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) 
			return PendingIntent.getForegroundService(context, uniqueRequestCode(context, intent), intent, flag);
		return PendingIntent.getService(context, uniqueRequestCode(context, intent), intent, flag);
	}
	
	public static PendingIntent pendingIntentForBroadcast(Context ctx, Intent intent) {
		return pendingIntentForBroadcast(ctx, uniqueRequestCode(ctx, intent), intent);
	}

	/**
	 * Callers that pass a fixed request code can later rebuild the same PendingIntent to update or
	 * cancel it.
	 */
	public static PendingIntent pendingIntentForBroadcast(Context ctx, int requestCode, Intent intent) {
		return PendingIntent.getBroadcast(ctx, requestCode, intent, 
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : PendingIntent.FLAG_IMMUTABLE) | 
				PendingIntent.FLAG_UPDATE_CURRENT // must use FLAG_UPDATE_CURRENT in order to update the intent 
				);
	}


	/** Returns the hash code of the context class, the component and the extras of the intent. */
	private static int uniqueRequestCode(Context context, Intent intent) {
		// Equal inputs always give the same code, but different inputs can collide on one int and
		// would then share a PendingIntent.
		HashCodeBuilder hash = new HashCodeBuilder();
		// getClass as well because the hashCode must be different per context
		hash.append(context.getClass()).append(intent.getComponent());
		// Values are appended with their own hashCode, so any extra type works; arrays are hashed
		// by their contents.
		if(intent.getExtras() != null)
			for(String key : intent.getExtras().keySet())
				hash.append(key).append(intent.getExtras().get(key)); // Use get(Object) instead of getString(String) to fetch value different type than String
		return hash.hashCode();
	}
	

	/**
	 * A null context gives an empty string instead of throwing, so callers can build labels before
	 * a context is ready.
	 */
	public static String getStr(Context ctx, int resId) {
		if(ctx == null) return "";
		return ctx.getString(resId);
	}
	
	public static String getStr(Context ctx, int resId, Object... formatArgs) {
		if(ctx == null) return "";
        return ctx.getString(resId, formatArgs);
    }
}
