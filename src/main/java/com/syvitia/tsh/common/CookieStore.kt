package com.syvitia.tsh.common

import android.content.Context

/**
 * Saves Cookie info to shared preferences file with file name TSH_COOKIES.profile
 */
object CookieStore
{

    val sessionCookieName = "TSH_SESSION"

    /**
     * Saves the specified session cookie to the cookie store
     * @param context Android app context implementation
     * @param key Preference key for the cookie
     * @param cookie Cookie string to save
     */
    fun saveCookie(context: Context, key: String, cookie: String)
    {
        val prefs = context.getSharedPreferences("TSH_COOKIES.profile", Context.MODE_PRIVATE)
        prefs.edit().putString(key, cookie).commit()
    }

    /**
     * Retrieves a cookie for the specified key
     * @param context Android app context implementation
     * @param key Preference key for the cookie
     * @param cookie Default value to use if not found
     * @return Cookie string value
     */
    fun loadCookie(context: Context, key: String, cookie: String): String
    {
        val prefs = context.getSharedPreferences("TSH_COOKIES.profile", Context.MODE_PRIVATE)
        return prefs.getString(key, cookie)
    }
}
