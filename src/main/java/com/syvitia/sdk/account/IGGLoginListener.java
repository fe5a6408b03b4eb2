/*
 * Callback interface for a finished login, given the error outcome and the session.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

public interface IGGLoginListener {
    void onLoginFinished(IGGException exception, IGGSession session);
}
