package com.syvitia.tsh.common

import android.content.Context

object LaunchClassFinder{

    /**
     * Returns the class specified by the installed application's launch intent activity
     * @param context Context is required to traverse the package manager
     * @return Returns the android.app.Activity class for the launcher activity
     */
    fun getLaunchActivityClass(context: Context): Class<*>?{
        val packageName = context.applicationContext.packageName
        val componentName =context.packageManager.getLaunchIntentForPackage(packageName).component
        val className = componentName.className
        var activityCls: Class<*>? = null
        try {
            activityCls = Class.forName(className)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return activityCls
    }

}
