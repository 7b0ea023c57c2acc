package com.android.billingclient.api;

/** Test-only switch of the billing stand-in (stubs/.../BillingClient): puts a paid purchase in the store, or empties it. */
public class PaidStore {
    public static void own(Purchase purchase) {
        BillingClient.owned.add(purchase);
    }

    public static void clear() {
        BillingClient.owned.clear();
    }
}
