/*
 * Sends a player report to the report center's complain endpoint. The request is built from the
 * game id, the current session's access key and the IGGRuleViolation's fields. A gateway failure
 * whose base error code is "20" is rewrapped so that the backend's own code becomes the base error
 * code. Every other result reaches the listener unchanged.
 */
package com.syvitia.sdk.ingamereporting;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.ingamereporting.bean.IGGRuleViolation;
import com.syvitia.sdk.ingamereporting.listener.IGGInGameReportingListener;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reports a player to the report center; a refusal carries the backend's code as base error code
 * ("9": reported too often).
 */
public class IGGInGameReporting {
    public void report(IGGRuleViolation violation, final IGGInGameReportingListener listener) {
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        // With no session the key is sent as an empty string, and the call still goes out.
        parameters.put("access_key", session == null ? "" : session.getAccesskey());
        parameters.put("reported_igg_id", violation.getIGGID());
        parameters.put("nickname", violation.getNickname());
        parameters.put("content", violation.getContent());
        // Sent as its decimal string.
        parameters.put("type", String.valueOf(violation.getType()));
        new IGGSDKServiceCall().callGateway(APIGateway_API.REPORT_CENTER_REPORT_INFO_COMPLAIN_DO, parameters, "180101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // Example: an underlying exception with code "9" under base code "20" yields an
                // exception with the same code and base error code "9". That exception still
                // carries the underlying one.
                if (exception.isOccurred() && "20".equals(exception.getBaseErrorCode())) {
                    IGGException refused = exception.getUnderlyingException();
                    listener.onFinish(IGGException.exception(exception.getCode(), refused.getCode()).underlyingException(refused));
                } else {
                    listener.onFinish(exception);
                }
            }
        });
    }
}
