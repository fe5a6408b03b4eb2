/*
 * Requests SMS verification codes from the legacy UMS service for binding, login,
 * login-and-create, and the two steps of changing the bound number. Every public method goes
 * through one private sender, and they differ only in the type string and whether a number is
 * given. The current session's access key is attached when a session exists. The listener receives
 * the remaining wait only on success.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Verification codes sent by SMS, on the legacy UMS service.
 */
public class IGGMobilePhoneNumberAuthentication {
    public interface SendVerificationCodeListener {
        void onComplete(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult result);
    }

    private void send(String phone, String type, final SendVerificationCodeListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("m_game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("type", type);
        // A null phone leaves the mobile field out of the request, as
        // sendVerificationCodeForChangeingCurrent does.
        if (phone != null) {
            parameters.put("mobile", phone);
        }
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        // With no session the access_key field is simply absent, unlike the email password change,
        // which sends an empty string.
        if (session != null) {
            parameters.put("access_key", session.getAccesskey());
        }
        new IGGSDKServiceCall().callUMS("/public/mobile/send_code?short_code=1", parameters, "113401", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject result) {
                // left_time reads as 0 through optInt when absent, and on failure the result is
                // null.
                listener.onComplete(exception, exception.isNone() ? new IGGMobilePhoneNumberVerficationCodeResult(result.optInt("left_time")) : null);
            }
        });
    }

    public void sendVerificationCodeForBinding(String phone, SendVerificationCodeListener listener) {
        send(phone, "binding", listener);
    }

    /** To the number bound to the current session, before changing it. */
    public void sendVerificationCodeForChangeingCurrent(SendVerificationCodeListener listener) {
        send(null, "changing_current", listener);
    }

    public void sendVerificationCodeForChangeingConfirm(String phone, SendVerificationCodeListener listener) {
        send(phone, "changing_confirm", listener);
    }

    public void sendVerificationCodeForLogin(String phone, SendVerificationCodeListener listener) {
        send(phone, "login", listener);
    }

    public void sendVerificationCodeForLoginAndCreate(String phone, SendVerificationCodeListener listener) {
        send(phone, "login_and_create", listener);
    }
}
