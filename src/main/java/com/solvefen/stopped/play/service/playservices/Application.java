package com.solvefen.stopped.play.service.playservices;

import android.content.Context;

/**
 * Keeps the application context for code that has no activity at hand, such as the billing
 * callbacks.
 */
public class Application extends android.app.Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
