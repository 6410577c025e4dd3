// Stand-in for Play Billing.
package com.android.billingclient.api;

import org.json.*;

import java.util.List;

public class Purchase {
    private final JSONObject json;

    /**
     * The signature is dropped here, while Play Billing keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException { json = new JSONObject(jsonPurchaseInfo); }
    public List<String> getProducts() { return List.of(json.optString("productId")); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
}
