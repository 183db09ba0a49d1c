/*
 * Checks the Help fragment of a started MainActivity under Robolectric: its four description
 * texts, its settings shortcut buttons and its four video buttons. setUp calls Device.setUp with
 * an UnpaidBillingService before Device.start, and every test works on the fragment view that
 * setUp stores in help. Clicks go through click, which idles the main looper before reading
 * Device.nextStartedActivity, so each assertion sees what the button's own handler did.
 */
package com.solvefen.stopped.play.service.playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

/**
 * The Help tab: texts, shortcuts and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {

    /**
     * Root view of the Help fragment. setUp reassigns it before each test, so no test works on a
     * view that another test clicked.
     */
    private View help;

    @Before
    public void setUp() throws Exception {
        Device.setUp(new UnpaidBillingService());
        help = Device.start().getHelpFragment().getView();
    }

    /**
     * Clicks the view with the given id inside help and returns Device.nextStartedActivity. The
     * video test ignores the returned Intent and reads the latest dialog instead.
     */
    private Intent click(int button) {
        help.findViewById(button).performClick();
        // Without idling, work that the click posts to the main thread would not have run yet, and
        // the next started activity or the latest dialog could miss it.
        ShadowLooper.idleMainLooper();
        return Device.nextStartedActivity();
    }

    @Test
    public void showsTheFourDescriptions() {
        // texts[i] and words[i] pair by index: description view i must show string i. Both arrays
        // must keep the same order and length.
        int[] texts = {R.id.txt_help_description1, R.id.txt_help_description2, R.id.txt_help_description3,
                R.id.txt_help_description4};
        int[] words = {R.string.helpDescription1, R.string.helpDescription2, R.string.helpDescription3,
                R.string.helpDescription4};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(help.getContext().getString(words[i]), ((TextView) help.findViewById(texts[i])).getText());
        }
    }

    @Test
    public void shortcutsOpenTheirSettings() {
        // The two detail shortcuts carry a package: URI that names the app whose details page
        // opens. The application manager and account shortcuts are checked by action only.
        Intent playServices = click(R.id.btn_open_play_services_settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, playServices.getAction());
        assertEquals("package:com.google.android.gms", playServices.getDataString());
        Intent playStore = click(R.id.btn_open_play_store_settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, playStore.getAction());
        assertEquals("package:com.android.vending", playStore.getDataString());
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, click(R.id.btn_open_application_manager).getAction());
        assertEquals(Settings.ACTION_SYNC_SETTINGS, click(R.id.btn_open_account_settings).getAction());
    }

    @Test
    public void accountShortcutFallsBackToAppManagement() {
        // With activity checking on, only an intent that has a registered resolver can start. The
        // sync settings intent gets none here, so the account button must pick another target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // One resolver is registered for MANAGE_APPLICATIONS_SETTINGS with CATEGORY_DEFAULT, the
        // category that implicit activity intents are matched with. This makes it the only account
        // target that resolves.
        Intent manage = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ManageApplications";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(manage, settings);
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, click(R.id.btn_open_account_settings).getAction());
    }

    @Test
    public void eachVideoButtonPlaysItsOwnVideoOncePrepared() throws Exception {
        // buttons[i] must open videos[i]; the two arrays pair by index.
        int[] buttons = {R.id.btn_show_video1, R.id.btn_show_video2, R.id.btn_show_video3, R.id.btn_show_video4};
        int[] videos = {R.raw.video1, R.raw.video2, R.raw.video3, R.raw.video4};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            VideoView video = dialog.findViewById(R.id.video_view);
            ShadowVideoView player = shadowOf(video);
            assertEquals("android.resource://" + help.getContext().getPackageName() + "/" + videos[i],
                    player.getVideoURIString());
            // Reads VideoView's private mMediaController field to check that a media controller
            // was attached to the player.
            assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
            // Fires the prepared callback by hand, with null for the player. The test expects the
            // START state right after this call.
            player.getOnPreparedListener().onPrepared(null);
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            // Bytes 4 to 7 of an ISO base media (MP4) file hold the type of its first box, "ftyp".
            // This checks that each raw resource is such a file, not just that it opens.
            try (InputStream file = help.getResources().openRawResource(videos[i])) {
                byte[] header = new byte[8];
                assertEquals(8, file.read(header));
                assertEquals("ftyp", new String(header, 4, 4));
            }
            // Closes this dialog before the next button is clicked, so only one video dialog is
            // open at a time.
            dialog.dismiss();
        }
    }
}
