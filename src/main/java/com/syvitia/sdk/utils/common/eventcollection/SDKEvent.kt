package com.syvitia.sdk.utils.common.eventcollection

import org.json.JSONObject

/**
 * An event the SDK reports about itself; sensitiveData() names what must not be logged.
 */
internal abstract class SDKEvent {
    abstract fun toJson(): JSONObject

    abstract fun sensitiveData(): JSONObject
}
