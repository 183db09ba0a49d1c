package com.solvefen.stopped.play.service.playservices;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.vending.billing.UnpaidBillingService;
import com.microsoft.appcenter.AppCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The device's part that the Robolectric host plays for the launcher and the tests: the Play Store
 * and Play services packages, the billing service stand-in, and App Center kept offline.
 */
final class Device {

    static final String PLAY_STORE = "com.android.vending";
    static final String PLAY_SERVICES = "com.google.android.gms";

    /**
     * Installs a package signed with a certificate that the Play services library trusts.
     */
    static PackageInfo install(String packageName, int versionCode, String versionName) throws Exception {
        Field trusted = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        trusted.setAccessible(true);
        Method getBytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        getBytes.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.signatures = new Signature[] {new Signature((byte[]) getBytes.invoke(((Object[]) trusted.get(null))[0]))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    static int currentPlayServicesVersion() {
        return RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.google_play_services_version);
    }

    /**
     * A device with current Play services and the Play Store, whose billing service is the given
     * stand-in.
     */
    static void setUp(UnpaidBillingService billing) throws Exception {
        install(PLAY_STORE, 1, "store");
        install(PLAY_SERVICES, currentPlayServicesVersion(), "16.0.1 (test)");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(PLAY_STORE, "BillingService"), billing);
        AppCenter.setNetworkRequestsAllowed(false);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
