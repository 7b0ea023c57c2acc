package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play billing library's BillingClient (com.android.billingclient:billing,
 * which is not served here), with only the members the app calls. It answers unpaid: it connects,
 * finds no purchase, offers the products asked for, and every purchase flow ends cancelled by the
 * user. No code here makes a purchase; only a test may put one in "owned", from the tests' own code.
 */
public class BillingClient {
    /** The purchases the store reports as owned; empty unless a test adds one. */
    static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The flow opens and the user leaves it a second later: the listener hears USER_CANCELED, with
     * no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was cancelled."), null), 1000);
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
