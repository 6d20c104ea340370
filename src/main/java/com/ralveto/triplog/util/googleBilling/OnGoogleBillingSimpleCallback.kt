/*
 * Simpler billing callback reporting a single purchase or one failure.
 */
package com.ralveto.triplog.util.googleBilling

import com.android.billingclient.api.Purchase

interface OnGoogleBillingSimpleCallback {
    fun onSuccess(purchase: Purchase)
    fun onError(err: GoogleBillingException)
}
