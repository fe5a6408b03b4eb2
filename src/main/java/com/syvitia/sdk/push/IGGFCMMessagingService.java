package com.syvitia.sdk.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.push.service.MobileDeviceService;
import com.syvitia.util.LogUtils;

import java.util.Map;

/**
 * Firebase messages: each goes to the game's IGGPushMessageHandler; a new token is registered
 * for the current player.
 */
public abstract class IGGFCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "IGGFCMMessagingService";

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
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        if (session == null) {
            LogUtils.i(TAG, "new token kept for the next login");
            return;
        }
        new MobileDeviceService(this).register(IGGPushType.FCM.toString(), token, "", session.getIGGId(),
                IGGConfigurationManager.sharedInstance().configuration().getGameId());
    }

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();
}
