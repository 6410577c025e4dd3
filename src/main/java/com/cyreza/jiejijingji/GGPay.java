/*
 * Fetches details for the fixed product list into a shared map, restores unconsumed purchases, and
 * consumes each purchase before telling the game which product it delivered. Every call goes
 * through the static MainActivity.billingClient, so that client must be built and connected before
 * any of these methods runs. Delivery goes from buDan or another caller of handlePurchase, to
 * consumeAsync, to AndroidApi.sayHello. A purchase reaches the game only after its consume
 * succeeds.
 */
package com.cyreza.jiejijingji;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The game's Play Billing calls, through MainActivity.billingClient.
public class GGPay {
    public static final String[] PRODUCT_IDS = {"YOUR_PRODUCT_ID_1", "YOUR_PRODUCT_ID_2"};

    // Product ID to its details; null until the first fetch.
    public static HashMap<String, ProductDetails> HM_Products;

    public static void createProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : PRODUCT_IDS) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The map is filled on its own and swapped in at the end, so readers see either the old
        // map or a complete new one, never a half-filled one.
        MainActivity.billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            HashMap<String, ProductDetails> products = new HashMap<>();
            for (ProductDetails details : list) {
                products.put(details.getProductId(), details);
            }
            HM_Products = products;
        });
    }

    // 补单: purchases paid but not yet consumed are delivered now.
    public static void buDan() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        MainActivity.billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        });
    }

    // Consumes the purchase; once consumed, the game gets the product under the code 20114.
    public static void handlePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        MainActivity.billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AndroidApi.sayHello(20114, purchase.getProducts().get(0));
            } else {
                // A failed consume sends nothing to the game, and the purchase stays unconsumed,
                // so a later buDan call can deliver it.
                LogSHH.e("shh", "consume failed:" + billingResult.getResponseCode());
            }
        });
    }
}
