package com.syvitia.sdk.apprating

import com.syvitia.sdk.error.IGGException

interface IGGAppRatingResultListener {
    fun onComplete(exception: IGGException)
}

interface IGGFeedbackResultListener {
    fun onComplete(exception: IGGException)
}

interface IGGFeedbackWebPageURLResultListener {
    fun onResult(url: String)
}

/**
 * What a player who did not like the game says: a score, a problem type and text.
 */
class IGGAppRatingFeedback(val score: Int, val type: Int, val content: String)
