package com.syvitia.tsh.common

import android.content.Context
import android.util.Log

object AppInfo
{
    /**
     * @param context Context used to query the package manager
     * @return The application version name, or an empty string if unavailable
     */
    fun getAppVersionName(context: Context?): String
    {
        var ret = ""
        try
        {
            val pi = context!!.packageManager.getPackageInfo(context.packageName, 0)
            ret = pi?.versionName ?: throw NullPointerException()

            if (ret.length > 0)
            {
                return ret

            }

            return ret
        } catch (ex: Exception)
        {
            Log.e("VersionInfo", "Exception", ex)
            ret = ""
        }

        return ret
    }

    /**
     * @param context Context used to query the package manager
     * @return app_version_code The current application version code
     */
    fun getAppVersionCode(context: Context): Int
    {
        var ret = 0
        try
        {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            ret = pi?.versionCode ?: throw NullPointerException()
        } catch (ex: Exception)
        {
            Log.e("VersionInfo", "Exception", ex)
        }

        return ret
    }

    /**
     * @param context Context used to query the package manager
     * @return app_name The application name as defined in the apk manifest
     */
    fun getAppName(context: Context): String
    {
        var ret = ""
        try
        {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            return pi?.applicationInfo!!.loadLabel(context.packageManager).toString()
        } catch (ex: Exception)
        {
            Log.e("VersionInfo", "Exception", ex)
            ret = ""
        }

        return ret
    }
}
