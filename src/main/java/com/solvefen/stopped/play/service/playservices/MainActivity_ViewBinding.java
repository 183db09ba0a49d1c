package com.solvefen.stopped.play.service.playservices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appodeal.ads.BannerView;

/**
 * Binds the MainActivity fields to views in its layout. Its buttons are wired by android:onClick,
 * so no click handler is bound here. unbind reverses this, and only once.
 */
public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.content_frame,
                "field 'mainLayout'", RelativeLayout.class);
        target.appodealBanner = Utils.findRequiredViewAsType(source, R.id.appodealBannerView,
                "field 'appodealBanner'", BannerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.appodealBanner = null;
    }
}
