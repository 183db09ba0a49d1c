package com.android.vending.billing;

import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Stand-in for the Play Store's billing service, which cannot be had here. It answers as a store
 * where nothing is paid: in-app billing is supported, nothing is owned, no item is for sale and
 * every buy request is answered as not paid (user canceled). Only a test's own call to
 * addPurchase gives it an owned item, signed with a key of its own, which is not the app's.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    /**
     * Each owned item as its sku, purchase token, purchase data and signature.
     */
    private final ArrayList<String[]> owned = new ArrayList<>();

    /**
     * Adds an owned item, signed with SHA1withRSA by a key that this stand-in makes.
     */
    public void addPurchase(String packageName, String sku) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String token = "token." + sku + "." + owned.size();
        String data = "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        owned.add(new String[] {sku, token, data, Base64.getEncoder().encodeToString(signer.sign())});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        return response(USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = response(OK);
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signed = new ArrayList<>();
        for (String[] item : owned) {
            skus.add(item[0]);
            data.add(item[2]);
            signed.add(item[3]);
        }
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signed);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String[] item : owned) {
            if (item[1].equals(purchaseToken)) {
                owned.remove(item);
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
