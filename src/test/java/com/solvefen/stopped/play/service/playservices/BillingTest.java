/*
 * Runs MainActivity under Robolectric against a billing service that never takes payment, and
 * checks what the billing controller and the ad views do. Most tests set the device up with
 * Device.setUp and start the activity. They then check one or more of: the SKUs the service was
 * asked to sell, the controller's log lines, and the visibility of the banner and the remove-ads
 * button.
 */
package com.solvefen.stopped.play.service.playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing and ads: donations, remove ads, the banner and the billing lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * SKUs in the order getBuyIntent received them; tests compare this list with the one they
     * expect.
     */
    private final List<String> buyRequests = new ArrayList<>();

    /**
     * The unpaid store, recording what is asked of it.
     */
    private final UnpaidBillingService billing = new UnpaidBillingService() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // Records the SKU, then returns the base service's own answer, so recording changes
            // nothing the app sees.
            buyRequests.add(sku);
            return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }
    };

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InAppBillingController")) {
            // A prefix match lets a test check how a message starts without its trailing details.
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    @Test
    public void donateLetsTheUserChooseAndEndsNotPaid() throws Exception {
        Device.setUp(billing);
        MainActivity activity = Device.start();
        activity.findViewById(R.id.btn_donate).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The donate dialog offers two items, and picking index 1 must ask the store for
        // ITEM_MEAL.
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice.getListView()).performItemClick(1);
        assertEquals(List.of(InAppBillingController.ITEM_MEAL), buyRequests);
        // The purchase then ends as a failure, since this service takes no payment.
        assertTrue(logged("onIabPurchaseFinished, failure"));
    }

    @Test
    public void removeAdsStartsThePurchaseOfAdFree() throws Exception {
        Device.setUp(billing);
        Device.start().findViewById(R.id.btn_adfree).performClick();
        assertEquals(List.of(InAppBillingController.ITEM_AD_FREE), buyRequests);
        assertTrue(logged("onIabPurchaseFinished, failure"));
    }

    @Test
    public void showsTheBannerWithoutAdFreeAndHidesRemoveAdsWithIt() throws Exception {
        Device.setUp(billing);
        MainActivity activity = Device.start();
        // Without ad-free, the banner shows holding one child view, and the remove-ads button
        // stays visible.
        assertEquals(View.VISIBLE, activity.getBannerView().getVisibility());
        assertEquals(1, activity.getBannerView().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_adfree).getVisibility());

        // hideBtnRemoveAds is called directly, and must take the button out of the layout (GONE),
        // not just hide it.
        activity.getInfoFragment().hideBtnRemoveAds();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_adfree).getVisibility());
    }

    @Test
    public void anAdFreePurchaseThatDoesNotVerifyNeverCounts() throws Exception {
        // The service owns an ad-free purchase whose signature does not verify against the app's
        // key. queryPurchases drops it, so the app still counts as not ad-free.
        billing.addPurchase(RuntimeEnvironment.getApplication().getPackageName(), InAppBillingController.ITEM_AD_FREE);
        Device.setUp(billing);
        MainActivity activity = Device.start();
        assertFalse(activity.getInAppBillingController().isAdfree());
        assertEquals(View.VISIBLE, activity.getBannerView().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_adfree).getVisibility());
    }

    @Test
    public void activityResultsReachTheHelperAndDestroyReleasesIt() throws Exception {
        Device.setUp(new UnpaidBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                // This service returns a real buy intent, so the flow starts and stays pending.
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("buy").setPackage(Device.PLAY_STORE), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_adfree).performClick();
        // No finished log yet, because the flow waits for its activity result.
        assertFalse(logged("onIabPurchaseFinished"));
        activity.findViewById(R.id.btn_adfree).performClick();
        // A second click while pending makes the helper throw IabAsyncInProgressException, which
        // the controller logs.
        assertTrue(logged("purchase, IabAsyncInProgressException"));

        // The data parses, but its signature is not made by the app's key, so the result must end
        // as a verification failure.
        Intent unverified = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"adfree\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // 10001 must be the request code the controller used. Otherwise handleActivityResult
        // ignores the result and no failure is logged.
        activity.onActivityResult(10001, Activity.RESULT_OK, unverified);
        assertTrue(logged("onIabPurchaseFinished, failure"));

        // Destroying the activity must drop the helper and unbind exactly one service connection.
        controller.pause().stop().destroy();
        assertNull(activity.getInAppBillingController().getIabHelper());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void withoutABillingServiceTheAppGoesOnWithoutAds() throws Exception {
        Device.setUp(billing);
        // Maps the billing component to no service, so the bind delivers no binder and setup
        // cannot succeed.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(Device.PLAY_STORE, "BillingService"), null);
        MainActivity activity = Device.start();
        assertFalse(activity.getInAppBillingController().isInitialized());
        // With billing not set up, the banner stays hidden and the remove-ads button stays
        // visible.
        assertEquals(View.GONE, activity.getBannerView().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_adfree).getVisibility());
    }

    @Test
    public void aPurchaseBeforeSetupHasFinishedAsksToRetry() throws Exception {
        Device.setUp(billing);
        // Only create() runs, and setup has not finished at this point, as the next assert checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertFalse(activity.getInAppBillingController().isInitialized());
        activity.getInAppBillingController().purchase(InAppBillingController.ITEM_COFFEE);
        // The controller refuses with a toast, and the store is never asked for a buy intent.
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
        assertTrue(buyRequests.isEmpty());
    }
}
