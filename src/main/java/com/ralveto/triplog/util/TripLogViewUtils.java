/*
 * Shows the app's dialogs, toasts and error reports through NormalDialog.Companion, and audits
 * sent emails and error popups via AuditTrail. Thread handling differs by method:
 * alertOnMainThread, the six-argument alert, confirm, the seven-argument twoButtonDialog,
 * showErrorMessageOnMainThread and toast post their work to the main looper through
 * runOnMainThread, while the rest call NormalDialog on the caller's thread and can return the
 * dialog. Overloads fill in defaults and chain down to one fuller variant, as with
 * showProgressDialog. Button callbacks are adapted from NormalDialog's which-code callback to
 * DialogInterface listeners, forwarding only the buttons each helper handles.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.ObjectUtils;

import java.io.File;
import java.util.concurrent.Future;

public class TripLogViewUtils {

    /**
     * The audit entry is written after the hand-off and records the subject and body joined by
     * "-".
     */
    public static void sendEmail(final Context context, final String subject, final String body, final File... files) {
        com.ralveto.appshared.util.ViewUtils.sendEmail(context, subject, body, files);
        AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.AppEvent, "Send Email: " + subject + "-" + body);
    }

    /**
     * Hands the runnable to the Application's runBackground; the returned Future lets callers wait
     * on it or cancel it.
     */
    public static Future<?> runBackground(Context context, final Runnable runnable) {
        return Application.getApplication(context).runBackground(runnable);
    }

    public static boolean runOnMainThread(Context context, final Runnable runnable) {
        // A Handler on the main looper queues the runnable even when already on the main thread,
        // so it never runs inline; post returns false if the looper is exiting.
        Handler handler = new Handler(context.getMainLooper());
        return handler.post(runnable);
    }

    /**
     * alert posts again by itself, so the dialog appears only after two passes through the main
     * queue.
     */
    public static void alertOnMainThread(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener onClickListener) {
        TripLogViewUtils.runOnMainThread(activity, () -> alert(activity, title, message, onClickListener));
    }

    public static void alertOnMainThread(final Context context, final String title, final String message, final DialogInterface.OnClickListener onClickListener) {
        TripLogViewUtils.runOnMainThread(context, () -> alert(context, title, message, onClickListener));
    }

    public static void alert(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Defaults to a dialog that ignores outside touches and is not cancelable.
        alert(context, false, false, title, message, onClickListener);
    }

    /**
     * The flag named can fills the same slot as twoButtonDialog's cancelable; only a
     * BUTTON_POSITIVE click reaches the listener.
     */
    public static void alert(final Context context, boolean canceledOnTouchOutside, boolean can, final CharSequence title, final CharSequence message, final DialogInterface.OnClickListener onClickListener) {
        runOnMainThread(context, () -> NormalDialog.Companion.show(context, title, message, ContextCompat.getString(context, android.R.string.ok), null, null, canceledOnTouchOutside, can, (dialog, which) -> {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (onClickListener != null)
                    onClickListener.onClick(dialog, which);
            }
            return true;
        }));
    }

    /**
     * The Yes and No labels come from resources and both cancel flags are on; OkListener gets
     * positive clicks and cancelListener negative ones.
     */
    public static void confirm(Context context, String title, String message, DialogInterface.OnClickListener OkListener, DialogInterface.OnClickListener cancelListener) {
        TripLogViewUtils.runOnMainThread(context, () -> twoButtonDialog(context, true, true, title, message, context.getString(R.string.btn_Yes), context.getString(R.string.btn_No), OkListener, cancelListener));
    }

    /**
     * Posts the nine-argument variant with both cancel flags on; the created dialog is not
     * returned, so callers cannot dismiss it.
     */
    public static void twoButtonDialog(Context context,
                                       String title, String message,
                                       String operationOne, String operationTwo,
                                       final DialogInterface.OnClickListener onClickListenerOne,
                                       final DialogInterface.OnClickListener onClickListenerTwo) {
        TripLogViewUtils.runOnMainThread(context, () -> twoButtonDialog(context, true, true, title, message, operationOne, operationTwo, onClickListenerOne, onClickListenerTwo));
    }

    /**
     * Only positive and negative clicks are forwarded, to listener one and listener two
     * respectively; any other which value is dropped.
     */
    public static AlertDialog twoButtonDialog(Context context, boolean canceledOnTouchOutside,
                                              boolean cancelable, String title,
                                              CharSequence message, String operationOne,
                                              String operationTwo, DialogInterface.OnClickListener onClickListenerOne,
                                              DialogInterface.OnClickListener onClickListenerTwo) {
        return NormalDialog.Companion.show(context, title, message, operationOne, operationTwo, null, canceledOnTouchOutside, cancelable, (dialog, which) -> {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (onClickListenerOne != null) {
                    onClickListenerOne.onClick(dialog, which);
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (onClickListenerTwo != null) {
                    onClickListenerTwo.onClick(dialog, which);
                }
            }
            return true;
        });
    }

    public static AlertDialog threeButtonDialog(Context context, String title, CharSequence message, String BtnTextOne, String BtnTextTwo, String BtnTextThree, boolean canceledOnTouchOutside, boolean cancelable, NormalDialog.OnClickListener<String> listener) {
        return NormalDialog.Companion.show(context, title, message, BtnTextOne, BtnTextTwo, BtnTextThree, canceledOnTouchOutside, cancelable, listener);
    }

    /**
     * Overload chain, e.g. showProgressDialog(ctx, t, m, r) passes cancelable false, which the
     * next step uses for both cancel flags, then reaches the eight-argument form with horizontal
     * true and no cancel listener.
     */
    public static AlertDialog showProgressDialog(Context context, String title, String message, Runnable runnable) {
        return showProgressDialog(context, title, message, false, runnable);
    }

    /**
     * Unlike the runnable overloads, this one sets horizontal to false and passes no runnable.
     */
    public static AlertDialog showProgressDialog(Context context, String title, String message, boolean canceledOnTouchOutside, boolean cancelable) {
        return showProgressDialog(context, title, message, canceledOnTouchOutside, cancelable, false, null, null);
    }

    public static AlertDialog showProgressDialog(Context context, String title, String message, boolean cancelable, Runnable runnable) {
        return showProgressDialog(context, title, message, runnable, cancelable, cancelable, null);
    }

    public static AlertDialog showProgressDialog(Context context, CharSequence title, CharSequence message, Runnable runnable, boolean canceledOnTouchOutside, boolean cancelable, DialogInterface.OnCancelListener listener) {
        return showProgressDialog(context, title, message, canceledOnTouchOutside, cancelable, true, listener, runnable);
    }

    /**
     * Wraps the optional cancel listener as NormalDialog's cancel callback, forwarding only when
     * one was given.
     */
    public static AlertDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean canceledOnTouchOutside, boolean cancelable, boolean horizontal, DialogInterface.OnCancelListener listener, Runnable runnable) {
        return NormalDialog.Companion.showProgressDialog(context, title, message, canceledOnTouchOutside, cancelable, horizontal, runnable, dialog -> {
            if (listener != null) {
                listener.onCancel(dialog);
            }
            return null;
        });
    }

    /**
     * Does nothing for a null activity or when the root activity from getRootActivity is
     * finishing; the dialog has OK in the first slot and Cancel in the third, and only a positive
     * click reaches the listener.
     */
    public static void confirmDelete(Activity activity, final String subject, final DialogInterface.OnClickListener onClickListener) {
        if (activity == null) return;
        activity = com.ralveto.appshared.util.ViewUtils.getRootActivity(activity);
        if (activity.isFinishing()) return;
        String confirmTitle = FlavorUtils.getString(activity, R.string.confirm_delete_dialog_title);
        String confirmMsg = FlavorUtils.getString(activity, R.string.confirm_delete_dialog_body, subject);
        NormalDialog.Companion.show(activity, confirmTitle, confirmMsg, ContextCompat.getString(activity, android.R.string.ok), null, ContextCompat.getString(activity, android.R.string.cancel), true, true, (dialog, which) -> {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (onClickListener != null)
                    onClickListener.onClick(dialog, which);
            }
            return true;
        });
    }

    public static void showErrorMessage(Activity activity, final String subject, final String message, final Throwable e) {
        activity = com.ralveto.appshared.util.ViewUtils.getRootActivity(activity);
        if (activity.isFinishing()) return;
        // The cast selects the Context overload so this call does not recurse into itself.
        showErrorMessage((Context) activity, subject, message, e);
    }

    public static void showErrorMessage(final Context context, final String subject, final String message, final Throwable e) {
        // The body combines the caller's message with the root cause's localized message. A
        // positive click emails the full stack trace under the same subject, a negative one opens
        // the user guide through WebActivity, and every click then dismisses the dialog.
        NormalDialog.Companion.show(context,
                subject,
                FlavorUtils.getString(R.string.show_error_message_body,
                        new Object[]{message, ObjectUtils.getRootCause(e).getLocalizedMessage()}),
                FlavorUtils.getString(R.string.Report),
                FlavorUtils.getString(R.string.info_fragment_user_guide),
                FlavorUtils.getString(R.string.Close),
                true, true, (dialog, which) -> {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        com.ralveto.appshared.util.ViewUtils.sendEmail(context, subject, ObjectUtils.getStackTrace(e));
                    } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                        WebActivity.openUrlOnChrome(context, "https://help.vendor.example/en/collections/user-guide");
                    }
                    dialog.dismiss();
                    return true;
                });

        // Audited right after the show call, with the subject and message joined by "-".
        AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.PopupMessage, subject + "-" + message);
    }

    public static void showErrorMessageOnMainThread(final Context context, final String subject, final String message, final Throwable e) {
        TripLogViewUtils.runOnMainThread(context, () -> showErrorMessage(context, subject, message, e));
    }

    public static void toast(final Context context, final String message, final int duration) {
        // The toast is skipped while the screen is locked, but the message is logged either way.
        TripLogViewUtils.runOnMainThread(context, () -> {
            if (!AndroidUtils.isScreenLocked(context))
                Toast.makeText(context, message, duration).show();
            LogUtils.log(context, "Toast: " + message);
        });
    }

    public static void showInputDialog(final Context context, String title, String text, String positiveBtnText, String cancelBtnText, String neutralBtnText, OnInputDialog inputDialog) {
        // Both cancel flags are false, and every click is forwarded with the arguments reordered
        // to (dialog, which, input), so inputDialog must not be null.
        NormalDialog.Companion.showInputDialog(context, title, text, null, positiveBtnText, cancelBtnText, neutralBtnText, false, false, (dialog, input, which) -> {
            inputDialog.onClickItemBtn(dialog, which, input);
            return true;
        });
    }

    /**
     * Receives the clicked button code and the text entered in the input dialog.
     */
    public interface OnInputDialog {
        void onClickItemBtn(DialogInterface dialog, int which, String content);
    }
}
