package com.android.billingclient.api;

/** Stand-in for the billing library's QueryPurchasesParams (see BillingClient): the product type to query. */
public class QueryPurchasesParams {
    final String productType;

    QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
