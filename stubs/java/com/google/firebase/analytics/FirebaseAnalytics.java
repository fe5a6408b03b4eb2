/*
 * Stand-in for Firebase Analytics (a service that can't be had here): keeps the user id and the
 * logged events ("<name> <params>") where a test can read them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FirebaseAnalytics {
    public static class Event {
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String JOIN_GROUP = "join_group";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_UP = "level_up";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }

    public static class Param {
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String CHARACTER = "character";
        public static final String CURRENCY = "currency";
        public static final String GROUP_ID = "group_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String METHOD = "method";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final List<String> events = new ArrayList<>();
    private String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Events are only appended to the events list as "name {key=value ...}" with keys sorted, e.g.
     * level_up with level 5 gives "level_up {level=5}" and no params gives "level_up {}"; unlike
     * Firebase, nothing is uploaded.
     */
    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(key).append('=').append(params.get(key)).append(' ');
            }
        }
        events.add(line.toString().trim() + "}");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
