/*
 * Writes string values into the private SharedPreferences file named at construction, opening it
 * by name on each write.
 */
package com.syvitia.util;

import android.content.Context;

/**
 * Key-value strings kept in a SharedPreferences file.
 */
public class LocalStorage {
    private final Context context;
    private final String file;

    public LocalStorage(Context context, String file) {
        this.context = context;
        this.file = file;
    }

    public void writeString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
