/*
 * Resolves a named web page's address for the current player: each public method passes a page
 * name to url, which GETs the app config service's /appconf/urls with the game id and player id.
 * The response is read as a JSON object keyed by page name; an unsigned page, or any page when
 * nobody is logged in, is returned as is, while a signed one first fetches a web SSO token and
 * appends it as sso_token.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.IGGURLHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's web pages (customer service, live chat, forum) for the current player, from the app
 * config service; a page the backend marks "signed" gets the player's SSO token.
 */
public class IGGURLBundle {
    public interface IGGURLBundleListener {
        void onComplete(IGGException exception, String url);
    }

    private static final IGGURLBundle instance = new IGGURLBundle();

    public static IGGURLBundle sharedInstance() {
        return instance;
    }

    public void serviceURL(IGGURLBundleListener listener) {
        url("service", listener);
    }

    public void livechatURL(IGGURLBundleListener listener) {
        url("livechat", listener);
    }

    public void paymentLivechatURL(IGGURLBundleListener listener) {
        url("payment_livechat", listener);
    }

    public void forumURL(IGGURLBundleListener listener) {
        url("forum", listener);
    }

    private void url(final String name, final IGGURLBundleListener listener) {
        // The session is read once here and used again when the response arrives, even if the
        // player changes meanwhile.
        final IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        // With no session the player id parameter is sent empty.
        parameters.put("igg_id", session == null ? "" : session.getIGGId());
        new IGGSDKServiceCall().call(new IGGServiceRequest.Builder(IGGURLHelper.getAppConfigAPI() + "/appconf/urls")
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String responseBody) {
                        if (exception.isOccurred()) {
                            // Request errors become code 100101 carrying the base error code, with
                            // the original as underlying cause, and no URL.
                            listener.onComplete(IGGException.exception("100101", exception.getBaseErrorCode()).underlyingException(exception), null);
                            return;
                        }
                        try {
                            JSONObject page = new JSONObject(responseBody).getJSONObject(name);
                            final String url = page.getString("url");
                            // A missing signed flag counts as false.
                            if (!page.optBoolean("signed") || session == null) {
                                listener.onComplete(IGGException.noneException(), url);
                                return;
                            }
                            session.requestSSOTokenForWeb("IGGSDK_URL_BUNDLE", new IGGSession.IGGRequestSSOTokenForWebListener() {
                                @Override
                                public void onComplete(IGGException e, String ssoToken) {
                                    // Example: url a/help becomes a/help?sso_token=T, and
                                    // a/help?x=1 becomes a/help?x=1&sso_token=T; a token error
                                    // gives a null URL.
                                    listener.onComplete(e, e.isOccurred() ? null : url + (url.contains("?") ? "&" : "?") + "sso_token=" + ssoToken);
                                }
                            });
                        } catch (JSONException e) {
                            // A missing page or url field, or a body that is not JSON, gives code
                            // 100102 and no URL.
                            listener.onComplete(IGGException.exception("100102", "20").underlyingException(IGGException.exception("5001")), null);
                        }
                    }
                }).build());
    }
}
