package com.syvitia.sdk.apprating

import com.syvitia.sdk.IGGConfigurationManager
import com.syvitia.sdk.account.IGGSessionManager

/**
 * App rating compatibility proxy
 */
internal class IGGAppRatingDefaultCompatProxy: IGGAppRatingCompatProxy {

    /**
     * The current game ID.
     */
    override fun getGameId(): String {
        // Read from the shared configuration on every call, so later configuration changes are
        // picked up.
        return IGGConfigurationManager.sharedInstance().configuration().gameId
    }

    /**
     * The current IGG ID.
     */
    override fun getIGGId(): String {
        // With no current session, the IGG ID and access key fall back to empty strings instead of
        // null.
        return IGGSessionManager.sharedInstance().currentSession()?.getIGGId() ?: ""
    }

    /**
     * The Access Key.
     */
    override fun getAccessKey(): String {
        return IGGSessionManager.sharedInstance().currentSession()?.accesskey ?: ""
    }
}
