/*
 * A single test starts MainActivity the same way the other tests do and walks both tabs. For each
 * tab it switches the ViewPager, idles the main looper, prints the tab's visible text through
 * print, and draws the whole decor view into an ARGB_8888 bitmap written as PNG. The target/
 * directory must already exist, since FileOutputStream does not create folders.
 */
package com.solvefen.stopped.play.service.playservices;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a user starts it: the device's part set up, MainActivity
 * launched; prints what each tab shows and saves a picture of each under target/. Run by the
 * README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Device.setUp(new UnpaidBillingService());
        MainActivity activity = Device.start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The two views are fetched once, and their index matches the pager position: 0 is Info
        // and 1 is Help.
        View[] tabs = {activity.getInfoFragment().getView(), activity.getHelpFragment().getView()};
        for (int tab = 0; tab < tabs.length; tab++) {
            // Passing false turns off smooth scrolling, so the page is current at once and only
            // the looper idle below is needed before drawing.
            pager.setCurrentItem(tab, false);
            ShadowLooper.idleMainLooper();
            System.out.println("== Tab " + pager.getAdapter().getPageTitle(tab) + " ==");
            print(tabs[tab]);
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw
            // produce real pixels instead of an empty bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            // The name comes from the page title, giving target/screen-Info.png and
            // target/screen-Help.png.
            String file = "target/screen-" + pager.getAdapter().getPageTitle(tab) + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + file + ")");
        }
    }

    /**
     * Walks the tree depth first and skips a hidden view together with all its children. The
     * Button test sits inside the TextView branch because Button extends TextView, so a button
     * labelled OK prints as [OK]. Views that are neither text nor groups print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
