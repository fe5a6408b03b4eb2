package com.syvitia.tsh.unread

import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders
import com.syvitia.sdk.service.request.general.ILegacyServiceClient
import com.syvitia.sdk.utils.factory.Factory
import com.syvitia.tsh.TSHUnreadMessageCountCallback
import com.syvitia.tsh.common.ServiceUrls
import com.syvitia.tsh.compact.TSHCompactProxyManager
import org.json.JSONObject

/**
 * Asks the ticket service how many replies the current player has not read, and hands the count
 * to the callback on the main thread.
 */
class UnreadCountManager private constructor() {
    companion object {
        private val instance = UnreadCountManager()

        fun sharedInstance(): UnreadCountManager = instance
    }

    private var callback: TSHUnreadMessageCountCallback? = null

    fun setCallback(callback: TSHUnreadMessageCountCallback) {
        this.callback = callback
    }

    fun update() {
        val proxy = TSHCompactProxyManager.sharedInstance().tshCompactProxy ?: return
        val parameters = hashMapOf("game_id" to (proxy.getGameId() ?: ""), "igg_id" to (proxy.getIGGID() ?: ""))
        Factory.serviceFactory().createService().getRequest(ServiceUrls.getUnreadMessagesUrl(), parameters, null,
            IGGDefaultRequestHeaders(), object : ILegacyServiceClient.GetRequestWithETagListener {
                override fun onFinished(exception: com.syvitia.sdk.error.IGGException, isSourceUpdate: Boolean, retETag: String?, retBody: String?) {
                    if (exception.isNone && retBody != null) {
                        callback?.onResult(JSONObject(retBody).optInt("count"))
                    }
                }
            })
    }
}
