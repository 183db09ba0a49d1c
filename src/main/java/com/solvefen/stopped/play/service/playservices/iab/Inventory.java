/*
 * Maps SKUs to what one query found. queryPurchases fills purchaseMap and querySkuDetails fills
 * skuMap, and callers read both through the public getters.
 */
package com.solvefen.stopped.play.service.playservices.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The verified purchases and the item details that one inventory query found.
 */
public class Inventory {

    /**
     * Keyed by SKU, so a second entry for the same SKU replaces the first.
     */
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Returns null for an SKU without details; hasDetails tells the two cases apart.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    List<String> getAllOwnedSkus() {
        // Returns a new list, so querySkuDetails can add SKUs to it without touching the map.
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
