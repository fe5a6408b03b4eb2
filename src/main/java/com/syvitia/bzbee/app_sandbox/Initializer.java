/*
 * Lazily created singleton that prepares the game's platform modules for a SandboxActivity.
 * preInitialize passes the device model to GameEntry, and initialize then starts every platform
 * handler in turn on the same activity. Both calls replace the stored activity, so the last call
 * wins. Each call returns true whenever it returns normally.
 */
package com.syvitia.bzbee.app_sandbox;

import android.os.Build;
import android.util.Log;

import com.syvitia.bzbee.app_sandbox.platform.AccountHandler;
import com.syvitia.bzbee.app_sandbox.platform.AdsHandler;
import com.syvitia.bzbee.app_sandbox.platform.AlipayHandler;
import com.syvitia.bzbee.app_sandbox.platform.AppsFlyerHandler;
import com.syvitia.bzbee.app_sandbox.platform.FacebookEventHandler;
import com.syvitia.bzbee.app_sandbox.platform.FacebookMisc;
import com.syvitia.bzbee.app_sandbox.platform.GoogleFirebaseHandler;
import com.syvitia.bzbee.app_sandbox.platform.GooglePayHandler;
import com.syvitia.bzbee.app_sandbox.platform.MiscHandler;
import com.syvitia.bzbee.app_sandbox.platform.OtherFuncHandler;
import com.syvitia.bzbee.app_sandbox.platform.ShowViewHandler;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.utils.PreferencesMgr;
import com.syvitia.bzbee.static_app.GameEntry;

public class Initializer {

    public final static String TAG = "Initializer";

    private static Initializer s_Instance = null;
    /**
     * The instance is built on the first call and reused afterwards; there is no locking.
     */
    public static Initializer getInstance() {
        if(s_Instance == null) {
            s_Instance = new Initializer();
        }

        return s_Instance;
    }

    private boolean m_initialized = false;
    private SandboxActivity m_Activity = null;

    /**
     * 预初始化
     * @param activity
     */
    public boolean preInitialize(SandboxActivity activity) {
        m_Activity = activity;

        // Any exception here is printed and ignored, so preInitialize still returns true.
        try {
            String deviceModel = Build.MODEL;
            // A null model is passed to GameEntry as an empty string.
            if(deviceModel == null) {
                deviceModel = "";
            }

            Log.d(TAG, deviceModel);
            GameEntry.setDeviceModel(deviceModel);
        } catch(Exception exp) {
            exp.printStackTrace();
        }

        return true;
    }

    /**
     * 初始化各个平台模块
     * @param activity 主Activity
     */
    public boolean initialize(SandboxActivity activity) {
        // Handlers are initialised in this fixed order. If one throws, the exception propagates,
        // the handlers after it are skipped and m_initialized stays false.
        m_Activity = activity;

        MsgMgr.getInstance().initialize(m_Activity);
        PreferencesMgr.getInstance().initialize(m_Activity);
        AccountHandler.getInstance().initialize(m_Activity);
        AlipayHandler.getInstance().initialize(m_Activity);
        GooglePayHandler.getInstance().initialize(m_Activity);
        ShowViewHandler.getInstance().initialize(m_Activity);
        MiscHandler.getInstance().initialize(m_Activity);
        OtherFuncHandler.getInstance().initialize(m_Activity);
        AdsHandler.getInstance().initialize(m_Activity);
        FacebookEventHandler.getInstance().initialize(m_Activity);
        FacebookMisc.getInstance().initialize(m_Activity);
        AppsFlyerHandler.getInstance().initialize(m_Activity);
        GoogleFirebaseHandler.getInstance().initialize(m_Activity);

        // This is set only after every handler's initialize has returned.
        m_initialized = true;
        Log.d(TAG, "initialize finish.");
        return true;
    }

}
