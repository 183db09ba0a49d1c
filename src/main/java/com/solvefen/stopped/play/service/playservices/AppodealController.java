package com.solvefen.stopped.play.service.playservices;

import android.util.Log;

import com.appodeal.ads.Appodeal;

/**
 * Sets Appodeal up for banners and shows the banner in the main layout's banner view. It is made
 * only for users without the ad-free purchase.
 */
public class AppodealController {

    private static final String TAG = "AppodealController";

    AppodealController(MainActivity activity) {
        Log.d(TAG, "AppodealController");
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.initialize(activity, "<APPODEAL_APP_KEY>", Appodeal.BANNER);
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
    }
}
