/*
 * Shows the state of Google Play services on the device in the info tab. Once the view exists, it
 * asks GoogleApiAvailability for a result code and maps that code to a status text and an icon. On
 * each resume it reads the installed version name of the com.google.android.gms package into a
 * text view. The host is cast to MainActivity in onCreate, and that reference serves the package
 * lookup, while the views bound in onCreateView are written by both the status check and the
 * version lookup. isSuccess records whether the check returned SUCCESS, for the activity to read.
 */
package com.solvefen.stopped.play.service.playservices;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class InfoFragment extends Fragment {
    private static final String TAG = "InfoFragment";

    /**
     * Bound by ButterKnife in onCreateView and null until then, so any method that writes to these
     * needs the view to exist.
     */
    @BindView(R.id.btn_status_icon)
    ImageButton btnStatusIcon;
    @BindView(R.id.txt_status)
    TextView txtStatus;
    @BindView(R.id.txt_version_name)
    TextView txtVersionName;
    /**
     * Host cast once in onCreate; getPackageInfo reaches the package manager through it.
     */
    private MainActivity activity;
    /**
     * Root view stored in onViewCreated for hideBtnRemoveAds to find the ad-free button; null
     * before that callback.
     */
    private View view;
    /**
     * Set true only by the SUCCESS case of setPlayServiceResultCode; nothing in this class sets it
     * back to false, so once true it stays true for this instance.
     */
    private boolean isSuccess;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // this fragment can only be hosted by MainActivity.
        activity = ((MainActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; this local shadows the field, which is assigned later in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // Binding must happen here, before the status check and the version lookup run, since both
        // write into the bound views.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // The status is computed once per view creation, after binding; returning to the fragment
        // without recreating its view does not run it again.
        checkPlayServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a version change made while the fragment was paused, for
        // example after an update, shows on return.
        getPackageInfo();
    }

    /**
     * Hides the ad-free button; only valid after onViewCreated has stored the root view, since the
     * field is null before that.
     */
    public void hideBtnRemoveAds() {
        Log.d(TAG, "hideBtnRemoveAds");
        view.findViewById(R.id.btn_adfree).setVisibility(View.GONE);
    }

    /**
     * Reads the installed Play services package and writes its versionName into txtVersionName. If
     * the package is absent, NameNotFoundException is logged and the text keeps whatever it showed
     * before; any other exception is also logged and swallowed, so this never throws to its
     * caller.
     */
    public void getPackageInfo() {
        Log.d(TAG, "getPackageInfo");
        try {
            String packageName = "com.google.android.gms";
            // Flags 0 asks for the basic PackageInfo only, which already carries versionName.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            Log.d(TAG, "getPackageInfo: " + packageInfo.packageName);
            String versionName = packageInfo.versionName;

            txtVersionName.setText(versionName);
            Log.d(TAG, "getPackageInfo, versionName: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo, NameNotFoundException ");
        } catch (Exception e) {
            Log.e(TAG, "getPackageInfo, Exception");
        }
    }

    /**
     * Asks GoogleApiAvailability whether Play services are usable on this device and passes the
     * code to setPlayServiceResultCode; when the instance is null, only a log line is written and
     * the status views keep their layout defaults.
     */
    private void checkPlayServices() {
        Log.d(TAG, "checkPlayServices");

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability == null) {
            Log.d(TAG, "googleApiAvailability is null");
        } else {
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
            setPlayServiceResultCode(resultCode);

            Log.d(TAG, "checkPlayServices: " + (resultCode == ConnectionResult.SUCCESS));
        }


    }

    /**
     * Maps a ConnectionResult code to a status string and an icon: SUCCESS gets the check icon and
     * sets isSuccess, and every other listed code gets either the error or the warning icon. For
     * example, SERVICE_MISSING shows the missing text with the error icon, while
     * SERVICE_VERSION_UPDATE_REQUIRED shows the update-required text with the warning icon. A code
     * not listed matches no case, so the text, the icon and isSuccess are all left as they were.
     */
    private void setPlayServiceResultCode(int result) {
        Log.d(TAG, "setPlayServiceResultCode: " + result);
        // This local shadows the activity field; it is used only to resolve the status strings.
        Activity activity = getActivity();
        switch (result) {
            case ConnectionResult.SUCCESS:
                Log.d(TAG, "setPlayServiceResultCode, SUCCESS");
                txtStatus.setText(activity.getString(R.string.available));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_circle));
                isSuccess = true;
                break;

            case ConnectionResult.SERVICE_MISSING:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_MISSING");
                txtStatus.setText(activity.getString(R.string.missing));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            // Here the icon is set before the text, unlike the other cases; the order has no
            // effect on the outcome.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_VERSION_UPDATE_REQUIRED");
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                txtStatus.setText(activity.getString(R.string.update_required));
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_DISABLED");
                txtStatus.setText(activity.getString(R.string.disabled));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                Log.d(TAG, "setPlayServiceResultCode, SIGN_IN_REQUIRED");
                txtStatus.setText(activity.getString(R.string.sign_in_required));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                Log.d(TAG, "setPlayServiceResultCode, INVALID_ACCOUNT");
                txtStatus.setText(activity.getString(R.string.invalid_account));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                Log.d(TAG, "setPlayServiceResultCode, RESOLUTION_REQUIRED");
                txtStatus.setText(activity.getString(R.string.resolution_required));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.NETWORK_ERROR:
                Log.d(TAG, "setPlayServiceResultCode, NETWORK_ERROR");
                txtStatus.setText(activity.getString(R.string.network_error));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.INTERNAL_ERROR:
                Log.d(TAG, "setPlayServiceResultCode, INTERNAL_ERROR");
                txtStatus.setText(activity.getString(R.string.internal_error));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.SERVICE_INVALID:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_INVALID");
                txtStatus.setText(activity.getString(R.string.invalid));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                Log.d(TAG, "setPlayServiceResultCode, DEVELOPER_ERROR");
                txtStatus.setText(activity.getString(R.string.developer_error));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                Log.d(TAG, "setPlayServiceResultCode, LICENSE_CHECK_FAILED");
                txtStatus.setText(activity.getString(R.string.license_check_failed));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.CANCELED:
                Log.d(TAG, "setPlayServiceResultCode, CANCELED");
                txtStatus.setText(activity.getString(R.string.canceled));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.TIMEOUT:
                Log.d(TAG, "setPlayServiceResultCode, TIMEOUT");
                txtStatus.setText(activity.getString(R.string.timeout));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.INTERRUPTED:
                Log.d(TAG, "setPlayServiceResultCode, INTERRUPTED");
                txtStatus.setText(activity.getString(R.string.interrupted));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.API_UNAVAILABLE:
                Log.d(TAG, "setPlayServiceResultCode, API_UNAVAILABLE");
                txtStatus.setText(activity.getString(R.string.api_unavailable));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.SIGN_IN_FAILED:
                Log.d(TAG, "setPlayServiceResultCode, SIGN_IN_FAILED");
                txtStatus.setText(activity.getString(R.string.sign_in_failed));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_UPDATING");
                txtStatus.setText(activity.getString(R.string.updating));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Log.d(TAG, "setPlayServiceResultCode, SERVICE_MISSING_PERMISSION");
                txtStatus.setText(activity.getString(R.string.missing_permission));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                Log.d(TAG, "setPlayServiceResultCode, RESTRICTED_PROFILE");
                txtStatus.setText(activity.getString(R.string.restricted_profile));
                btnStatusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_warning));
                break;
        }
    }

    /**
     * Read by MainActivity.onBackPressed to decide whether to offer the rating dialog.
     */
    public boolean isSuccess() {
        return isSuccess;
    }
}
