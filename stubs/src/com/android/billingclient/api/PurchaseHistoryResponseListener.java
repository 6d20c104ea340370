// Stand-in for com.android.billingclient.api.PurchaseHistoryResponseListener (Google Play Billing Library).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
