/*
 * Stand-in for the GeTui push SDK (a push service that can't be had here): starting it gives the
 * device a client id (kept across starts), which reaches the registered intent service's
 * onReceiveClientId as from the real SDK.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<?> pushService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class pushService) {
        this.pushService = pushService;
        if (pushService != null) {
            context.startService(new Intent(context, pushService));
        }
    }

    public void registerPushIntentService(Context context, Class intentService) {
        if (pushService == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).commit();
        }
        context.startService(new Intent(context, intentService).putExtra("action", "clientid").putExtra("clientid", clientId));
    }

    public void stopService(Context context) {
        if (pushService != null) {
            context.stopService(new Intent(context, pushService));
            pushService = null;
        }
    }
}
