/*
 * Wraps one private SharedPreferences file, named by fileName, with typed read and write helpers.
 * Each write commits synchronously; reads fall back to 0, false or "" for absent keys, so
 * keyExists distinguishes a stored default from a missing key.
 */
package com.syvitia.tsh.common

import android.content.Context
import android.content.SharedPreferences

class PrefsStore(val context: Context, val fileName: String){

    private val preferences: SharedPreferences = context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE)

    fun keyExists(key: String): Boolean
    {
        return preferences.contains(key)
    }

    fun getAll(): Map<String, *>
    {
        return preferences.getAll()
    }

    fun readInt(key: String): Int?
    {
        // An absent key yields 0, so this never returns null despite the nullable type.
        return preferences.getInt(key, 0)
    }

    fun writeInt(key: String, value: Int?)
    {
        // A null value throws NullPointerException before anything is written.
        preferences.edit().putInt(key, value!!).commit()
    }

    fun writeLong(key: String, value: Long?)
    {
        preferences.edit().putLong(key, value!!).commit()
    }

    fun readLong(key: String): Long?
    {
        return preferences.getLong(key, 0)
    }

    fun readBoolean(key: String): Boolean
    {
        return preferences.getBoolean(key, false)
    }

    fun writeBoolean(key: String, value: Boolean)
    {
        preferences.edit().putBoolean(key, value).commit()
    }

    fun writeString(key: String, value: String)
    {
        preferences.edit().putString(key, value).commit()
    }

    fun readString(key: String): String
    {
        return preferences.getString(key, "")
    }

}
