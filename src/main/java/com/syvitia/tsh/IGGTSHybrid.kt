/*
 * Acts as the single entry point for the hybrid customer-service panel. It opens and closes the
 * web view panel, builds intents that start it in tickets-list or repayment mode, and hands
 * callbacks and proxies to their managers. Push notifications refresh the unread count and then
 * broadcast NotificationCenter.NOTIFICATION_ACTION. The no-argument overload always does this; the
 * others only do it when the payload holds the m_crm key. A registered repayment object is held
 * until destroy() asks it to release itself. The reported version comes from a fixed semantic
 * version built with the instance.
 */
package com.syvitia.tsh

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syvitia.sdk.payment.IIGGRepayment
import com.syvitia.tsh.common.NotificationCenter
import com.syvitia.tsh.compact.TSHCompactProxy
import com.syvitia.tsh.compact.TSHCompactProxyManager
import com.syvitia.tsh.unread.UnreadCountManager
import com.syvitia.tsh.tasks.UploadFileManager
import com.syvitia.tsh.ui.TSHybridWebViewController
import com.syvitia.tsh.version.SemanticVersion
import org.json.JSONObject

internal class IGGTSHybrid private constructor() {

    companion object {
        const val TAG= "IGGTSHybrid"

        private var instance : IGGTSHybrid?= null

        @Synchronized
        fun sharedInstance(): IGGTSHybrid {
            if (instance == null) {
                instance = IGGTSHybrid()
            }

            return instance!!
        }
    }

    /**
     * Set only through registerRepayment, which overwrites any earlier object without destroying
     * it.
     */
    var repayment: IIGGRepayment? = null
        private set

    /**
     * 客服版本号
     */
    private val version: SemanticVersion = SemanticVersion(mapOf(
        "major" to "1",
        "minor" to "1",
        "patch" to "0",
        "pre_release" to "",
        "build" to "",
        "update" to "0"
    ))

    fun showPanel(activity : Activity){
        // The upload manager is cleared before every show, not on close.
        UploadFileManager.sharedInstance().clear()
        TSHybridWebViewController.showPanel(activity)
    }

    fun closePanel() {
        TSHybridWebViewController.closePanel()
    }

    fun setUnreadMessageCountCallback(unreadMessageCountCallback: TSHUnreadMessageCountCallback){
        UnreadCountManager.sharedInstance().setCallback(unreadMessageCountCallback)
    }

    fun setTSHCompactProxy(compactProxy: TSHCompactProxy) {
        TSHCompactProxyManager.sharedInstance().setTSHCompactProxy(compactProxy)
    }

    fun registerRepayment(repayment: IIGGRepayment) {
        this.repayment = repayment
    }

    fun destroy(){
        // Destroys only the repayment object. The reference stays set, so a later destroy() calls
        // it again unless registerRepayment replaced it.
        repayment?.destroy()
    }

    /**
     * Checks no payload and always returns true after requesting the refresh and notifying.
     */
    fun didReceiveRemoteNotifications(): Boolean {
        UnreadCountManager.sharedInstance().update()
        notifyController()
        return true
    }

    fun didReceiveRemoteNotifications(payload: Map<String?, String?>?): Boolean {
        if (payload == null) {
            return false
        }
        // Only the presence of the key matters, not its value. A null map, or one without the key,
        // returns false and triggers nothing.
        return if (payload.containsKey("m_crm")) {
            UnreadCountManager.sharedInstance().update()
            notifyController()
            true
        } else {
            false
        }
    }

    fun didReceiveRemoteNotifications(payload: JSONObject?): Boolean {
        if (payload == null) {
            return false
        }
        // Same rule as the map overload, but via JSONObject.has, which is also true when the key
        // maps to JSONObject.NULL.
        return if (payload.has("m_crm")) {
            UnreadCountManager.sharedInstance().update()
            notifyController()
            true
        } else {
            false
        }
    }

    fun getServicesPanel(context: Context): Intent {
        val intent = Intent()
        intent.setClass(context, TSHybridWebViewController::class.java)
        // Key and value are the same constant; getRepaymentPanel differs only in using
        // SHOW_REPAYMENT.
        intent.putExtra(TSHybridWebViewController.SHOW_TICKETS_LIST, TSHybridWebViewController.SHOW_TICKETS_LIST)
        return intent
    }

    fun getRepaymentPanel(context: Context): Intent {
        val intent = Intent()
        intent.setClass(context, TSHybridWebViewController::class.java)
        intent.putExtra(TSHybridWebViewController.SHOW_REPAYMENT, TSHybridWebViewController.SHOW_REPAYMENT)
        return intent
    }

    fun getVersionName(): String {
        // The update field of the fixed map is included in the returned name.
        return version.getVersionWithUpdate()
    }

    private fun notifyController() {
        // Each notification path calls this right after update(), so the broadcast follows the
        // refresh request.
        NotificationCenter.dispatchEvent(NotificationCenter.NOTIFICATION_ACTION)
    }
}
