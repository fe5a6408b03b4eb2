/*
 * Callback interface that hands over a session when it expires.
 */
package com.syvitia.sdk.account;

public interface IGGLoginDelegate {
    void onSessionExpired(IGGSession session);
}
