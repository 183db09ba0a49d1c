/*
 * Checks how MainActivity starts (two tabs, action bar, banner view, App Center and billing
 * controller) and how it handles Back, which shows a rating dialog. Rating tests open the dialog
 * through backToRatingDialog and read the keyRatingAllowed preference through ratingAllowed. A
 * rating below five, or the store button after five stars, sets that preference to false, and from
 * then on Back finishes the activity.
 */
package com.solvefen.stopped.play.service.playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.widget.RatingBar;

import com.android.vending.billing.UnpaidBillingService;
import com.microsoft.appcenter.AppCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, and the rating prompt on Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started by setUp before each test, so each test's first Back press is the first one this
     * activity sees.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp(new UnpaidBillingService());
        activity = Device.start();
    }

    @Test
    public void startsWithActionBarTabsAppCenterAndBilling() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Info", tabs.getTabAt(0).getText());
        assertEquals("Help", tabs.getTabAt(1).getText());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.getBannerView());
        assertTrue(AppCenter.isConfigured());
        assertTrue(activity.getInAppBillingController().isInitialized());
    }

    /**
     * Presses Back once, requires a dialog to be showing and returns its rating bar. Setting a
     * rating on that bar triggers the rating handling that the tests check.
     */
    private RatingBar backToRatingDialog() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.dialog_ratingbar);
    }

    private boolean ratingAllowed() {
        // true is the default, so an unset preference counts as rating allowed.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("keyRatingAllowed", true);
    }

    @Test
    public void ratingBelowFiveThanksAndNeverAsksAgain() {
        // A rating of 3 is below five, so the app thanks the user with a toast, turns rating off
        // and stays open. The second Back then finishes the activity because rating is off.
        backToRatingDialog().setRating(3);
        assertEquals(activity.getString(R.string.donate_thanks), ShadowToast.getTextOfLatestToast());
        assertFalse(ratingAllowed());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheSecondDialogWhoseButtonOpensTheStorePage() {
        // Five stars leaves rating allowed until the second dialog's button is clicked.
        backToRatingDialog().setRating(5);
        assertTrue(ratingAllowed());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rank_now).performClick();
        assertFalse(ratingAllowed());
        Intent store = Device.nextStartedActivity();
        // The store page opened is this app's own details page, not the Play Services one.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void laterFinishes() {
        backToRatingDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rank_later).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesWhenRatingIsOffOrStatusIsNotSuccess() throws Exception {
        // apply updates the in-memory preferences at once, so onBackPressed already sees false.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("keyRatingAllowed", false).apply();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Clearing restores the default of true, so the second half tests only the status. Version
        // 1 is below the current version, and Back must still finish the activity.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        Device.install(Device.PLAY_SERVICES, 1, "old");
        MainActivity outdated = Device.start();
        outdated.onBackPressed();
        assertTrue(outdated.isFinishing());
    }
}
