/*
 * Shared instance holding the private preferences file sandboxconfig; m_preferences stays null
 * until initialize opens it from the activity, and initialize always reports true.
 */
package com.syvitia.bzbee.app_sandbox.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.bzbee.app_sandbox.SandboxActivity;

/**
 * The game's settings file "sandboxconfig" (PushService reads its notification switches there).
 */
public class PreferencesMgr {
    private static PreferencesMgr s_instance = new PreferencesMgr();
    private SharedPreferences m_preferences = null;

    public static PreferencesMgr getInstance() {
        return s_instance;
    }

    public boolean initialize(SandboxActivity activity) {
        // MODE_PRIVATE limits the file to this app.
        m_preferences = activity.getSharedPreferences("sandboxconfig", Context.MODE_PRIVATE);
        return true;
    }
}
