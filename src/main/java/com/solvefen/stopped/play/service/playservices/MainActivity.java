/*
 * Hosts the two-tab screen (info and help), starts analytics, crash reporting and the in-app
 * billing controller, and routes button clicks from the tabs to store links, settings screens and
 * purchases. onCreate builds the tabs before the controller, so the fragments exist before
 * anything can query them. Leaving with back may be intercepted by a two-step rating prompt, shown
 * only while a preference allows it and the info fragment has reported Play services as available.
 * Billing results arriving through onActivityResult are handed to the controller's helper, and the
 * controller is shut down in onDestroy.
 */
package com.solvefen.stopped.play.service.playservices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class MainActivity extends AppCompatActivity {

    static final String TAG = "MainActivity";

    @BindView(R.id.content_frame)
    RelativeLayout mainLayout;
    @BindView(R.id.appodealBannerView)
    BannerView appodealBanner;


    /**
     * Created in setupViewPager and kept so that onBackPressed and the getters reach the same
     * instances the pager shows.
     */
    private InfoFragment infoFragment;
    private HelpFragment helpFragment;
    private InAppBillingController inAppBillingController;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        this.setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Tabs are set up first, so infoFragment is non-null before any back press consults it.
        setTabs();
        createController();
    }

    @Override
    public void onBackPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so the rating prompt stays allowed until a low rating
        // or the rank-now button turns it off.
        boolean isRatingAllowed = prefs.getBoolean("keyRatingAllowed", true);

        // Example: on first launch with Play services reporting SUCCESS, both values are true, so
        // the dialog replaces the normal back action; if the status check did not succeed, back
        // behaves normally.
        if (isRatingAllowed && infoFragment.isSuccess()) {
            showRatingDialog(prefs, "keyRatingAllowed");
        } else {
            super.onBackPressed();
        }
    }

    public void createController() {

        AppCenter.start(getApplication(), "<APPCENTER_APP_SECRET>",
                Analytics.class, Crashes.class);
        // Built with this activity; onDestroy shuts down this same instance, and onActivityResult
        // forwards to its helper.
        inAppBillingController = new InAppBillingController(this);

    }

    public InfoFragment getInfoFragment() {
        return infoFragment;
    }

    public HelpFragment getHelpFragment() {
        return helpFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");


        // Forwards the resume to the banner ad library for the banner ad type.
        Appodeal.onResume(this, Appodeal.BANNER);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Billing is shut down before super.onDestroy, while the activity is still valid.
        inAppBillingController.shutdown();

        super.onDestroy();
    }

    /**
     * First prompt. A rating below five turns prompting off for good and shows a thanks toast,
     * while a full five opens the second dialog without yet clearing the preference. Example: 4.5
     * stars takes the first branch and 5 stars the second. The later button dismisses the dialog
     * and finishes the activity but leaves the preference set, so the prompt returns on the next
     * back press.
     */
    private void showRatingDialog(SharedPreferences prefs, String keyRatingAllowed) {
        Log.d(TAG, "showRatingDialog");
        final Dialog rD = new Dialog(MainActivity.this, R.style.FullHeightDialog);
        rD.setContentView(R.layout.rank_dialog);
        rD.setCancelable(true);
        RatingBar ratingBar = rD.findViewById(R.id.dialog_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The dialog is closed before branching, so the second dialog never stacks on top
                // of it.
                rD.cancel();
                //if rating value is greater than 4 then send user to play store
                if (rating < 5) {
                    prefs.edit().putBoolean(keyRatingAllowed, false).apply();
                    Toast.makeText(MainActivity.this, getString(R.string.donate_thanks), Toast.LENGTH_LONG).show();
                } else {
                    showRating2Dialog(prefs, keyRatingAllowed);
                }

            }
        });

        Button btnLater = rD.findViewById(R.id.btn_rank_later);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rD.dismiss();
                finish();
            }
        });
        rD.show();
    }

    /**
     * Second prompt: only the rank-now button clears the preference and opens the store; closing
     * the dialog any other way keeps the prompt allowed.
     */
    private void showRating2Dialog(SharedPreferences prefs, String keyRatingAllowed) {
        Log.d(TAG, "showRating2Dialog");
        final Dialog rD = new Dialog(MainActivity.this, R.style.FullHeightDialog);
        rD.setContentView(R.layout.rank_dialog2);
        rD.setCancelable(true);

        Button btnRankNow = rD.findViewById(R.id.btn_rank_now);
        btnRankNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(keyRatingAllowed, false).apply();
                AppUtils.openAppStore(MainActivity.this);
                rD.dismiss();
            }
        });
        rD.show();
    }

    public void setTabs() {
        //Initializing the ViewPager
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        infoFragment = new InfoFragment();
        // The order of the addFragment calls sets the tab order: info first, help second.
        adapter.addFragment(infoFragment, getString(R.string.tab_info));
        helpFragment = new HelpFragment();
        adapter.addFragment(helpFragment, getString(R.string.tab_help));
        viewPager.setAdapter(adapter);
    }

    /**
     * Dispatches on the view id; an unknown id is only logged.
     */
    public void onClick(View view) {
        Log.d(TAG, "onClick");
        switch (view.getId()) {

            case R.id.btn_info:
                AppUtils.openPlayServicesSettings(MainActivity.this);
                break;
            case R.id.btn_play_services_v2:
                AppUtils.openGooglePlayServicesV1(this);
                break;
            case R.id.btn_update:
                Analytics.trackEvent("Btn_update");
                AppUtils.openGooglePlayServices(this);
                break;
            case R.id.btn_donate:
                new AlertDialog.Builder(this).setTitle(R.string.btn_donate)
                        .setItems(R.array.donate_items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 of the donate list buys the coffee item; any other index
                                // buys the meal item.
                                inAppBillingController.purchase(which == 0
                                        ? InAppBillingController.ITEM_COFFEE : InAppBillingController.ITEM_MEAL);
                            }
                        }).show();
                break;
            case R.id.btn_adfree:
                inAppBillingController.purchase(InAppBillingController.ITEM_AD_FREE);
                break;
            case R.id.btn_gapps_fix:
                AppUtils.openAppGappsFix(MainActivity.this);
                break;
            case R.id.btn_systemui:
                AppUtils.openAppSystemUIFix(MainActivity.this);
                break;
            default:
                Log.e(TAG, "onClick, check code");
                break;
        }
    }

    public InAppBillingController getInAppBillingController() {
        return inAppBillingController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d(TAG, "onActivityResult");
        // Every result is forwarded to the billing helper, whatever its request code.
        inAppBillingController.getIabHelper().handleActivityResult(
                requestCode, resultCode, data);
    }

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public BannerView getBannerView() {
        return appodealBanner;
    }
}
