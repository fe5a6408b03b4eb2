package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;

/**
 * Facebook app events; the game sends none in this program.
 */
public class FacebookEventHandler extends HandlerBase {
    private static FacebookEventHandler m_instance = new FacebookEventHandler();

    private FacebookEventHandler() {
    }

    public static FacebookEventHandler getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        return super.initialize(activity);
    }
}
