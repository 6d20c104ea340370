// Stand-in for com.android.billingclient.api.PurchaseHistoryRecord (Google Play Billing Library);
// the stand-in client has no purchase history, so none is ever made.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {}
}
