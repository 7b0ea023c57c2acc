package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing library's BillingFlowParams (see BillingClient): the products to buy and the account tag. */
public class BillingFlowParams {
    final List<ProductDetailsParams> items;
    final String obfuscatedAccountId;

    BillingFlowParams(List<ProductDetailsParams> items, String obfuscatedAccountId) {
        this.items = items;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> items;
        private String obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> items) {
            this.items = items;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(items, obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
