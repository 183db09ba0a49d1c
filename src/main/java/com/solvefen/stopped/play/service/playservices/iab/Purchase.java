/*
 * Parses the purchase JSON once. It keeps the item id, the token that consume sends, and the raw
 * text for logging.
 */
package com.solvefen.stopped.play.service.playservices.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the purchase data that the billing service signed.
 */
public class Purchase {

    private final String sku;
    private final String token;
    private final String originalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // getString throws JSONException when a field is missing, so every Purchase has both
        // values.
        sku = json.getString("productId");
        token = json.getString("purchaseToken");
        originalJson = jsonPurchaseInfo;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
