/*
 * Schedules and cancels wall-clock alarms that broadcast an intent to AlarmReceiver. An alarm is
 * identified by its action together with alarmId, which becomes the PendingIntent request code.
 * cancelAlarmTimer therefore needs the same action and id that were used when the alarm was set.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

/**
 * 定时器
 *
 */
public class AlarmTimerUtil {
    private final static String TAG = "AlarmTimerUtil";

    /**
     * 设置系统定时器
     * @param context
     * @param alarmId
     * @param time
     * @param action
     * @param params
     */
    public static void setAlarmTimer(Context context, int alarmId, long time, String action, Map<String, Serializable> params)
    {
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);
        alarmIntent.setClass(context, AlarmReceiver.class);
        if (params != null) {
            for (String key : params.keySet()) {
                // Values must be Serializable because putExtra is resolved to its Serializable
                // overload.
                alarmIntent.putExtra(key, params.get(key));
                Log.d(TAG, "intent, key = " + key + ", value = " + params.get(key));
            }
        }
        Log.d(TAG, "alarmId = " + alarmId + ", time = " + time + ", action = " + action);
        // FLAG_CANCEL_CURRENT drops any pending intent with the same id and action, so setting an
        // id again replaces both its extras and its alarm.
        PendingIntent alarmPi = PendingIntent.getBroadcast(context, alarmId, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses the most exact API each level offers. API 23+ uses setExactAndAllowWhileIdle, which
        // fires even in Doze; 21-22 uses setAlarmClock; 19-20 uses setExact; below 19 plain set is
        // used, which the system may defer. time is epoch milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "register alarm");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmPi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, alarmPi), alarmPi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmPi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmPi);
        }
    }

    public static void cancelAlarmTimer(Context context, String action, int alarmId)
    {
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);
        alarmIntent.setClass(context, AlarmReceiver.class);
        // Extras play no part in PendingIntent matching, so this bare intent still matches the one
        // set earlier. With flags 0, an id that has no alarm only yields a new intent whose cancel
        // does nothing.
        PendingIntent cancelPi = PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0);
        AlarmManager cancelAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        cancelAlarmManager.cancel(cancelPi);
    }
}
