/*
 * Application object that publishes itself as a static context and builds one DanaleApi in
 * onCreate, shared by every caller through getDanaleApi.
 */
package com.zenlavex.homemate.common;

import android.app.Application;
import android.content.Context;

import com.danale.video.sdk.DanaleApi;

/**
 * The app: keeps the application context and the Danale SDK object for the pages.
 */
public class ViHomeProApp extends Application {

    private static Context appContext;
    private DanaleApi danaleApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs, so getAppContext is only usable once the application is created.
        appContext = this;
        danaleApi = new DanaleApi(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public DanaleApi getDanaleApi() {
        return danaleApi;
    }
}
