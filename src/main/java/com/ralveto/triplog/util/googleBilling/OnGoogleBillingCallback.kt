/*
 * Callback for billing outcomes whose default methods only write log entries, so an implementer
 * overrides just the cases it needs. onSuccess gets purchases already split into paid and not
 * paid, and onError gets the exception plus any product details or purchases at hand, either
 * possibly null.
 */
package com.ralveto.triplog.util.googleBilling

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.brinedex.triplog.R
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.util.FlavorUtils

interface OnGoogleBillingCallback {
    fun onSuccess(context:Context, paidPurchases:List<Purchase>, notPaidPurchases:List<Purchase>) {
        // Each purchase's string form is appended after its section header, so both lists appear
        // in full in one log entry.
        var logInfo = FlavorUtils.getString(R.string.google_billing_success_list, paidPurchases.size)
        paidPurchases.forEach {
            logInfo += it
        }
        logInfo += FlavorUtils.getString(R.string.google_billing_error_list, notPaidPurchases.size)
        notPaidPurchases.forEach {
            logInfo += it
        }
        LogUtils.logE("--Google Billing onSuccess", logInfo)
    }

    fun onError(err: GoogleBillingException, productDetails:List<ProductDetails>?, purchases:List<Purchase>?) {
        var logInfo = FlavorUtils.getString(R.string.google_billing_type_message, err.type.name, err.message)
        // A null billingResult skips the response code part; a USER_CANCELED code also writes a
        // separate entry before the main one.
        err.billingResult?.let {
            logInfo += FlavorUtils.getString(R.string.google_billing_result) +
                    " ${it.responseCode} ${it.debugMessage}"
            if (it.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtils.logE("--Google Billing onError", "\n用户中途取消购买")
            }
        }
        LogUtils.logE("--Google Billing onError", logInfo)
    }

    fun onQueryPurchaseHistory(purchaseHistoryRecords:List<PurchaseHistoryRecord>) {}
}
