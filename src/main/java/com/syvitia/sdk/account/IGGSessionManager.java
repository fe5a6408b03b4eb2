/*
 * Keeps the one current session as JSON under a single key of a private SharedPreferences file,
 * reached through the context module on each access. Nothing is cached in memory: every
 * currentSession call parses the stored text anew. Each returned IGGSession is therefore a fresh
 * object, and edits to it are lost unless it is passed back to setCurrentSession. The three
 * accessors are synchronized on the shared instance.
 */
package com.syvitia.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current session and keeps it in SharedPreferences, so it survives a restart.
 */
public class IGGSessionManager {
    private static final String TAG = "IGGSessionManager";
    private static final String PREFS = "igg_sdk_session";
    private static final String KEY_SESSION = "current_session";
    private static final IGGSessionManager instance = new IGGSessionManager();

    public static IGGSessionManager sharedInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ModulesManager.contextModule().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the current session, or null when nobody is logged in
     */
    public synchronized IGGSession currentSession() {
        // Before ModulesManager is initialized, the method answers null without touching the
        // prefs. Unreadable JSON is logged and also gives null.
        String stored = ModulesManager.isInited() ? prefs().getString(KEY_SESSION, null) : null;
        if (stored != null) {
            try {
                return IGGSession.fromJson(new JSONObject(stored));
            } catch (JSONException e) {
                LogUtils.e(TAG, "stored session unreadable", e);
            }
        }
        return null;
    }

    public synchronized void setCurrentSession(IGGSession session) {
        try {
            // commit writes to disk before returning, unlike apply.
            prefs().edit().putString(KEY_SESSION, session.toJson().toString()).commit();
        } catch (JSONException e) {
            LogUtils.e(TAG, "session not stored", e);
        }
    }

    public synchronized void invalidateCurrentSession() {
        prefs().edit().remove(KEY_SESSION).commit();
    }

    /**
     * Makes a session from its fields the current one.
     */
    public IGGSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String iggId, String accessKey, boolean hasBind,
                                  long timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        // This method is not synchronized itself. Only the store inside setCurrentSession takes
        // the lock, so the session is built outside it.
        IGGSession session = new IGGSession(loginType, iggId, accessKey, hasBind, timeToVerify,
                thirdPlatformAccessKey, thirdPlatformId);
        setCurrentSession(session);
        return session;
    }
}
