package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing library's PurchasesUpdatedListener (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
