/*
 * Shared single instance that starts AppsFlyer attribution: initialize defers to HandlerBase, and
 * initAppFlyer later inits the library with the developer key and starts it.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

/**
 * AppsFlyer attribution, started once the SDK is up.
 */
public class AppsFlyerHandler extends HandlerBase {
    private static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static AppsFlyerHandler m_instance = new AppsFlyerHandler();

    private AppsFlyerHandler() {
    }

    public static AppsFlyerHandler getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        return super.initialize(activity);
    }

    /**
     * Uses m_mainActivity's application context, so the base class must already hold the activity;
     * init runs before start.
     */
    public void initAppFlyer() {
        AppsFlyerLib.getInstance().init(DEV_KEY, null, m_mainActivity.getApplicationContext());
        AppsFlyerLib.getInstance().start(m_mainActivity.getApplicationContext());
    }
}
