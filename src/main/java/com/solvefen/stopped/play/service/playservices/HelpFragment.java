/*
 * Shows a help screen with four text descriptions, four buttons that open system or store
 * settings, and four buttons that each play a bundled video in a full-screen dialog. The binding
 * class generated by Butter Knife wires the views and clicks when onCreateView inflates the
 * layout. A video click stores its key in currentVideo and then calls playVideo. playVideo builds
 * the dialog and resolves the key to a raw-resource URI. It then hands the URI to the dialog's
 * VideoView, and onPrepared starts playback once the media is ready.
 */
package com.solvefen.stopped.play.service.playservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class HelpFragment extends Fragment
        implements MediaPlayer.OnPreparedListener {
    
    private static final String TAG = "HelpFragment";
    private static final String VIDEO1 = "Video1";
    private static final String VIDEO2 = "Video2";
    private static final String VIDEO3 = "Video3";
    private static final String VIDEO4 = "Video4";

    /**
     * Set in onCreate from getActivity(), so it is null until the fragment is created, and the
     * later methods that use it assume that has happened.
     */
    private MainActivity activity;
    private View view;
    private boolean isAdmobInitialized;
    private VideoView videoView;
    private MediaPlayer mp;
    /**
     * Key of the video last requested by a click, read by getVideoUri through playVideo.
     */
    private String currentVideo;
    /**
     * The video dialog most recently built by showDialog; getVideoUri's fallback and playVideo's
     * view lookup both act on it.
     */
    private AlertDialog dialog;
    /**
     * Created once and reused for every later video, so it keeps the context of the first dialog
     * it was built for.
     */
    private MediaController mediaControls;
    private ProgressDialog progressDialog;
    
    @BindView(R.id.btn_open_play_services_settings) Button btnOpenPlayServicesSettings;
    @BindView(R.id.btn_open_application_manager) Button btnOpenApplicationManager;
    @BindView(R.id.btn_open_play_store_settings) Button btnOpenPlayStoreSettings;
    @BindView(R.id.btn_open_account_settings) Button btnOpenAccountSettings;
    @BindView(R.id.txt_help_description1) TextView txtHelpDescription1;
    @BindView(R.id.txt_help_description2) TextView txtHelpDescription2;
    @BindView(R.id.txt_help_description3) TextView txtHelpDescription3;
    @BindView(R.id.txt_help_description4) TextView txtHelpDescription4;

    public HelpFragment() {}
    
    /**
     * Returns the view kept from onCreateView, not the one the base class tracks.
     */
    @Override @Nullable
    public View getView() {
        return view;
    }

    public Uri getVideoUri(String video) {
        
        Uri videoUri = null;
        String packageName = getContext().getPackageName();
        String uriPath = new StringBuilder().append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(packageName)
                .append("/")
                .toString();
        
        switch (video) {
            case VIDEO1:
                videoUri = Uri.parse(uriPath + R.raw.video1);
                break;
            case VIDEO2:
                videoUri = Uri.parse(uriPath + R.raw.video2);
                break;
            case VIDEO3:
                videoUri = Uri.parse(uriPath + R.raw.video3);
                break;
            case VIDEO4:
                videoUri = Uri.parse(uriPath + R.raw.video4);
                break;
            // An unknown key shows a failure toast, cancels the dialog already shown by playVideo,
            // and returns null.
            default:
                Toast.makeText(activity, getActivity().getString(R.string.video_playback_failed), Toast.LENGTH_SHORT).show();
                dialog.cancel();
                break;
        }
        
        return videoUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_help, container, false);
        // Must run before setDescriptions, which dereferences the bound text views.
        ButterKnife.bind(this, view);

        setDescriptions();
        return view;
    }

    public void loadMediumRectangle1() {
        Log.d(TAG, "loadMediumRectangle1");
    }

    public void loadMediumRectangle2() {
        Log.d(TAG, "loadMediumRectangle2");
    }

    private void setDescriptions() {
        
        txtHelpDescription1.setText(activity.getString(R.string.helpDescription1));
        txtHelpDescription2.setText(activity.getString(R.string.helpDescription2));
        txtHelpDescription3.setText(activity.getString(R.string.helpDescription3));
        txtHelpDescription4.setText(activity.getString(R.string.helpDescription4));
    }

    @OnClick(R.id.btn_open_play_store_settings)
    public void onClickBtnOpenPlayStore(View view) { 
        AppUtils.openPlayStoreSettings(activity);
    }

    @OnClick(R.id.btn_open_application_manager)
    public void onClickBtnApplicationManager(View view) {
        openApplicationManager();
    }

    @OnClick(R.id.btn_open_account_settings)
    public void onClickBtnOpenAccount(View view) { 
        openAccountSettings();
    }

    @OnClick(R.id.btn_open_play_services_settings)
    public void onClickBtnOpenPlayServices(View view) {
        AppUtils.openPlayServicesSettings(activity);
    }

    /**
     * Each video handler sets currentVideo first because playVideo reads it instead of taking a
     * parameter.
     */
    @OnClick(R.id.btn_show_video1)
    public void onClickBtnShowVideo1(View view) {
        currentVideo = VIDEO1;
        playVideo();
    }

    @OnClick(R.id.btn_show_video2)
    public void onClickBtnShowVideo2(View view) {
        currentVideo = VIDEO2;
        playVideo();
    }

    @OnClick(R.id.btn_show_video3)
    public void onClickBtnShowVideo3(View view) {
        currentVideo = VIDEO3;
        playVideo();
    }

    @OnClick(R.id.btn_show_video4)
    public void onClickBtnShowVideo4(View view) {
        currentVideo = VIDEO4;
        playVideo();
    }

    // full-screen video dialog with a scale-up animation
    private void showDialog() {
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.view_video, null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(lp));
        // A new dialog is created on every call and replaces the previous reference in the dialog
        // field.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog = builder.create();
        dialog.setView(dialogLayout);
        if (dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleUpAnimation;
        }

        dialog.show();
    }

    void playVideo() {
        Log.d(TAG, "playVideo");
        // The dialog must exist before the next two lines, since getVideoUri may cancel it and
        // findViewById searches its shown content.
        showDialog();
        Uri videoUri = getVideoUri(currentVideo);
        videoView = dialog.findViewById(R.id.video_view);

        videoView.setVideoURI(videoUri);
        // Puts the video surface above the dialog window so the frames are not hidden behind it.
        videoView.setZOrderOnTop(true);
        videoView.requestFocus();
        // Playback is deferred to onPrepared instead of calling start() here, because the URI is
        // loaded asynchronously.
        videoView.setOnPreparedListener(this);

        if (mediaControls == null) {
            mediaControls = new MediaController(dialog.getContext());
        }
        videoView.setMediaController(mediaControls);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        videoView.start();
    }

    /**
     * Opens the sync settings screen. If no activity handles that action, it opens the application
     * management list instead. Any other exception from the first attempt is only logged.
     */
    public void openAccountSettings() {
        try {
            Intent intent;
            intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent;
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openAccountSettings");
        }
    }

    public void openApplicationManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        // The null second argument means no launch options bundle.
        startActivity(intent, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
