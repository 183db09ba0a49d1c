package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Appodeal ads SDK, which is not served here: just what the app calls. It
 * serves no ads; once set up for banners in this app, it shows a plain placeholder in the
 * banner view that setBannerViewId names.
 */
public class Appodeal {

    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;

    private static int bannerViewId;
    private static Context initializedApp;

    public static void setBannerViewId(int viewId) {
        bannerViewId = viewId;
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        if ((adTypes & BANNER) != 0) {
            initializedApp = activity.getApplicationContext();
        }
    }

    public static boolean show(Activity activity, int adTypes) {
        View view = activity.findViewById(bannerViewId);
        if ((adTypes & BANNER_VIEW) == 0 || initializedApp != activity.getApplicationContext()
                || !(view instanceof BannerView)) {
            return false;
        }
        ((BannerView) view).showPlaceholder();
        return true;
    }

    /**
     * Shows the banner again in a resumed activity of an app that was set up for banners.
     */
    public static void onResume(Activity activity, int adTypes) {
        if ((adTypes & BANNER) != 0) {
            show(activity, BANNER_VIEW);
        }
    }
}
