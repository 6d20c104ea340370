/*
 * Status of a billing product purchase, plus helpers: two clock checks against fixed cutoffs, a
 * validity test, and a mapping from the status stored in Preferences to an icon drawable id, where
 * 0 means no icon.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.DateUtils;

public enum PurchaseStatus {
    Purchased,
    Cancelled,
    Refunded;


    /**
     * Both cutoffs are computed once when the enum loads; each check compares the current clock
     * against them, strictly after.
     */
    private static final long NEW_PRICING_DATE = DateUtils.getDate(2014, 7, 1).getTime();
    private static final long APP_PURCHASE_DISABLE_DATE = DateUtils.getDate(2015, 7, 1).getTime();
    public static boolean isNewPricing() {
        return (System.currentTimeMillis() > NEW_PRICING_DATE);
    }
    public static boolean isAppPurcaseDisabled() {
        return (System.currentTimeMillis() > APP_PURCHASE_DISABLE_DATE);
    }

    public static boolean isValidPurchase(PurchaseStatus status) {
        // A refunded purchase still counts as valid; only Cancelled and null fail.
        return (status == Purchased || status == Refunded);
    }

    public static int getResourceId(Context context, BillingProduct product) {
        PurchaseStatus status = Preferences.getPurchaseStatus(context, product);
        if (status == null)
            return Preferences.isLoggedIn(context) ? R.drawable.ic_purchase_web_covered : 0;
        switch (status) {
            case Purchased:
                if (product.isSubscription()) {
                    // A purchased subscription is checked again through Preferences to choose
                    // subscribed versus expired.
                    return Preferences.isPurchased(context, product, true) ? R.drawable.ic_purchase_subscribed : R.drawable.ic_purchase_expired;
                } else {
                    return R.drawable.ic_purchase_purchased;
                }
            case Cancelled: return R.drawable.ic_purchase_canceled;
            case Refunded: return R.drawable.ic_purchase_refunded;
        }
        // Needed because the compiler does not treat a switch over an enum as exhaustive.
        return 0;
    }

}
