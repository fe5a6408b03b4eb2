/*
 * Sends email verification codes, changes and resets email passwords through legacy UMS endpoints,
 * and remembers the last email entered. Each request starts from the same map of configured game
 * id and email, adds its own fields, and passes an endpoint path and a per-endpoint code string to
 * IGGSDKServiceCall.callUMS. Results reach the caller only through its listener. The history email
 * is kept in its own SharedPreferences file, reached through the context given to the constructor.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Verification codes and passwords of email accounts, on the legacy UMS service.
 */
public class IGGAccountEmailAuthentication {
    /**
     * This file is separate from the session prefs and holds only the history email.
     */
    private static final String PREFS = "igg_sdk_email";

    public enum IGGCandidateState {
        UNAVAIABLE, AVALIABLE, AVALIABLE_BOUND_IN_OTHER_GAME
    }

    private final Context context;

    public IGGAccountEmailAuthentication(Context context) {
        this.context = context;
    }

    /**
     * These UMS calls send the game id as m_game_id, whereas the gateway calls in this package
     * send game_id.
     */
    private static HashMap<String, String> parameters(String email) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("m_game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("email", email);
        return parameters;
    }

    /**
     * The three public senders differ only in this type string: reset, binding or creating.
     */
    private void sendVerificationCode(String email, String type, final IGGEmailVerficationCodeSenderListener listener) {
        HashMap<String, String> parameters = parameters(email);
        parameters.put("type", type);
        new IGGSDKServiceCall().callUMS("/public/email/send_code?short_code=1", parameters, "113101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject result) {
                // A result is built only on success, and left_time becomes 0 through optInt when
                // the response omits it. On failure the listener gets null.
                listener.onSend(exception, exception.isNone() ? new IGGEmailVerficationCodeSenderResult(result.optInt("left_time")) : null);
            }
        });
    }

    public void sendVerificationCodeForReset(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode(email, "reset", listener);
    }

    public void sendVerificationCodeForBinding(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode(email, "binding", listener);
    }

    public void sendVerificationCodeForCreating(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode(email, "creating", listener);
    }

    /**
     * Sets a new password for the email bound to the current session.
     */
    public void modifyEmailPassword(String email, String newPassword, final IGGEmailPasswordModifyListener listener) {
        HashMap<String, String> parameters = parameters(email);
        // With no current session, an empty string is sent as access_key; the field is not left
        // out.
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        parameters.put("access_key", session == null ? "" : session.getAccesskey());
        parameters.put("password", newPassword);
        new IGGSDKServiceCall().callUMS("/public/email/modify_password?short_code=1", parameters, "113201", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject result) {
                listener.onResult(exception);
            }
        });
    }

    /**
     * Sets a new password with a verification code sent for resetting.
     */
    public void resetEmailPassword(String email, String newPassword, String code, final IGGEmailPasswordResetListener listener) {
        // No access key is sent, only email, code and password, so this call does not need a
        // current session.
        HashMap<String, String> parameters = parameters(email);
        parameters.put("password", newPassword);
        parameters.put("code", code);
        new IGGSDKServiceCall().callUMS("/public/email/reset_password?short_code=1", parameters, "113301", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject result) {
                listener.onResult(exception);
            }
        });
    }

    public void setHistoryEmail(String email) {
        // apply updates the in-memory prefs at once and writes to disk in the background, so
        // getHistoryEmail sees the new value immediately.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("history_email", email).apply();
    }

    public String getHistoryEmail() {
        // Returns null until a history email has been stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("history_email", null);
    }
}
