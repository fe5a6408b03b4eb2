package com.syvitia.sdk.agreementsigning

/**
 * The player's agreement to the game's policies, shown as the primary config's inform type says.
 */
class IGGAgreementSigning(val informType: Int) {
    companion object {
        /** Ask as soon as possible. */
        val INFORM_TYPE_ASAP: Int = 1
    }
}
