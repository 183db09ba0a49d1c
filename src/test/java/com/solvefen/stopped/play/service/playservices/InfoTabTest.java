/*
 * Checks the Info tab of MainActivity: the status word and icon for each Play Services state, the
 * version name line, and the buttons that open settings, store and search pages. setUp only calls
 * Device.setUp, so each test starts its own activity after it changes the installed packages
 * through Device.install or the shadow package manager. Each state change in a test is followed by
 * a fresh Device.start before its assertion.
 */
package com.solvefen.stopped.play.service.playservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Info tab: status, version and links.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp(new UnpaidBillingService());
    }

    /**
     * Compares the status text with the string for word. It checks the icon by the resource id its
     * drawable was created from, rather than by comparing drawable objects.
     */
    private static void assertStatus(MainActivity activity, int word, int icon) {
        assertEquals(activity.getString(word), ((TextView) activity.findViewById(R.id.txt_status)).getText());
        ImageButton iconView = activity.findViewById(R.id.btn_status_icon);
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsAvailableWithTheCheckIcon() {
        assertStatus(Device.start(), R.string.available, R.drawable.ic_check_circle);
    }

    @Test
    public void mapsEachAnswerOfPlayServicesToItsWordAndIcon() throws Exception {
        // A version one below the current one must show update required with the warning icon.
        Device.install(Device.PLAY_SERVICES, Device.currentPlayServicesVersion() - 1, "old");
        assertStatus(Device.start(), R.string.update_required, R.drawable.ic_warning);

        // Device.install returns the PackageInfo. Clearing its enabled flag matters only because
        // the next line installs the package again with the flag cleared.
        PackageInfo disabled = Device.install(Device.PLAY_SERVICES, Device.currentPlayServicesVersion(), "off");
        disabled.applicationInfo.enabled = false;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(disabled);
        assertStatus(Device.start(), R.string.disabled, R.drawable.ic_warning);

        // With the package removed, the status becomes missing and the icon becomes the error one.
        // Across the three cases that gives two warnings and one error.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(Device.PLAY_SERVICES);
        assertStatus(Device.start(), R.string.missing, R.drawable.ic_error);
    }

    @Test
    public void showsTheVersionNameAgainOnEveryResume() throws Exception {
        // setup() creates, starts and resumes a single activity, and pause().resume() below reuses
        // that same instance. The version TextView is looked up once and then checked again after
        // the resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView version = controller.get().findViewById(R.id.txt_version_name);
        assertEquals("16.0.1 (test)", version.getText().toString());

        // The package is installed with a newer version code and a new name. Pausing and resuming
        // the same activity must refresh the text without restarting it.
        Device.install(Device.PLAY_SERVICES, Device.currentPlayServicesVersion() + 1, "17.0.0 (test)");
        controller.pause().resume();
        assertEquals("17.0.0 (test)", version.getText().toString());
    }

    @Test
    public void keepsTheLayoutsVersionTextWithoutPlayServices() {
        // With no package there is no version name to show, so the view keeps the layout's
        // version_unknown text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(Device.PLAY_SERVICES);
        TextView version = Device.start().findViewById(R.id.txt_version_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_unknown), version.getText());
    }

    /**
     * Unlike HelpTabTest's click, this does not idle the looper. These buttons must start their
     * activity within performClick itself.
     */
    private static Intent click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return Device.nextStartedActivity();
    }

    @Test
    public void linksOpenSettingsAndStorePages() {
        MainActivity activity = Device.start();
        Intent info = click(activity, R.id.btn_info);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.google.android.gms", info.getDataString());
        assertEquals("market://details?id=com.google.android.gms", click(activity, R.id.btn_update).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms",
                click(activity, R.id.btn_play_services_v2).getDataString());
        assertEquals("market://search?q=gapps%20fix&c=apps", click(activity, R.id.btn_gapps_fix).getDataString());
        assertEquals("market://search?q=system%20ui%20fix&c=apps", click(activity, R.id.btn_systemui).getDataString());
    }

    @Test
    public void storeLinkFallsBackToTheWebWithoutAStoreApp() {
        MainActivity activity = Device.start();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/search?q=gapps%20fix&c=apps"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // The fallback keeps the same query, q=gapps%20fix&c=apps, moved onto the
        // play.google.com/store/search address.
        assertEquals(web.getDataString(), click(activity, R.id.btn_gapps_fix).getDataString());
    }
}
