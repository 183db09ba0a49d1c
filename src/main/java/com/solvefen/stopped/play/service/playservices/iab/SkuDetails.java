/*
 * Parses an item's details JSON for its productId, the key Inventory files it under, and keeps the
 * whole text for toString.
 */
package com.solvefen.stopped.play.service.playservices.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the store tells of an item for sale.
 */
public class SkuDetails {

    private final String sku;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // A missing productId throws JSONException, which queryInventory reports as a bad
        // response.
        sku = details.getString("productId");
        this.json = json;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
