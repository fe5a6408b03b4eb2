/*
 * Error codes for the app rating flow: the player declined, the store lookup failed, or the
 * feedback failed.
 */
package com.syvitia.sdk.apprating.error

class IGGAppRatingErrorCode {
    companion object {
        /** The player declined to rate. */
        val APPRATING_ERROR_FOR_CANCEL: String = "190101"
        val APPRATING_ERROR_FOR_STORE: String = "190102"
        val APPRATING_ERROR_FOR_FEEDBACK: String = "190103"
    }
}
