/*
 * Handles FCM messages and token refreshes on top of IGGFCMMessagingService. Each message goes
 * first to the base class, then to the TSH hybrid instance after it is given a new
 * TSHCompactDefaultProxy. If that instance claims the payload, its msg value is broadcast under
 * ACTION_TSH_NOTIFICATION while the app is in the foreground. Otherwise it is shown as a
 * notification that opens the TSH services panel. New tokens are forwarded to AppsFlyer, and
 * getIGGPushMessageHandler sets the title and icon of the SDK's own notifications.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.android.craftlegendepicadventure.R;
import com.syvitia.bzbee.app_sandbox.GlobalApplication;
import com.syvitia.bzbee.app_sandbox.platform.TSH.TSHCompactDefaultProxy;
import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.IGGPushMessageHandler;
import com.syvitia.tsh.IGGTSHybrid;
import com.syvitia.util.backgroundcheck.SDKBackgroundUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends IGGFCMMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    public static final String ACTION_TSH_NOTIFICATION =
            "ACTION_TSH_NOTIFICATION";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base class handles the message before the TSH check, so SDK pushes are still
        // processed whatever TSH decides.
        super.onMessageReceived(remoteMessage);
        //初始化 TSHCompact 代理
        IGGTSHybrid.Companion.sharedInstance().setTSHCompactProxy(new TSHCompactDefaultProxy());

        Map<String, String> data = remoteMessage.getData();
        // Payloads that TSH does not claim get nothing beyond the base-class handling.
        if (IGGTSHybrid.Companion.sharedInstance().didReceiveRemoteNotifications(data)) {
            if (SDKBackgroundUtil.isIGGSDKAppInForeground(this)){
                // Receivers of this action get the raw msg value, which is null if the payload
                // lacks that key.
                Intent tshIntent = new Intent(ACTION_TSH_NOTIFICATION);
                tshIntent.putExtra("msg", data.get("msg"));
                this.sendBroadcast(tshIntent);
            } else {
                Intent servicesIntent = IGGTSHybrid.Companion.sharedInstance().getServicesPanel(this);
                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                // Fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                // refreshes its extras for each new TSH message.
                PendingIntent pendingIntent = PendingIntent.getActivity(GlobalApplication.getInstance(), 1, servicesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Channels exist only on API 26+. Creating an existing channel id again does not
                // add a second channel, so running this for every message is fine.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "100001";
                    String channel = "TS";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channel, importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // Uses the same channel id created above; before API 26 the builder ignores it.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"100001")
                        .setContentTitle("收到 TSH 消息")
                        .setContentText(data.get("msg"))
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_small_icon))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                Notification notification = notificationBuilder.build();
                // A fixed id makes a later TSH notification replace one still shown instead of
                // stacking.
                int notifyId = 1;
                notificationManager.notify(notifyId, notification);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Hands the refreshed token to AppsFlyer as its uninstall-tracking token, after the base
        // class has handled it.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }

    @Override
    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        IGGPushMessageHandler handler = new IGGPushMessageHandler(MyFirebaseMessagingService.this.getApplicationContext()) {
            @Override
            protected boolean generateNotification(Context context, String title, String body, String payload, Class<?> activityCls) {
                // Delegates unchanged; only the title and icon hooks below change behaviour.
                return super.generateNotification(context, title, body, payload, activityCls);
            }

            @Override
            protected String notificationTitle() {
                // The title is read from the SDK misc module's app_name string resource, not from
                // the app's own R.
                String title = MyFirebaseMessagingService.this.getApplicationContext()
                        .getString(com.syvitia.sdk.misc.R.string.app_name);
                return title;
            }

            @Override
            protected int notificationIcon() {
                return R.drawable.ic_small_icon;
            }
        };
        return handler;
    }

}
