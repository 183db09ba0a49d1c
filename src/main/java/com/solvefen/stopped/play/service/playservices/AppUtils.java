/*
 * Sends the user to other apps: the system app-details screen for the Play services or Play Store
 * package, or a store page or store search. Store pages go through openStore, which tries a
 * market: URI first and falls back to the same page on the web when no activity takes it. The
 * settings methods have no such fallback, so an ActivityNotFoundException from them reaches the
 * caller.
 */
package com.solvefen.stopped.play.service.playservices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the settings and store pages that the Info and Help tabs link to.
 */
public class AppUtils {

    private static final String PLAY_SERVICES = "com.google.android.gms";
    private static final String PLAY_STORE = "com.android.vending";
    /**
     * The web path is appended directly, so paths passed here must not begin with a slash.
     */
    private static final String WEB_STORE = "https://play.google.com/store/";

    public static void openPlayServicesSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + PLAY_SERVICES)));
    }

    public static void openPlayStoreSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + PLAY_STORE)));
    }

    public static void openGooglePlayServices(Activity activity) {
        // The market form leaves out the apps/ segment that the web URL needs, so both forms are
        // passed.
        openStore(activity, "details?id=" + PLAY_SERVICES, "apps/details?id=" + PLAY_SERVICES);
    }

    public static void openGooglePlayServicesV1(Activity activity) {
        // Goes straight to the web page, with no market: attempt.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(WEB_STORE + "apps/details?id=" + PLAY_SERVICES)));
    }

    public static void openAppGappsFix(Activity activity) {
        // Uri.encode turns the space into %20 so the words stay one parameter. Search paths match
        // on both schemes, so one string serves for both.
        String query = "search?q=" + Uri.encode("gapps fix") + "&c=apps";
        openStore(activity, query, query);
    }

    public static void openAppSystemUIFix(Activity activity) {
        String query = "search?q=" + Uri.encode("system ui fix") + "&c=apps";
        openStore(activity, query, query);
    }

    public static void openAppStore(Activity activity) {
        // The running app's own package, so this opens its own listing.
        String page = "details?id=" + activity.getPackageName();
        openStore(activity, page, "apps/" + page);
    }

    /**
     * Opens the page in the store app, or on the web when no store app takes it.
     */
    private static void openStore(Activity activity, String marketPath, String webPath) {
        try {
            // Only ActivityNotFoundException triggers the web fallback; any other failure reaches
            // the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE + webPath)));
        }
    }
}
