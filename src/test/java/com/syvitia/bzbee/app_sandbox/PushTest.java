/*
 * Checks how push messages become notifications, dialogs and backend records. FCM intents go
 * through MyFirebaseMessagingService and GeTui intents through GeTuiIntentService. The test then
 * reads the posted notifications, the intents their taps open, and the marks and registrations
 * held by Services. PushService and PushServiceTask are driven without the activity to check a
 * timed push that is saved to shared preferences and fired later.
 */
package com.syvitia.bzbee.app_sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.PushService;
import com.syvitia.bzbee.app_sandbox.platform.PushServiceTask;
import com.syvitia.bzbee.app_sandbox.platform.push.GeTuiIntentService;
import com.syvitia.bzbee.app_sandbox.platform.push.MyFirebaseMessagingService;
import com.syvitia.tsh.ui.TSHybridWebViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.server.Services;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Runs the service's start command and then idles the main looper, so any work it posted, such
     * as a notification or dialog, is done before the caller checks.
     */
    private static void deliverFcm(Intent event) {
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes alternating key and value strings as extras: "msg","hi","m_qid","q-1" gives two
     * extras. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Intent message(String... keyValues) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    /**
     * Fails unless exactly one notification is posted, so a test cannot pass on an extra or
     * leftover one.
     */
    private static Notification onlyNotification(Context context) {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void fcmMessageInBackgroundNotifiesAndIsMarked() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        sandbox.controller.pause().stop();
        deliverFcm(message("msg", "Your crops are ready", "m_qid", "q-17"));
        Notification n = onlyNotification(sandbox.activity);
        assertEquals("Craft Legend", shadowOf(n).getContentTitle());
        assertEquals("Your crops are ready", shadowOf(n).getContentText());
        assertEquals(com.syvitia.android.craftlegendepicadventure.R.drawable.ic_small_icon, n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SandboxActivity.class.getName(), tap.getComponent().getClassName());
        // The m_qid value travels in the tap intent as messageId, so opening the notification can
        // be tied to the same message.
        assertEquals("q-17", tap.getStringExtra("messageId"));
        // Delivery leaves the mark q-17:2, and the tap intent reaching the activity below leaves
        // q-17:3; both marks are polled with until rather than asserted at once.
        TestSupport.until(() -> Services.pushMarks.contains("q-17:2"));

        sandbox.controller.newIntent(tap);
        TestSupport.until(() -> Services.pushMarks.contains("q-17:3"));
    }

    @Test
    public void tshPushShowsDialogInFrontOrNotificationBehind() throws Exception {
        Sandbox sandbox = Sandbox.started();
        sandbox.newGuest();
        // With m_crm set and the activity in front, the text appears in the shell's common dialog,
        // and confirming it opens the hybrid web view.
        deliverFcm(message("msg", "New reply to your ticket", "m_crm", "1"));
        assertEquals("New reply to your ticket", sandbox.answerCommonDialog(true));
        assertEquals(TSHybridWebViewController.class.getName(), shadowOf(sandbox.activity).getNextStartedActivity().getComponent().getClassName());

        sandbox.controller.pause().stop();
        deliverFcm(message("msg", "Another reply", "m_crm", "1"));
        // With the activity behind, the same kind of message posts a notification whose tap opens
        // the hybrid web view with the SHOW_TICKETS_LIST extra.
        Intent panel = shadowOf(onlyNotification(sandbox.activity).contentIntent).getSavedIntent();
        assertEquals(TSHybridWebViewController.class.getName(), panel.getComponent().getClassName());
        assertEquals("SHOW_TICKETS_LIST", panel.getStringExtra("SHOW_TICKETS_LIST"));
    }

    @Test
    public void fcmTokenIsRegisteredAtLoginOrAtOnce() throws Exception {
        Sandbox sandbox = Sandbox.started();
        // A token that arrives before any login is held and registered for the player once the
        // guest login finishes.
        deliverFcm(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-0"));
        String iggId = sandbox.newGuest().getMIggId();
        TestSupport.until(() -> "FCM:fcm-token-0".equals(Services.pushRegistrations.get(iggId)));
        // A token that changes after login is registered right away, replacing fcm-token-0, and is
        // also set as the AppsFlyer uninstall token.
        deliverFcm(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1"));
        TestSupport.until(() -> "FCM:fcm-token-1".equals(Services.pushRegistrations.get(iggId)));
        assertEquals("fcm-token-1", AppsFlyerLib.getInstance().getUninstallToken());
    }

    @Test
    public void geTuiRegistersClientIdAndNotifiesPayload() throws Exception {
        Sandbox sandbox = Sandbox.started();
        String iggId = sandbox.newGuest().getMIggId();
        Intent clientId;
        // Pops started services until the GeTuiIntentService intent started by the login, which
        // carries the client id in its clientid extra.
        do {
            clientId = shadowOf(sandbox.activity.getApplication()).getNextStartedService();
        } while (!clientId.getComponent().getClassName().equals(GeTuiIntentService.class.getName()));
        final String cid = clientId.getStringExtra("clientid");
        Robolectric.buildService(GeTuiIntentService.class, clientId).create().startCommand(0, 1);
        TestSupport.until(() -> ("GETUI:" + cid).equals(Services.pushRegistrations.get(iggId)));

        sandbox.controller.pause().stop();
        Intent payload = new Intent(sandbox.activity, GeTuiIntentService.class).putExtra("action", "payload")
                .putExtra("payload", "{\"msg\":\"Come back!\",\"m_qid\":\"g-5\"}".getBytes());
        Robolectric.buildService(GeTuiIntentService.class, payload).create().startCommand(0, 2);
        assertEquals("Come back!", shadowOf(onlyNotification(sandbox.activity)).getContentText());
    }

    @Test
    public void pushServiceTaskPersistsFiresAndClears() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PushServiceTask task = new PushServiceTask();
        task.mNotificationId = 3;
        task.mCountDownTimeSec = 60;
        task.mStartCountDownMillisTime = org.robolectric.shadows.ShadowSystem.currentTimeMillis();
        task.mNotificationContent = "Your plants have grown";
        Intent start = new Intent(app, PushService.class).putExtra("PUSH_TYPE_PLANT_GROW", task.toJsonString());
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).destroy();
        // The saved JSON matches the task's own JSON except startId, which takes the start id 1
        // passed to startCommand.
        assertEquals(task.toJsonString().replace("\"startId\":0", "\"startId\":1"),
                app.getSharedPreferences("sandboxconfig", Context.MODE_PRIVATE).getString("PUSH_TYPE_PLANT_GROW", null));

        // Moving the clock 61 seconds puts it past the 60-second countdown, so the saved task is
        // due.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        com.syvitia.TestSupport.gameProcess(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // A fresh service created without an intent reloads the due task from preferences and
        // posts it.
        Robolectric.buildService(PushService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is 10000 plus the task's notification id, so 3 gives 10003.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10003);
        assertEquals("Your plants have grown", shadowOf(n).getContentText());
        // After firing, the preference holds an empty string instead of the JSON, and slot 3 of
        // m_pushInfoList holds no task.
        assertEquals("", app.getSharedPreferences("sandboxconfig", Context.MODE_PRIVATE).getString("PUSH_TYPE_PLANT_GROW", null));
        assertTrue(PushService.m_pushInfoList[3].m_pushTask == null);
    }
}
