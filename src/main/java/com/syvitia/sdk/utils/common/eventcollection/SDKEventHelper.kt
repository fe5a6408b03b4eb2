/*
 * Forwards SDK failure and diagnostic events to one lazily created internal event collection. Each
 * payload is wrapped in an IGGInternalEvent and pushed with no escalation and crucial importance.
 * Every entry point lives on the companion and is synchronized on it, so lazy creation and pushing
 * happen one caller at a time. The SSO-token helper builds a JSON payload and routes it through
 * the JSON overload of logEvent.
 */
package com.syvitia.sdk.utils.common.eventcollection

import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.util.LogUtils
import org.json.JSONObject

internal class SDKEventHelper private constructor() {

    internal companion object {

        const val TAG = "SDKEventHelper"

        /**
         * Created by whichever method runs first and reused afterwards. Because it is a settable
         * var, other code can replace it or null it, after which the next call creates a fresh
         * one.
         */
        var collection: IGGInternalEventCollection? = null

        @Synchronized fun sdkAPIFailedEvent(value: SDKEvent) {
            if (collection == null) {
                collection = IGGInternalEventCollection()
            }
            // The payload is taken from toJson() before sensitiveData() is called and is logged
            // through a second toJson() call, so the order of these three lines decides what each
            // of them sees.
            val event = IGGInternalEvent("sdk.api.failed", value.toJson())
            LogUtils.d(TAG,value.toJson().toString())
            value.sensitiveData()
            collection?.pushWithPlanB(event, IGGEventEscalation.NONE, IGGEventImportance.CRUCIAL)
        }


        @Synchronized fun logEvent (name: String, value: SDKEvent) {
            if (collection == null) {
                collection = IGGInternalEventCollection()
            }

            val event = IGGInternalEvent(name, value.toJson())
            collection?.pushWithPlanB(event, IGGEventEscalation.NONE, IGGEventImportance.CRUCIAL)
        }
        /**
         * Sends the exception's code and baseErrorCode under the given module tag. Any exception
         * while building or pushing is caught and logged rather than thrown to the caller.
         */
        @Synchronized fun logSSOTokenFailedEvent (exception: IGGException, tag: String) {
            val obj = JSONObject()
            try {
                obj.put("module", tag)
                obj.put("code", exception.code)
                obj.put("msg", exception.baseErrorCode)

                logEvent("sdk.accout.ssotoken.failover.failed", obj)
            } catch (e: Exception) {
                LogUtils.e("IGGSession", "", e)
            }
        }
        /**
         * Reached from logSSOTokenFailedEvent while the companion's monitor is already held, which
         * works because JVM monitors are reentrant.
         */
        @Synchronized fun logEvent (name: String, value: JSONObject) {
            if (collection == null) {
                collection = IGGInternalEventCollection()
            }
            val event = IGGInternalEvent(name, value)
            collection?.pushWithPlanB(event, IGGEventEscalation.NONE, IGGEventImportance.CRUCIAL)
        }
    }
}
