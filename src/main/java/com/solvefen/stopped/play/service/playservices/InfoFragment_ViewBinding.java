package com.solvefen.stopped.play.service.playservices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the InfoFragment fields to views in its layout. Its buttons are wired by android:onClick
 * to MainActivity, so no click handler is bound here. unbind reverses this, and only once.
 */
public class InfoFragment_ViewBinding implements Unbinder {

    private InfoFragment target;

    @UiThread
    public InfoFragment_ViewBinding(InfoFragment target, View source) {
        this.target = target;

        target.btnStatusIcon = Utils.findRequiredViewAsType(source, R.id.btn_status_icon,
                "field 'btnStatusIcon'", ImageButton.class);
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status,
                "field 'txtStatus'", TextView.class);
        target.txtVersionName = Utils.findRequiredViewAsType(source, R.id.txt_version_name,
                "field 'txtVersionName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnStatusIcon = null;
        target.txtStatus = null;
        target.txtVersionName = null;
    }
}
