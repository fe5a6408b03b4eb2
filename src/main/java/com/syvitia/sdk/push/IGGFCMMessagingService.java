package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.push.service.MobileDeviceService;
import com.syvitia.util.LogUtils;

import java.util.Map;

/**
 * Firebase messages: each goes to the game's IGGPushMessageHandler; a new token is kept and
 * registered for the current player, or for the next one who logs in.
 */
public abstract class IGGFCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "IGGFCMMessagingService";
    private static final String PREFS = "igg_sdk_fcm_push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        getIGGPushMessageHandler().handle(intent);
    }

    @Override
    public void onNewToken(String token) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        if (session == null) {
            LogUtils.i(TAG, "new token kept for the next login");
            return;
        }
        registerKeptToken(this, session.getIGGId());
    }

    /**
     * Registers the kept token, if Firebase has handed one, for the player.
     */
    public static void registerKeptToken(Context context, String iggId) {
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            new MobileDeviceService(context).register(IGGPushType.FCM.toString(), token, "", iggId,
                    IGGConfigurationManager.sharedInstance().configuration().getGameId());
        }
    }

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();
}
