package com.syvitia.sdk.utils.modules.legacytask;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.push.service.DeviceServiceAGImpl;
import com.syvitia.sdk.push.service.MessageMarkingListener;
import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps legacy tasks in SharedPreferences until the modules are ready, then sends them.
 */
public class LegacyTaskPersistence {
    private static final String TAG = "LegacyTaskPersistence";
    private static final String PREFS = "igg_sdk_legacy_tasks";
    private final SharedPreferences prefs;

    public LegacyTaskPersistence(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(LegacyTask task) {
        try {
            prefs.edit().putString(task.getTaskId(), task.toJson().toString()).commit();
        } catch (JSONException e) {
            LogUtils.e(TAG, "task not saved", e);
        }
    }

    /**
     * Sends the saved tasks ("MessageRead" marks a push message); a task is forgotten once sent.
     */
    public void runSaved() {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            final String taskId = entry.getKey();
            try {
                LegacyTask task = LegacyTask.fromJson(new JSONObject((String) entry.getValue()));
                if (!"MessageRead".equals(task.getName())) {
                    continue;
                }
                JSONObject data = new JSONObject(task.getData());
                new DeviceServiceAGImpl().markMessage(data.getString("message_read_id"), data.getString("message_read_type"), new MessageMarkingListener() {
                    @Override
                    public void onMessageMarkingFinished(IGGException exception) {
                        if (exception.isNone()) {
                            prefs.edit().remove(taskId).commit();
                        }
                    }
                });
            } catch (JSONException e) {
                LogUtils.e(TAG, "saved task unreadable", e);
                prefs.edit().remove(taskId).commit();
            }
        }
    }
}
