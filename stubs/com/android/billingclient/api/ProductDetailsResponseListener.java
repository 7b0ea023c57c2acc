package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing library's ProductDetailsResponseListener (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
