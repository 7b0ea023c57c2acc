package com.android.billingclient.api;

/** Stand-in for the billing library's BillingClientStateListener (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
