/*
 * Binds HelpFragment's annotated fields and click methods to views in an inflated layout, and
 * later undoes that binding. ButterKnife.bind in the fragment builds it. The constructor looks up
 * each view by id, assigns the button and text fields, and installs a click listener that forwards
 * to the matching fragment method. The clickable views are kept in fields so that unbind can
 * detach their listeners. unbind then clears both those fields and the fragment's bound fields.
 */
package com.solvefen.stopped.play.service.playservices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpFragment_ViewBinding implements Unbinder {
 
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private HelpFragment target;
    /**
     * The eight clickable views are kept only so unbind can remove their listeners.
     */
    private View viewOpenPlayStoreSettings;
    private View viewOpenApplicationManager;
    private View viewOpenAccountSettings;
    private View viewOpenPlayServicesSettings;
    private View viewShowVideo1;
    private View viewShowVideo2;
    private View viewShowVideo3;
    private View viewShowVideo4;
    
    /**
     * Must run on the main thread because it reads views and sets listeners on them.
     */
    @UiThread
    public HelpFragment_ViewBinding(final HelpFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout. castView checks that the view is a Button before it is stored on the fragment.
        view = Utils.findRequiredView(source, R.id.btn_open_play_services_settings,
                "field 'btnOpenPlayServicesSettings' and method 'onClickBtnOpenPlayServices'");
        target.btnOpenPlayServicesSettings = Utils
                .castView(view, R.id.btn_open_play_services_settings,
                        "field 'btnOpenPlayServicesSettings'", Button.class);
        // Kept so that unbind can later remove the listener installed next.
        viewOpenPlayServicesSettings = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so one tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnOpenPlayServices(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_open_application_manager,
                "field 'btnOpenApplicationManager' and method 'onClickBtnApplicationManager'");
        target.btnOpenApplicationManager = Utils
                .castView(view, R.id.btn_open_application_manager, "field 'btnOpenApplicationManager'",
                        Button.class);
        viewOpenApplicationManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnApplicationManager(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_open_play_store_settings,
                "field 'btnOpenPlayStoreSettings' and method 'onClickBtnOpenPlayStore'");
        target.btnOpenPlayStoreSettings = Utils.castView(view, R.id.btn_open_play_store_settings,
                "field 'btnOpenPlayStoreSettings'", Button.class);
        viewOpenPlayStoreSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnOpenPlayStore(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_open_account_settings,
                "field 'btnOpenAccountSettings' and method 'onClickBtnOpenAccount'");
        target.btnOpenAccountSettings = Utils
                .castView(view, R.id.btn_open_account_settings, "field 'btnOpenAccountSettings'",
                        Button.class);
        viewOpenAccountSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnOpenAccount(v);
            }
        });
        
        // The text views have no click handlers, so lookup and cast are combined and no view
        // reference is kept.
        target.txtHelpDescription1 = Utils
                .findRequiredViewAsType(source, R.id.txt_help_description1, "field 'txtHelpDescription1'", TextView.class);
        target.txtHelpDescription2 = Utils
                .findRequiredViewAsType(source, R.id.txt_help_description2, "field 'txtHelpDescription2'", TextView.class);
        target.txtHelpDescription3 = Utils
                .findRequiredViewAsType(source, R.id.txt_help_description3, "field 'txtHelpDescription3'", TextView.class);
        target.txtHelpDescription4 = Utils.findRequiredViewAsType(
                source, R.id.txt_help_description4, "field 'txtHelpDescription4'", TextView.class);

        // The video buttons bind only a method, not a field, so the fragment holds no reference to
        // them.
        view = Utils.findRequiredView(source, R.id.btn_show_video1,
                "method 'onClickBtnShowVideo1'");
        viewShowVideo1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnShowVideo1(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_show_video2,
                "method 'onClickBtnShowVideo2'");
        viewShowVideo2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnShowVideo2(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_show_video3,
                "method 'onClickBtnShowVideo3'");
        viewShowVideo3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnShowVideo3(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.btn_show_video4,
                "method 'onClickBtnShowVideo4'");
        viewShowVideo4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnShowVideo4(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpFragment target = this.target;
        // A second unbind throws instead of silently running on a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a call made while unbinding already sees the
        // bindings as gone.
        this.target = null;

        target.btnOpenPlayServicesSettings = null;
        target.btnOpenApplicationManager = null;
        target.btnOpenPlayStoreSettings = null;
        target.btnOpenAccountSettings = null;
        target.txtHelpDescription1 = null;
        target.txtHelpDescription2 = null;
        target.txtHelpDescription3 = null;
        target.txtHelpDescription4 = null;

        // Removing the listeners keeps the views from holding anonymous classes that reference the
        // fragment after unbinding.
        viewOpenPlayServicesSettings.setOnClickListener(null);
        viewOpenPlayServicesSettings = null;
        viewOpenApplicationManager.setOnClickListener(null);
        viewOpenApplicationManager = null;
        viewOpenPlayStoreSettings.setOnClickListener(null);
        viewOpenPlayStoreSettings = null;
        viewOpenAccountSettings.setOnClickListener(null);
        viewOpenAccountSettings = null;
        viewShowVideo1.setOnClickListener(null);
        viewShowVideo1 = null;
        viewShowVideo2.setOnClickListener(null);
        viewShowVideo2 = null;
        viewShowVideo3.setOnClickListener(null);
        viewShowVideo3 = null;
        viewShowVideo4.setOnClickListener(null);
        viewShowVideo4 = null;
    }
}
