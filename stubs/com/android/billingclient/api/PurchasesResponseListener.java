package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing library's PurchasesResponseListener (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
