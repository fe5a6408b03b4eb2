/*
 * Checks that NotificationUtil.notifyByAlarm sets an AlarmManager alarm at the notify object's
 * first time. Firing that alarm starts AlarmService, which posts the notification only while the
 * game process is not in front. firedAlarm does the shared steps in order: it schedules the alarm,
 * checks the trigger time and sets the game process importance through TestSupport. It then sends
 * the alarm's PendingIntent, idles the main looper, starts the recorded AlarmService under
 * Robolectric and returns the NotificationManager for inspection. A third test covers
 * PushServiceTask's due-time check, its JSON round trip and its notification key.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvitia.TestSupport;
import com.syvitia.bzbee.app_sandbox.platform.PushServiceTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    /**
     * Alarms, started services and notifications are all read through shadows of this one
     * application, so scheduling and checking see the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager firedAlarm(boolean gameInFront) throws Exception {
        NotifyObject obj = new NotifyObject();
        // Both notification tests look up notification id 3, the same value as this type.
        obj.m_type = 3;
        obj.m_title = "Energy";
        obj.m_subText = "";
        obj.m_content = "Your energy is full";
        obj.m_icon = android.R.drawable.star_on;
        // One minute ahead keeps the trigger in the future; the exact value is compared with the
        // scheduled alarm below.
        obj.m_firstTime = System.currentTimeMillis() + 60000;
        obj.m_activityClass = Activity.class;
        NotificationUtil.notifyByAlarm(app, obj);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals((long) obj.m_firstTime, alarm.getTriggerAtMs());

        // The importance must be set before the alarm is sent, because the service that runs after
        // it is what decides whether to post.
        TestSupport.gameProcess(gameInFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        alarm.operation.send();
        // Idling the main looper lets the sent PendingIntent be processed, so the service start is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1 on the intent the alarm produced.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmShowsNotificationWhileGameIsAway() throws Exception {
        Notification n = shadowOf(firedAlarm(false)).getNotification(3);
        assertNotNull(n);
        assertEquals("Energy", shadowOf(n).getContentTitle());
        assertEquals("Your energy is full", shadowOf(n).getContentText());
        assertEquals(android.R.drawable.star_on, n.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // A further start on a new service with a null intent and start id 2 passes as long as it
        // does not throw.
        Robolectric.buildService(AlarmService.class).create().get().onStartCommand(null, 0, 2);
    }

    @Test
    public void alarmShowsNothingWhileGameIsInFront() throws Exception {
        assertNull(shadowOf(firedAlarm(true)).getNotification(3));
    }

    @Test
    public void pushServiceTaskTimingAndJson() {
        PushServiceTask task = new PushServiceTask();
        assertTrue(task.isOnTime(0));
        task.mCountDownTimeSec = 90;
        // With the start time still at its default, even 5000000 ms is not yet on time.
        assertFalse(task.isOnTime(5000000));
        task.mStartCountDownMillisTime = 1000000;
        // A start of 1000000 ms plus 90 s gives 1090000: one millisecond earlier is false, and
        // that instant is true.
        assertFalse(task.isOnTime(1089999));
        assertTrue(task.isOnTime(1090000));

        task.mNotificationId = 2;
        task.mNotificationContent = "Bonus ready";
        PushServiceTask copy = PushServiceTask.fromJsonString(task.toJsonString());
        // The copy is compared by serializing it again, so every field written to JSON must
        // survive the read.
        assertEquals(task.toJsonString(), copy.toJsonString());
        assertNull(PushServiceTask.fromJsonString(""));
        assertEquals("NOTIFICATION_ID_2", PushServiceTask.getNotificationKey(2));
    }
}
