/*
 * Gates paid features behind dialogs shown on the root activity of a MainActivity.
 * checkAndPurchase lets the caller go on only when the product is purchased. Otherwise it shows an
 * upgrade prompt whose Upgrade button opens the Account page. checkTrialAndPurchase covers
 * products with a trial: when the product is unpurchased and either never tried or expired, it
 * shows a non-cancelable two-button dialog whose second button starts the trial or runs a
 * fallback. Both methods skip the dialog while the root activity is finishing, and both read
 * purchase and trial state from Preferences.
 */
package com.ralveto.triplog.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.TripLogViewUtils;

public class BillingActivityUtils {
    /* Returns true if the product is already purchased; otherwise offers an upgrade and returns false. */
    public static boolean checkAndPurchase(final MainActivity activity, final BillingProduct product,
                                           final String title, final String message) {
        if (Preferences.isPurchased(activity, product)) return true;
        // A finishing activity cannot host a new dialog, so the method reports not purchased
        // without prompting.
        if (ViewUtils.getRootActivity(activity).isFinishing()) return false;

        new AlertDialog.Builder(ViewUtils.getRootActivity(activity))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getStr(R.string.Upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CrashLogger.log("BillingActivityUtils.checkAndPurchase calling gotoPage");
                        activity.gotoPage(MainActivity.Page.Account);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Logged after show() is called, with the dialog title as content, so an entry exists only
        // when a prompt was displayed.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, title);
        return false;
    }

    /**
     * Returns true exactly when the trial dialog was shown, which needs the product unpurchased
     * and either never tried or trial-expired; a purchased product, or one still inside its trial,
     * returns false with no dialog. The result says nothing about the user's choice, which arrives
     * later through the listeners.
     */
    public static boolean checkTrialAndPurchase(final MainActivity activity, final BillingProduct product,
                                                String checkName, final Runnable startTrial, final Runnable doNotTryAction) {
        boolean trialStarted = false;
        boolean purchased = Preferences.isPurchased(activity, product);
        boolean neverTried = Preferences.isNeverTried(activity, product);
        boolean trialExpired = Preferences.isTrialExpired(activity, product);
        if (!purchased && (neverTried || trialExpired)) {
            if (ViewUtils.getRootActivity(activity).isFinishing()) return false;
            DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For an expired trial the second button reads Cancel: doNotTryAction runs if
                    // given, else the activity is closed.
                    if (!neverTried) {
                        if (doNotTryAction != null)
                            doNotTryAction.run();
                        else
                            activity.finish();
                        return;
                    }
                    // For a first try the second button reads Try; the toast shows
                    // product.trialDays, then startTrial runs if it is not null.
                    TripLogViewUtils.toast(activity, activity.getStr(R.string.billing_trial_started, product.trialDays), Toast.LENGTH_SHORT);
                    if (startTrial != null)
                        startTrial.run();
                }
            };
            // Title and body both switch on neverTried, and the body ends with the product's
            // purchase message built from an empty argument.
            TripLogViewUtils.twoButtonDialog(ViewUtils.getRootActivity(activity), false, false,
                    neverTried ? activity.getStr(R.string.Try) + " " + checkName : activity.getStr(R.string.billing_check_trial_purchase_title),
                    activity.getStr(neverTried ? R.string.billing_check_trial_purchase_never_body
                            : R.string.billing_check_trial_purchase_body, product.trialDays, checkName)
                    + product.getPurchaseMessage(""),
                    activity.getStr(R.string.Upgrade),
                    neverTried ? activity.getStr(R.string.Try) : activity.getStr(R.string.Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CrashLogger.log("BillingActivityUtils.checkTrialAndPurchase calling gotoPage");
                            activity.gotoPage(MainActivity.Page.Account);
                        }
                    }, dismissListener);
            trialStarted = true;
        }
        return trialStarted;
    }
}
