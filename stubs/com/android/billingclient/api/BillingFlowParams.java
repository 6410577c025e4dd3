// Stand-in for Play Billing.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> products;

    /**
     * Here the builder is the params object itself, while Play Billing uses a separate Builder
     * class.
     */
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { products = list; return this; }
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails details) { productDetails = details; return this; }
        public ProductDetailsParams build() { return this; }
    }
}
