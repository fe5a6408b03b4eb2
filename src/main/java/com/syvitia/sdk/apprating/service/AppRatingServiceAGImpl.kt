/*
 * Implements the rating service over two backends. requestDistributorAppStore does a GET on the
 * app config API's distributor path and parses a store from the reply. feedback sends the score
 * through the gateway's report center call. On success the store lookup passes the received none
 * exception and the store on to its listener.
 */
package com.syvitia.sdk.apprating.service

import com.syvitia.sdk.apprating.IGGDistributorAppStore
import com.syvitia.sdk.apprating.IGGFeedbackResultListener
import com.syvitia.sdk.apprating.error.IGGAppRatingErrorCode
import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.service.helper.APIGateway_API
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall
import com.syvitia.sdk.utils.common.IGGURLHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Store lookup from the app config service, feedback to the report center.
 */
class AppRatingServiceAGImpl : AppRatingService {
    override fun requestDistributorAppStore(gameId: String, distributor: String, listener: IGGAppRatingServiceListener) {
        val parameters = hashMapOf("game_id" to gameId, "distributor" to distributor)
        IGGSDKServiceCall().call(
            IGGServiceRequest.Builder(IGGURLHelper.getAppConfigAPI() + "/appconf/distributor")
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener { exception, responseBody ->
                    if (exception.isOccurred) {
                        // Transport or server failures are wrapped under 190102 and keep the
                        // original base code. For example, a failure with base 32 reads 190102-32
                        // followed by its cause in brackets.
                        listener.onResponse(IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_STORE, exception.baseErrorCode).underlyingException(exception), null)
                    } else {
                        try {
                            // The body must be a JSON object with the fields name, bundle_id and
                            // web_url, and a missing field throws JSONException.
                            val store = JSONObject(responseBody)
                            listener.onResponse(exception, IGGDistributorAppStore(store.getString("name"), store.getString("bundle_id"), store.getString("web_url")))
                        } catch (e: JSONException) {
                            // A body that can't be parsed is reported with a null store as
                            // 190102-20(5001).
                            listener.onResponse(IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_STORE, "20").underlyingException(IGGException.exception("5001")), null)
                        }
                    }
                }.build()
        )
    }

    override fun feedback(gameId: String, iggId: String, score: Int, problemType: Int, feedbackContent: String, listener: IGGFeedbackResultListener) {
        val parameters = hashMapOf(
            "game_id" to gameId, "igg_id" to iggId, "score" to score.toString(),
            "type" to problemType.toString(), "content" to feedbackContent
        )
        // score and type travel as decimal text, and 190103 is passed as this call's error code.
        // The response body is ignored, so the listener gets only the exception.
        IGGSDKServiceCall().callGateway(APIGateway_API.REPORT_CENTER_REPORT_INFO_SCORE_DO, parameters, IGGAppRatingErrorCode.APPRATING_ERROR_FOR_FEEDBACK) { exception, _ ->
            listener.onComplete(exception)
        }
    }
}
