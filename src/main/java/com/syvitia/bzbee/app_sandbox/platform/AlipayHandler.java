package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay payment for mainland players: available when the server config says "alipay" is open.
 * No Alipay purchase is started in this program.
 */
public class AlipayHandler extends HandlerBase {
    private static String TAG = "AlipayHandler";
    private static AlipayHandler m_instance = new AlipayHandler();
    private boolean m_alipayOpen = false;

    private AlipayHandler() {
    }

    public static AlipayHandler getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        super.initialize(activity);
        return true;
    }

    public void parseServerConfig(String serverConfig) {
        try {
            m_alipayOpen = new JSONObject(serverConfig).optBoolean("alipay", false);
        } catch (JSONException e) {
            Log.e(TAG, "server config unreadable", e);
            m_alipayOpen = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
