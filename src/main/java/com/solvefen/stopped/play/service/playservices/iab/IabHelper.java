/*
 * Wraps the Play billing service for one-time ("inapp") items. startSetup must come first: it
 * binds the service and sets setupDone only when billing is supported, and queryInventory, consume
 * and launchPurchaseFlow throw IllegalStateException until then. A purchase spans two calls.
 * launchPurchaseFlow stores the request code and listener and sets asyncInProgress.
 * handleActivityResult, fed from the activity's onActivityResult, clears them and reports the
 * outcome. dispose unbinds the service and refuses while a flow is pending. Purchase data from the
 * service becomes a Purchase only after verifyPurchase accepts it against the stored key.
 */
package com.solvefen.stopped.play.service.playservices.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3): binds it, reads the owned
 * items, keeping only those whose signature verifies against the app's public key, runs the
 * purchase flow and consumes items. Only one purchase flow runs at a time.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Codes 0 to 3 are the service's own. The negative IABHELPER codes are made up here for
     * failures on this side, which keeps them apart from the service's codes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * The application context, so neither the helper nor its service binding holds on to an
     * activity.
     */
    private final Context context;
    private final String signatureBase64;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * True only after the service reported that billing is supported; dispose clears it.
     */
    private boolean setupDone;
    /**
     * Set while a purchase waits for handleActivityResult. It blocks a second flow and blocks
     * dispose.
     */
    private boolean asyncInProgress;
    /**
     * The pending flow's request code, matched in handleActivityResult to tell its result apart
     * from other activity results.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service. The listener hears a failure when the bind fails, when no
     * service answers, or when in-app billing is not supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface of a null binder gives null, which the check below reports as
                // billing unavailable.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(),
                                ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any answer but OK, including a RemoteException, leaves setupDone false, so later
                // calls fail fast at checkSetupDone.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                // On a successful bind, the listener hears back from this callback, not from
                // startSetup itself.
                listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The intent is pinned to the Play Store package, so only its billing service can answer
        // the bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // When bindService returns false, nothing will call back, so the failure is reported here
        // instead.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose while a purchase flow is in progress");
        }
        setupDone = false;
        if (serviceConnection != null) {
            // The connection is detached before unbinding, so a second dispose finds null and does
            // nothing.
            ServiceConnection connection = serviceConnection;
            serviceConnection = null;
            service = null;
            context.unbindService(connection);
        }
    }

    /**
     * Reads the owned items and, when asked, the details of those and of moreItemSkus. This app
     * sells no subscriptions, so moreSubsSkus is not read.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus) throws IabException {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        try {
            // Owned items are read first, so that their SKUs join the details query.
            queryPurchases(inventory);
            if (querySkuDetails) {
                querySkuDetails(inventory, moreItemSkus);
            }
        } catch (RemoteException e) {
            // Both checked failures become IabException with separate negative codes, so callers
            // catch one type.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Bad JSON while refreshing inventory", e);
        }
        return inventory;
    }

    private void queryPurchases(Inventory inventory) throws RemoteException, JSONException, IabException {
        String continuationToken = null;
        // The service pages its answer. Each page may carry a continuation token, and the loop
        // asks again with it until the token comes back null or empty.
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                    continuationToken);
            checkResponse(getResponseCode(owned), "Error querying owned items");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A missing data list means no owned items on this page. Unverified items are logged
            // and skipped, so the inventory never lists them as owned.
            for (int i = 0; data != null && i < data.size(); i++) {
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    // A JSONException from Purchase leaves this loop and becomes a bad-response
                    // IabException in queryInventory.
                    inventory.addPurchase(new Purchase(data.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification failed, not adding item");
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
    }

    private void querySkuDetails(Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException, IabException {
        // Owned SKUs come first, then moreSkus without duplicates. For example, owned [a] plus [a,
        // b] queries [a, b].
        ArrayList<String> skus = new ArrayList<>(inventory.getAllOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With nothing to ask about, the service is not called and the inventory has no details.
        if (skus.isEmpty()) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
        checkResponse(getResponseCode(details), "Error querying item details");
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        // An OK answer without DETAILS_LIST is treated as malformed.
        if (list == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "No item details in the answer", null);
        }
        for (String json : list) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
    }

    public void consume(Purchase purchase) throws IabException {
        checkSetupDone("consume");
        try {
            // The purchase token names the item to consume. A non-OK code becomes an IabException
            // carrying that code.
            checkResponse(service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken()),
                    "Error consuming " + purchase.getSku());
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase, e);
        }
    }

    /**
     * Asks the service for a buy intent and starts it; the result comes back through
     * handleActivityResult. A refused request goes straight to the listener as a failure.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't buy " + sku + " while another purchase is in progress");
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            // A refusal is reported at once and leaves no flow pending, since the state below is
            // not set yet.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // State is saved before the intent starts, because its result arrives later through
            // handleActivityResult.
            this.requestCode = requestCode;
            purchaseListener = listener;
            asyncInProgress = true;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The flow never started, so the pending flag is reset and the listener is told
            // directly.
            asyncInProgress = false;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Ends the pending purchase flow with the store's answer. Returns false for a result that
     * belongs to no pending flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that isn't for this flow is left to the caller. An example is a different
        // request code while a flow is pending.
        if (!asyncInProgress || requestCode != this.requestCode) return false;
        // The flow is cleared before the listener runs, so the listener may start a new purchase.
        asyncInProgress = false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        // A null intent counts as a bad response. An intent without RESPONSE_CODE counts as OK, by
        // getResponseCode.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // A non-OK activity result is reported as user-cancelled, whatever code the intent
            // holds. For example, RESULT_CANCELED gives response 1. With RESULT_OK, the service's
            // own code is passed on.
            listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK
                    ? response : BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        // Missing data or a missing signature also fails here, because verifyPurchase rejects
        // nulls.
        if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed"), null);
            return true;
        }
        try {
            // This is the only path that hands the listener a Purchase; every failure path passes
            // null.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase"),
                    new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
        }
        return true;
    }

    /**
     * True only when the signature is the app's key's SHA1withRSA signature of the data.
     */
    private boolean verifyPurchase(String data, String signature) {
        if (data == null || signature == null) return false;
        try {
            // A fresh verifier for each call, keyed from the stored base64 X.509 public key.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "verifyPurchase: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
        }
    }

    private static void checkResponse(int response, String message) throws IabException {
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, message, null);
        }
    }

    /**
     * A missing response code means OK; the service may send it as an int or a long.
     */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // A null bundle also counts as OK. Casting to Number reads an Integer or a Long alike, so
        // a RESPONSE_CODE of 1L gives 1.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }
}
