/*
 * Stand-in for the GeTui push SDK (a push service that can't be had here): the push core service
 * the app declares; nothing connects to a push server here.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
