// Stand-in for Play Billing.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static PendingPurchasesParams newBuilder() { return new PendingPurchasesParams(); }
    /**
     * Records nothing here, while in Play Billing this turns on pending one-time purchases.
     */
    public PendingPurchasesParams enableOneTimeProducts() { return this; }
    public PendingPurchasesParams build() { return this; }
}
