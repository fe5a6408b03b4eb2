package com.syvitia.sdk.utils.modules.legacytask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work saved while the SDK's modules were not ready, done once they are.
 */
public class LegacyTask {
    private String taskId;
    private int type;
    private String name;
    private String data;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("task_id", taskId).put("type", type).put("name", name).put("data", data);
    }

    static LegacyTask fromJson(JSONObject json) {
        LegacyTask task = new LegacyTask();
        task.taskId = json.optString("task_id");
        task.type = json.optInt("type");
        task.name = json.optString("name");
        task.data = json.optString("data");
        return task;
    }

    @Override
    public String toString() {
        return "LegacyTask{id=" + taskId + ", type=" + type + ", name=" + name + ", data=" + data + "}";
    }
}
