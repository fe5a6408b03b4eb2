/*
 * Forwards alarm broadcasts to AlarmService: only the action TIMER_ACTION is handled, and its
 * KEY_NOTIFY text is copied into the intent that starts the service.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 定时器到时后接收 AlarmTimerUtil 的广播，交给 AlarmService 显示通知
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "action = " + intent.getAction());
        if (!"TIMER_ACTION".equals(intent.getAction())) {
            return;
        }
        Intent serviceIntent = new Intent(context, AlarmService.class);
        // A missing extra is passed on as null.
        serviceIntent.putExtra("KEY_NOTIFY", intent.getStringExtra("KEY_NOTIFY"));
        context.startService(serviceIntent);
    }
}
