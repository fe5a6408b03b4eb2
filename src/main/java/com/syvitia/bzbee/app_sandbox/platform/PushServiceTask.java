/*
 * Holds one countdown task, with its notification id, start time in milliseconds, countdown in
 * seconds and message text. It is converted to and from JSON with Gson for intent extras and
 * preferences, and isOnTime decides whether it is due.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.util.Log;

import com.google.gson.Gson;

public class PushServiceTask
{
    public int mNotificationId;
    public long mStartCountDownMillisTime = 0;
    public int mCountDownTimeSec = 0;
    public String mNotificationContent = null;
    public int startId = 0;

    public PushServiceTask()
    {
    }

    public static String getNotificationKey(int notificationId)
    {
        // Builds the preferences key that enables or disables a notification id, for example 7
        // gives "NOTIFICATION_ID_7".
        return String.format("NOTIFICATION_ID_%d", notificationId);
    }

    public static PushServiceTask fromJsonString(String jsonString)
    {
        // Null or empty input returns null instead of parsing.
        if(null != jsonString && jsonString.length() > 0)
        {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, PushServiceTask.class);
        }
        return null;
    }

    public String toJsonString()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A task with no countdown is due at once, and one with a countdown but no start time is never
     * due. Otherwise it is due once the elapsed milliseconds reach the countdown times 1000. For
     * example, with start 1000000 and countdown 60, time 1059999 gives 59999 < 60000, so it is not
     * due, while 1060000 is due.
     */
    public boolean isOnTime(long currentTime)
    {
        if(this.mCountDownTimeSec <= 0)
        {
            return true;
        }

        if(this.mStartCountDownMillisTime <= 0)
        {
            return false;
        }

        long remainSec = ((currentTime - this.mStartCountDownMillisTime) / 1000) - this.mCountDownTimeSec;
        Log.d("PushService", "remain secs to claim bonus:" + remainSec + " startMillTime : " + mStartCountDownMillisTime);
        if(currentTime - this.mStartCountDownMillisTime < this.mCountDownTimeSec * 1000)
        {
            return false;
        }
        return true;
    }
}
