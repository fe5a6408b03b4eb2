package com.syvitia.tsh.common

import android.content.Context
import android.os.Build

/**
 * The user agent and headers the panel's requests carry.
 */
object HeaderBuilder {
    fun buildUserAgent(context: Context, versionName: String): String {
        return "TSHybrid/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) ${context.packageName}/${AppInfo.getAppVersionName(context)}"
    }

    fun buildHeader(context: Context, versionName: String): HashMap<String, String> {
        return hashMapOf("User-Agent" to buildUserAgent(context, versionName), "X-IGG-TICKET-HYBRID" to "1")
    }
}
