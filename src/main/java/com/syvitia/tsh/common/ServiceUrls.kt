package com.syvitia.tsh.common

import android.content.Context
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ServiceUrls
{
    /**
     * Base HTTPS URL for game service requests
     */
    private val gameBaseUrl = "https://goto.publisher.example"

    private val ticketBaseUrl = "http://cs-ticket.publisher.example"

    private val uploadImagePath = "/upload/addTshImg"

    private val unreadMessagesPath = "/messages/unread"

    private val ticketPath = "/ticket"

    private val listPath = "/list"

    fun getGameBaseUrl(): String
    {
        return ServiceUrls.gameBaseUrl
    }

    private val repaymentPath = "/repayment"

    fun getTicketBaseUrl(): String
    {
        return ServiceUrls.ticketBaseUrl
    }

    fun getUploadImagePath(): String
    {
        return ServiceUrls.uploadImagePath
    }

    fun getUnreadMessagesPath(): String
    {
        return ServiceUrls.unreadMessagesPath
    }

    fun getTicketPath(): String
    {
        return ServiceUrls.ticketPath
    }

    fun getListPath(): String
    {
        return ServiceUrls.listPath
    }

    fun getRepaymentPath(): String
    {
        return ServiceUrls.repaymentPath
    }

    /**
     * Gets the Upload image URL
     * @return The fully formed url string
     */
    fun getUploadImageUrl(): String
    {
        return ServiceUrls.ticketBaseUrl + ServiceUrls.uploadImagePath
    }

    /**
     * Gets the Unread messages URL
     * @return The fully formed url string
     */
    fun getUnreadMessagesUrl(): String
    {
        return ServiceUrls.ticketBaseUrl + ServiceUrls.unreadMessagesPath
    }

    /**
     * Builds a service request URL
     * @param context Context is required for app info
     * @param gameCode The selected game code
     * @param authToken Authorization token
     * @return Fully formatted URL
     */
    fun buildGameServiceUrl(context: Context, gameCode: String?, authToken: String?): String
    {
        return buildServiceUrl(context, gameCode, authToken, "")
    }

    /**
     * Builds a service list request URL
     * @param context Context is required for app info
     * @param gameCode The selected game code
     * @param authToken Authorization token
     * @return Fully formatted URL
     */
    fun buildListServiceUrl(context: Context, gameCode: String?, authToken: String?): String
    {
        return buildServiceUrl(context, gameCode, authToken, "list")
    }

    /**
     * Builds a repayment request URL
     * @param context Context is required for app info
     * @param gameCode The selected game code
     * @param authToken Authorization token
     * @return Fully formatted URL
     */
    fun buildRepaymentServiceUrl(context: Context, gameCode: String?, authToken: String?): String
    {
        return buildServiceUrl(context, gameCode, authToken, "repayment")
    }

    /**
     * Builds a service request URL
     * @param context Context is required for app info
     * @param gameCode The selected game code
     * @param authToken Authorization token
     * @param method Method code to use for this call
     * @return Fully formatted URL
     */
    private fun buildServiceUrl(context: Context, gameCode: String?, authToken: String?, method: String): String
    {
        val buff = StringBuilder(ServiceUrls.gameBaseUrl).append("/game/service/$gameCode")
        buff.append("?mobile=1&login=1")
                .append("&sso_token=").append(URLEncoder.encode("$authToken", "UTF-8"))
                .append("&dev_ver=").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"))
                .append("&game_ver=").append(URLEncoder.encode(AppInfo.getAppVersionName(context), "UTF-8"))
                .append("&game_info=").append(buildGameInfo(context))
                .append("&method=").append(method)
                .append("&l=")

        return buff.toString()
    }

    private fun buildGameInfo(context: Context): String
    {
        val version = "version:" + AppInfo.getAppVersionName(context) + "#" +
                AppInfo.getAppVersionCode(context) + ";"
        val device = "device:" + android.os.Build.MANUFACTURER + "," +
                android.os.Build.MODEL + "," + DeviceInfo.getDeviceDisplay(context) +
                ";"
        val OS = "os:android," + android.os.Build.VERSION.RELEASE + ";"
        val network = "network:" + DeviceInfo.getNetworkState(context) + ","

        val info = version + device + OS + network
        var result = ""
        Log.e("getGameInfo", "info:$info")
        try
        {
            result = URLEncoder.encode(info, "UTF-8")
            return result
        } catch (e: UnsupportedEncodingException)
        {
            System.err.println(e)
        }
        return result
    }

}
