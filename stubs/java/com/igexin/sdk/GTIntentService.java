/*
 * Stand-in for the GeTui push SDK (a push service that can't be had here): the app's service for
 * GeTui's events, started with the event in the "action" extra as the real SDK delivers them:
 * "clientid" (extra "clientid"), "payload" (extra "payload", bytes), "online" (extra "online").
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("action");
        if ("clientid".equals(action)) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        } else if ("payload".equals(action)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
        } else if ("online".equals(action)) {
            onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
