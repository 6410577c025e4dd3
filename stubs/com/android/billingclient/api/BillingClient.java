// Stand-in for Play Billing, a store that takes no payment: a flow is cancelled unless PAID (filled
// by tests alone) holds that product. Listeners passed as lambdas are BiConsumers here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.*;

import java.util.*;
import java.util.function.BiConsumer;

public class BillingClient {
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8; }
    public interface ProductType { String INAPP = "inapp"; }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    public static final List<Purchase> PAID = new ArrayList<>();
    private PurchasesUpdatedListener listener;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener l) { listener = l; return this; }
    public BillingClient enablePendingPurchases(PendingPurchasesParams params) { return this; }
    public BillingClient build() { return this; }

    /**
     * Reports a successful setup at once on the calling thread, unlike Play Billing, which binds
     * to the Play Store service and calls back later.
     */
    public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(OK); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, BiConsumer<BillingResult, List<ProductDetails>> l) {
        // Every requested ID gets details here, while Play Billing returns only the products the
        // store knows.
        l.accept(OK, params.products.stream().map(product -> new ProductDetails(product.productId)).toList());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.products.get(0).productDetails.getProductId();
        List<Purchase> paid = PAID.stream().filter(purchase -> purchase.getProducts().contains(productId)).toList();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(
                new BillingResult(paid.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), paid.isEmpty() ? null : paid));
        return OK;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, BiConsumer<BillingResult, List<Purchase>> l) {
        l.accept(OK, new ArrayList<>(PAID));
    }

    public void consumeAsync(ConsumeParams params, BiConsumer<BillingResult, String> l) {
        boolean owned = PAID.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        l.accept(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }
}
