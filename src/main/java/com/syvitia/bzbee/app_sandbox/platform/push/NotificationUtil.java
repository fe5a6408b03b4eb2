/*
 * Schedules local notifications as alarms and posts them when they fire. notifyByAlarm serializes
 * each NotifyObject into intent extras and sets one alarm per positive trigger time. Alarm ids
 * come from a counter persisted in shared preferences, so ids keep rising across process restarts.
 * AlarmService decodes the extra and calls notifyByAlarmByReciver, which posts through
 * notifyMessage unless the app's process is in the foreground. clearAllNotifyMessage cancels all
 * shown notifications and every alarm id from 1 up to the stored maximum, then removes that
 * maximum.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    /**
     * Action shared by every scheduled alarm; clearAllNotifyMessage depends on it to match and
     * cancel them.
     */
    private static final String ACTION_NAME = "TIMER_ACTION";
    private static final String SHARE_PREFERENCE_NOTIFICATION = "SHARE_PREFERENCE_NOTIFICATION";
    private static final String KEY_MAX_ALARM_ID = "KEY_MAX_ALARM_ID";
    /**
     * Last alarm id handed out. Every use pre-increments it, so ids start at 1.
     */
    private static int m_count = 0;

    /**
     * 只接收一个NotifyObject
     * 若 NotifyObject.times.size() <= 0, 取 NotifyObject.firstTime; 否则取 NotifyObject.times
     * @param context
     * @param notifyObject
     */
    public static void notifyByAlarm(Context context, NotifyObject notifyObject)
    {
        if (notifyObject == null) {
            return;
        }
        // Taking the max restores the counter after a restart without lowering it. For example,
        // stored 7 with m_count 0 makes the next alarm id 8.
        m_count = Math.max(m_count, context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE).getInt(KEY_MAX_ALARM_ID, 0));
        // An empty m_times falls back to m_firstTime, and a non-positive first time schedules
        // nothing.
        if (notifyObject.m_times.size() <= 0) {
            if (notifyObject.m_firstTime > 0) {
                try {
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("KEY_NOTIFY_ID", notifyObject.m_type);
                    // The whole object travels as an ISO-8859-1 string under KEY_NOTIFY, which
                    // AlarmService decodes.
                    params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    // If NotifyObject.to throws first, this pre-increment is skipped, so failed
                    // objects use no id.
                    AlarmTimerUtil.setAlarmTimer(context, ++m_count, notifyObject.m_firstTime, ACTION_NAME, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Each positive time gets its own id. With the counter at 8, three times get ids 9, 10
            // and 11, so no alarm replaces another.
            for (long time : notifyObject.m_times) {
                if (time <= 0) {
                    continue;
                }
                try {
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("KEY_NOTIFY_ID", notifyObject.m_type);
                    // Every alarm carries the full object, including the whole m_times list, not
                    // just its own time.
                    params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    AlarmTimerUtil.setAlarmTimer(context, ++m_count, time, ACTION_NAME, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // commit writes synchronously, so the new maximum is stored before the method returns.
        SharedPreferences.Editor e = context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE).edit();
        e.putInt(KEY_MAX_ALARM_ID, m_count);
        e.commit();
    }

    /**
     * 只接收NotifyObject 的 map 集合
     * 若 NotifyObject.times.size() <= 0, 取 NotifyObject.firstTime; 否则取 NotifyObject.times
     * @param context
     * @param notifyObjectMap
     */
    public static void notifyByAlarm(Context context,Map<Integer,NotifyObject> notifyObjectMap){
        m_count = Math.max(m_count, context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE).getInt(KEY_MAX_ALARM_ID, 0));
        for(Integer key:notifyObjectMap.keySet()){
            // Keys come from the map's own key set, so this check always passes.
            if(!notifyObjectMap.containsKey(key)){
                break;
            }
            NotifyObject notifyObject = notifyObjectMap.get(key);
            // A null value ends the loop, so later entries in iteration order are not scheduled. A
            // non-positive first time only skips its own entry.
            if (notifyObject == null) {
                break;
            }
            if (notifyObject.m_times.size() <= 0) {
                if (notifyObject.m_firstTime <= 0) {
                    continue;
                }
                try {
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("KEY_NOTIFY_ID", notifyObject.m_type);
                    params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    AlarmTimerUtil.setAlarmTimer(context, ++m_count, notifyObject.m_firstTime, ACTION_NAME, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                for (long time : notifyObject.m_times) {
                    if (time <= 0) {
                        continue;
                    }
                    try {
                        Map<String, Serializable> params = new HashMap<>();
                        params.put("KEY_NOTIFY_ID", notifyObject.m_type);
                        params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                        // Ids are shared across all entries of the map. Two objects with two times
                        // each, starting at 0, get ids 1 to 4.
                        AlarmTimerUtil.setAlarmTimer(context, ++m_count, time, ACTION_NAME, params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Persisted once after the loop, so the stored value covers every id used in this call.
        SharedPreferences.Editor e = context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE).edit();
        e.putInt(KEY_MAX_ALARM_ID, m_count);
        e.commit();
    }

    /**
     * notifyByAlarm 的 接收器
     * @param context
     * @param obj
     */
    public static void notifyByAlarmByReciver(Context context, NotifyObject obj) {
        // Null context or object returns without posting.
        if (context == null || obj == null) {
            return;
        }
        // 判断游戏是否在栈顶，在栈顶直接返回
        if (isGameOnForeground(context)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // m_type becomes the notification id, so a later alarm of the same type replaces one still
        // shown. The current time always passes notifyMessage's positive trigger check.
        notifyMessage(context, obj, obj.m_type, System.currentTimeMillis(), notificationManager);
    }

    /**
     * 添加通知
     * @param context
     * @param notifyObject
     * @param notifyId
     * @param trigger
     * @param notificationManager
     */
    private static void notifyMessage(Context context, NotifyObject notifyObject, int notifyId, long trigger, NotificationManager notificationManager) {
        if (context == null || notifyObject == null) {
            return;
        }
        // A null manager is looked up here, so callers may pass null.
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-positive trigger returns before any intent or notification is built.
        if (trigger <= 0)
            return;
        // Tapping opens m_activityClass; m_param is attached as the param extra only when it is
        // not blank.
        Intent intent = new Intent(context, notifyObject.m_activityClass);
        if(notifyObject.m_param != null && notifyObject.m_param.trim().length() > 0) {
            intent.putExtra("param", notifyObject.m_param);
        }
        // notifyId as request code gives each type its own PendingIntent. FLAG_CANCEL_CURRENT
        // replaces an older one so its extras are current.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = null;
        //版本兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ needs a channel: my_channel_01 is created with low importance, lights and
            // vibration.
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "notice";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            // 配置通知渠道的属性
            notificationChannel.enableLights(true);
            notificationChannel.setDescription("just show notice");
            notificationChannel.setLightColor(Color.GREEN);
            //振动：设置是否可以震动
            notificationChannel.enableVibration(true);
            //振动模式：可以根据vibrationPattern设置手机震动的规则
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200,400});
            // 创建通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
            // The channel-aware builder must use the same id as the channel created above.
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ONE_ID);
            builder.setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(notifyObject.m_title)
                    .setContentText(notifyObject.m_content)
                    .setOngoing(false)
                    .setSmallIcon(notifyObject.m_icon)
                    .setWhen(System.currentTimeMillis());
            // A blank or null subText is left unset, in each of the three branches.
            if (notifyObject.m_subText != null && notifyObject.m_subText.trim().length() > 0) {
                builder.setSubText(notifyObject.m_subText);
            }
            notification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23-25 use the compat builder without a channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(notifyObject.m_title)
                    .setContentText(notifyObject.m_content)
                    .setSmallIcon(notifyObject.m_icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            if (notifyObject.m_subText != null && notifyObject.m_subText.trim().length() > 0) {
                builder.setSubText(notifyObject.m_subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(notifyObject.m_title)
                    .setContentText(notifyObject.m_content)
                    .setOngoing(false)
                    .setSmallIcon(notifyObject.m_icon)
                    .setWhen(System.currentTimeMillis());
            if (notifyObject.m_subText != null && notifyObject.m_subText.trim().length() > 0) {
                builder.setSubText(notifyObject.m_subText);
            }
            notification = builder.build();
        }
        if (notification!=null){
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 清除所有通知和定时器
     * @param context
     */
    public static void clearAllNotifyMessage(Context context) {
        // Any exception is logged and swallowed. If it happens during the loop, the remaining
        // alarms stay set and the stored maximum is kept.
        try {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            SharedPreferences shareP = context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE);
            int maxid = shareP.getInt(KEY_MAX_ALARM_ID, 0);
            // Cancels ids 1 to maxid. For example, maxid 11 cancels 11 ids; ids that already fired
            // simply find nothing to cancel.
            for (int i = 1; i <= maxid; ++i) {
                AlarmTimerUtil.cancelAlarmTimer(context, ACTION_NAME, i);
            }
            // Only the stored key is removed; m_count in memory keeps its value, so in the same
            // process later ids continue from where they were.
            shareP.edit().remove(KEY_MAX_ALARM_ID).commit();
        }
        catch (Exception e) {
            Log.e(TAG, "NotifyMessage cancel failed.", e);
        }
    }

    /**
     * 游戏是否在栈顶
     * @param context
     * @return
     */
    private static boolean isGameOnForeground(Context context)
    {
        // Only a process named exactly as the package and at IMPORTANCE_FOREGROUND counts; other
        // processes of the app with suffixed names do not.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                Log.d(TAG,"PackageName = " + context.getPackageName());
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(context.getPackageName())
                            && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                }
            }
        }
        // Returns false when the service or process list is unavailable, in which case the
        // notification is posted.
        return false;
    }

}
