/*
 * Wraps an in-app billing helper for one activity. Construction starts asynchronous setup. When
 * setup succeeds, the controller checks whether the ad-free item is owned: if so it hides the
 * remove-ads button, and otherwise it starts the ad controller. purchase() launches the store flow
 * with a shared listener. On success that listener restarts the app for the ad-free item and
 * consumes coffee and meal purchases for any other item. shutdown() disposes the helper and nulls
 * it, after which purchase() only logs.
 */
package com.solvefen.stopped.play.service.playservices;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.solvefen.stopped.play.service.playservices.iab.IabException;
import com.solvefen.stopped.play.service.playservices.iab.IabHelper;
import com.solvefen.stopped.play.service.playservices.iab.IabResult;
import com.solvefen.stopped.play.service.playservices.iab.Inventory;
import com.solvefen.stopped.play.service.playservices.iab.Purchase;

import java.util.ArrayList;

public class InAppBillingController {
  
  private static final String TAG = "InAppBillingController";

  /**
   * Identifies this purchase flow's result among the activity's results.
   */
  private static final int REQUEST_CODE = 10001;
  private MainActivity activity;
  static final String ITEM_COFFEE = "coffee";
  static final String ITEM_MEAL = "meal";
  static final String ITEM_AD_FREE = "adfree";
  private IabHelper iabHelper;
  /**
   * Stays false until the setup callback reports success.
   */
  private boolean isInitialized;

  InAppBillingController(MainActivity activity) {
    Log.d(TAG, "InAppBillingController");
    this.activity = activity;
    init();
  }

  boolean isInitialized() {
    return isInitialized;
  }

  /**
   * Queries the inventory for the ad-free SKU, with details, and returns true only if that SKU has
   * a purchase. A query failure is printed and yields false.
   */
  boolean isAdfree() {
    Log.d(TAG, "isAdfree");
    boolean iabAdfree = false;
    ArrayList<String> ownedSkus = new ArrayList<>();
    ownedSkus.add(ITEM_AD_FREE);
    Inventory inventory;
    try {
      inventory = iabHelper.queryInventory(true, ownedSkus, null);
      for (String sku: ownedSkus) {
        if (inventory.hasDetails(sku))
          inventory.getSkuDetails(sku);
        if (inventory.hasPurchase(sku)) {
          iabAdfree = true;
          break;
        }
      }
    } catch (IabException e) {
      e.printStackTrace();
    }// end of catch

    if (iabAdfree) {
      Log.d(TAG, "isAdfree: true");
    } else {
      Log.d(TAG, "isAdfree: false");
    }
    return iabAdfree;
  }

  IabHelper getIabHelper() {
    return iabHelper;
  }

  private void init() {
    Log.d(TAG, "init");
    // The helper is given the app's base64 public key from string resources.
    String base64EncodedPublicKey = activity.getString(R.string.iab_rsa_key);
    iabHelper = new IabHelper(activity, base64EncodedPublicKey);
    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        // The setup result arrives in this callback, so isInitialized and the ad decision are only
        // settled after setup completes.
        if (!result.isSuccess()) {
          Log.d(TAG, "In-app Billing setup failed: " + result);
          isInitialized = false;
        } else {
          Log.d(TAG, "In-app Billing is set up OK");
          isInitialized = true;
          if (isAdfree()) {
            activity.getInfoFragment().hideBtnRemoveAds();
          } else {
            new AppodealController(activity);
          }
        }
      }
    });
  }

  private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener
      = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      Log.d(TAG, "onIabPurchaseFinished");
      // A placeholder text is used so the sku.equals call below never sees null. That text never
      // equals "adfree", so a successful result with a null purchase goes to consumePurchases.
      String sku = "purchase is null";
      if (purchase != null) {
        sku = purchase.getSku();
      }
      if (result.isFailure()) {
        Log.e(TAG, "onIabPurchaseFinished, failure");
      } else {
        Toast.makeText(Application.getAppContext(), R.string.donate_thanks, Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onIabPurchaseFinished, success sku: " + sku);
        // Only the ad-free purchase restarts the app; every other successful SKU leads to
        // consuming the coffee and meal items.
        if (sku.equals(ITEM_AD_FREE)) {
          restartApp();
        } else {
          consumePurchases();
        }
      }
    }
  };

  /**
   * Looks up owned coffee and meal purchases and consumes each one, so the same item can be bought
   * again. A query or consume failure is printed and stops the loop.
   */
  private void consumePurchases() {
    Log.d(TAG, "consumePurchases");
    ArrayList<String> ownedSkus = new ArrayList<>();
    ownedSkus.add(ITEM_COFFEE);
    ownedSkus.add(ITEM_MEAL);
    Inventory inventory;
    try {
      inventory = iabHelper.queryInventory(true, ownedSkus, null);
      for (String sku: ownedSkus) {
        if (inventory.hasDetails(sku)) {
          inventory.getSkuDetails(sku);
        }
        if (inventory.hasPurchase(sku)) {
          Purchase purchase = inventory.getPurchase(sku);
          Log.d(TAG, "consumePurchases, consume: " + purchase.getSku());
          iabHelper.consume(purchase);
        }
      }
    } catch (IabException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing but log when the helper has already been disposed.
   */
  void purchase(String sku) {
    Log.d(TAG, "purchase");
    if (purchaseFinishedListener == null) {
      Log.e(TAG, "purchaseFinishedListener is null");
    } else if (iabHelper == null) {
      Log.e(TAG, "iabHelper is null");
    } else {
      try {
        iabHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, purchaseFinishedListener);
      } catch (IabHelper.IabAsyncInProgressException e) {
        Log.e(TAG, "purchase, IabAsyncInProgressException");
        e.printStackTrace();
      } catch (IllegalStateException e) {
        Log.e(TAG, "purchase, IllegalStateExceptio");
        Toast.makeText(activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Disposal errors, including the service-not-registered case, are only logged. The helper
   * reference is nulled whatever happens, and purchase() checks for that.
   */
  void shutdown() {
    Log.d(TAG, "shutdown");
    if (iabHelper != null) {
      try {
        iabHelper.dispose();
      } catch (IabHelper.IabAsyncInProgressException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        Log.d(TAG, "shutdown, caught service not registered");
        e.printStackTrace();
      }
    }
    iabHelper = null;
  }

  private void restartApp() {
    PackageManager pm = activity.getPackageManager();
    Intent mStartActivity = pm.getLaunchIntentForPackage(activity.getPackageName());
    // Finishes the current activity and then starts the package's launch activity.
    activity.finish();
    activity.startActivity(mStartActivity);
  }

}
