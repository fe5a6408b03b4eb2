/*
 * Runs a background service that turns pending countdown tasks into local notifications once they
 * fall due while the game is not in front. Tasks arrive as JSON strings in start-command extras
 * keyed by each push-type name, and are held in the static m_pushInfoList at that type's index.
 * They are also mirrored into the "sandboxconfig" preferences under the same name, so onCreate can
 * reload them after a restart. A daemon timer fires every minute and posts the current time to one
 * Handler per index, which calls checkTask for that index. A due task either posts a notification
 * and is cleared, or, when the game is in front or its notification key is off, clears every task.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syvitia.bzbee.app_sandbox.SandboxActivity;
import com.syvitia.bzbee.static_app.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service
{
    public static final String TAG = "PushService";
    public static final long SECS_PER_MINUTE = 60;
    private Timer timer = null;
    /**
     * Maps each index of m_pushInfoList to its own handler; the key is the push-type index that
     * checkTask receives.
     */
    private Map<Integer, HandlerSandboxNotification> mapHandlers = null;
    public static final String channel_id = "sandbox_channel_id";
    public static final String channel_name = "sandbox_channel_name";
    public final static int PUSH_NOTIFICATION_ID = 10000;

    /**
     * Static, so the slots are shared by every instance of the service in the process. A slot's
     * array index is its push type, and its type string is the preferences key and the extras key
     * used in onStartCommand.
     */
    public static PushInfo[] m_pushInfoList = {new PushInfo("PUSH_TYPE_ANIMAL_PRO"), new PushInfo("PUSH_TYPE_NPC_RENT"), new PushInfo("PUSH_TYPE_ONLINEWELF"),
            new PushInfo("PUSH_TYPE_PLANT_GROW"), new PushInfo("PUSH_TYPE_SYNTHESIS"), new PushInfo("PUSH_TYPE_HANGUP"), new PushInfo("PUSH_TYPE_USA_TIME"), new PushInfo("PUSH_TYPE_BOSS_BATTLE")};

    public static class PushInfo
    {
        public PushInfo(String strPushType)
        {
            this.m_strpushType = strPushType;
        }
        public String m_strpushType = "";
        /**
         * Null means no pending task for this type; checkTask returns at once for a null slot.
         */
        public PushServiceTask m_pushTask = null;
    }

    public PushService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Empties every slot and writes an empty string under each type key, so readTaskFromCache will
     * not bring any of them back.
     */
    private void clearAllTask() {
        for(int i=0;i<m_pushInfoList.length;i++){
            m_pushInfoList[i].m_pushTask = null;
            saveTask(m_pushInfoList[i].m_pushTask,m_pushInfoList[i].m_strpushType);
        }
        Log.d(TAG, "PushService: stopService");
    }

    /**
     * Out-of-range types are ignored, so only valid indices reach the array and preferences.
     */
    private void clearSingleTask(int pushType) {
        if(pushType < 0 || pushType >= m_pushInfoList.length ){
            return;
        }
        m_pushInfoList[pushType].m_pushTask = null;
        saveTask(m_pushInfoList[pushType].m_pushTask,m_pushInfoList[pushType].m_strpushType);
    }

    @Override
    public void onCreate()
    {
        Log.d(TAG, "PushService:onCreate");
        super.onCreate();
        // One handler per slot, built here on the thread running onCreate, so each later
        // handleMessage runs on that thread's looper instead of the timer thread.
        this.mapHandlers = new HashMap<Integer, HandlerSandboxNotification>();
        for(int i = 0; i < m_pushInfoList.length; ++i){
            this.mapHandlers.put(i, new HandlerSandboxNotification(i));
        }

        // Restores persisted tasks before the timer starts, and checks each one immediately
        // against the current time.
        this.readTaskFromCache();
        // A daemon timer, so it does not by itself keep the process alive. The schedule below uses
        // no initial delay and a period of SECS_PER_MINUTE * 1000 = 60000 ms.
        this.timer = new Timer(true);
        this.timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                Log.d(TAG, "PushService:timerRun");
                int i = 0;
                // Each tick sends one message per handler, so with eight types every slot is
                // checked once a minute.
                Iterator<HandlerSandboxNotification> ite = PushService.this.mapHandlers.values().iterator();
                while(ite.hasNext())
                {
                    Handler h = ite.next();
                    Log.d(TAG, "PushService:timerRun" + i);
                    Message msg = h.obtainMessage();
                    // The timestamp is taken on the timer thread and boxed as a Long;
                    // handleMessage casts it back.
                    msg.obj = System.currentTimeMillis();
                    h.sendMessage(msg);
                    ++i;
                }
            }
        }, 0, SECS_PER_MINUTE * 1000);
    }

    @Override
    public void onDestroy()
    {
        if(null != this.timer)
        {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        Log.d(TAG, "PushService:onDestroy");
        // Announces destruction with this action string so that receivers registered for it can
        // react.
        Intent intent = new Intent("com.syvitia.bzbee.app_sandbox.push.destroy");
        this.sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "PushService:onStartCommand");
        // A sticky restart can redeliver a null intent, and that case is skipped here; tasks then
        // come only from the preferences read in onCreate.
        if(intent != null && intent.getExtras() != null){
            for(int i=0;i<m_pushInfoList.length;i++){
                String pushInfo = intent.getExtras().getString(m_pushInfoList[i].m_strpushType);

                if(pushInfo != null){
                    // Only types whose key is present are touched. An empty string yields a null
                    // task, which saveTask stores as "" and so clears that type.
                    m_pushInfoList[i].m_pushTask = PushServiceTask.fromJsonString(pushInfo);
                    if(m_pushInfoList[i].m_pushTask != null)
                        m_pushInfoList[i].m_pushTask.startId = startId;
                    //保存任务
                    saveTask(m_pushInfoList[i].m_pushTask,m_pushInfoList[i].m_strpushType);
                }
            }
        }
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private boolean isNotificationEnabled(int noficationId)
    {
        // A missing key counts as enabled, so notifications show unless the flag was explicitly
        // set to false.
        SharedPreferences preferences = this.getSharedPreferences("sandboxconfig", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(PushServiceTask.getNotificationKey(noficationId), true);
    }

    private void readTaskFromCache(){
        SharedPreferences sharedPreferences = this.getSharedPreferences("sandboxconfig", Context.MODE_MULTI_PROCESS);
        if(null != sharedPreferences)
        {
            for(int i=0;i<m_pushInfoList.length;i++){
                String strTaskResult = sharedPreferences.getString(m_pushInfoList[i].m_strpushType, null);
                // Empty strings mark cleared slots written by saveTask and are skipped.
                if(null != strTaskResult && strTaskResult.length() > 0){
                    m_pushInfoList[i].m_pushTask = PushServiceTask.fromJsonString(strTaskResult);
                    this.checkTask(System.currentTimeMillis(),i);
                }
            }
        }
    }

    private PushServiceTask findTargetTask(int pushType){
        if(pushType < 0 || pushType >= m_pushInfoList.length ){
            return null;
        }
        return m_pushInfoList[pushType].m_pushTask;
    }

    /**
     * Called from each handler once a minute and from readTaskFromCache. A task that is not yet
     * due is left in place. A due task is cleared on every branch, either alone after notifying or
     * together with all other tasks.
     */
    private void checkTask(long currentTime,int pushType)
    {
        Log.d(TAG, "PushService:checkTask" + pushType);
        PushServiceTask task = this.findTargetTask(pushType);
        if(null == task)
        {
            return;
        }
        if(task.isOnTime(currentTime))
        {
            if(!this.isGameOnForeground())
            {
                // When this task's notification flag is off, every pending task is dropped, not
                // only this one.
                if(!this.isNotificationEnabled(task.mNotificationId))
                {
                    this.clearAllTask();
                }
                else
                {
                    // The posted id is offset by PUSH_NOTIFICATION_ID; for example,
                    // mNotificationId 3 is posted as 10003, and a later notification with the same
                    // id replaces it.
                    this.notifyMsg(task.mNotificationId + PushService.PUSH_NOTIFICATION_ID, task.mNotificationContent);
                    //清除任务
                    this.clearSingleTask(pushType);
                }
            }
            else
            {
                // While the game is in the foreground a due task is not shown; all pending tasks
                // are cleared instead.
                this.clearAllTask();
            }
        }
    }

    private void saveTask(PushServiceTask task,String className){
        SharedPreferences sharedPreferences = this.getSharedPreferences("sandboxconfig", Context.MODE_MULTI_PROCESS);
        if(null != sharedPreferences)
        {
            SharedPreferences.Editor preEditor = sharedPreferences.edit();
            if(null != preEditor)
            {
                if(null != task)
                {
                    preEditor.putString(className, task.toJsonString());
                }
                else
                {
                    // An empty string is written in place of removing the key; both readers treat
                    // it as "no task".
                    preEditor.putString(className, "");
                }
                // commit writes synchronously, so the stored value is up to date before the next
                // tick reads or changes it.
                preEditor.commit();
            }
        }
    }

    private boolean isGameOnForeground()
    {
        // Only this app's own process is inspected, by name and importance.
        ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        if(null != activityManager)
        {
            // The game is in front while this app's process has foreground importance.
            List<ActivityManager.RunningAppProcessInfo> localList = activityManager.getRunningAppProcesses();
            if(localList != null)
            {
                for (ActivityManager.RunningAppProcessInfo process : localList)
                {
                    if(process.processName.equals(this.getPackageName())
                            && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected String notificationTitle(Context context)
    {
        return context.getString(com.syvitia.sdk.misc.R.string.app_name);
    }

    protected int notificationIcon(Context context)
    {
        return R.mipmap.ic_launcher;
    }

    private void notifyMsg(int taskId, String content)
    {
        Log.d(TAG, "PushService:notifyMsgPushService:notifyMsg " + taskId + " " + content);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and above need a channel. Creating a channel that already exists with the same
        // values does nothing, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // 8.0以上
            NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder builder =  new NotificationCompat.Builder(this, channel_id);

            // Tapping opens SandboxActivity; FLAG_UPDATE_CURRENT reuses a matching PendingIntent
            // with its extras replaced.
            PendingIntent resultIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, SandboxActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultIntent);

            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            // Here the title comes from notificationTitle, while the older-API branch below reads
            // the app_name string directly.
            builder.setLargeIcon(largeIcon).setContentTitle(this.notificationTitle(this)).setContentText(content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(resultIntent).setAutoCancel(true);
            Notification notification = builder.build();

            manager.notify(taskId, notification);
        } else {
            // 8.0以下

            PendingIntent resultIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, SandboxActivity.class),
                    0);

            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            // create notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(this.getString(com.syvitia.sdk.misc.R.string.app_name))
                    .setTicker(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content);
            builder.setContentIntent(resultIntent);
            builder.setDefaults(Notification.FLAG_AUTO_CANCEL);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setPriority( Notification.PRIORITY_HIGH );

            Notification notification = builder.build();
            // The flag is set on the built notification so that a tap dismisses it on older APIs.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(taskId, notification);
        }
    }

    /**
     * mTaskId holds the push-type index passed to checkTask, not a notification id.
     */
    class HandlerSandboxNotification extends Handler {

        private int mTaskId =0;

        public HandlerSandboxNotification(int taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj always holds the Long put there by the timer task, so the unboxing cast
            // cannot meet another type.
            long currentTime = (long)msg.obj;
            PushService.this.checkTask(currentTime,mTaskId);
        }
    }
}
