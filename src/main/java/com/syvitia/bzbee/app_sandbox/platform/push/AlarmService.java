/*
 * A started service that rebuilds the NotifyObject serialized in the KEY_NOTIFY extra and hands it
 * to NotificationUtil for posting. onBind returns null, so the service cannot be bound.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * 根据 Intent 中的通知数据显示通知栏消息
 *
 */
public class AlarmService extends Service {
    private static final String TAG = "AlarmService";

    public AlarmService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"AlarmService:onStartCommand");
        // A null intent and a blank extra both end with the default start result and post nothing.
        String notifyStr = intent == null ? null : intent.getStringExtra("KEY_NOTIFY");
        Log.d(TAG, "notifyStr = " + notifyStr);
        if (notifyStr == null || notifyStr.trim().length() <= 0) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Decoding errors are only printed, so a malformed extra posts nothing.
        try {
            NotifyObject obj = NotifyObject.from(notifyStr);
            NotificationUtil.notifyByAlarmByReciver(this, obj);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
