/*
 * Holds one shared instance whose initialize only defers to HandlerBase and returns its result; it
 * adds no ad behavior of its own.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;

/**
 * Rewarded ads; this program shows none.
 */
public class AdsHandler extends HandlerBase {
    private static AdsHandler m_instance = new AdsHandler();

    private AdsHandler() {
    }

    public static AdsHandler getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        return super.initialize(activity);
    }
}
