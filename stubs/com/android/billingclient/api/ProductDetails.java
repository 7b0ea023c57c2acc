package com.android.billingclient.api;

/** Stand-in for the billing library's ProductDetails (see BillingClient): the product asked for. */
public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
