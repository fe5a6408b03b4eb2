package com.syvitia.tsh.common

import android.content.Context
import android.net.ConnectivityManager

object DeviceInfo {
    /** The screen size in pixels, "width*height". */
    fun getDeviceDisplay(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }

    /** "wifi", "mobile" or "none". */
    fun getNetworkState(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
    }
}
