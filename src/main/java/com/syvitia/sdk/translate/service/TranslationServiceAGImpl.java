package com.syvitia.sdk.translate.service;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.IGGURLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Translation on the API gateway. Failures keep the transport code (4000, 6000, 5000, 5001) or
 * carry the backend's error code, for IGGTranslator to map.
 */
public class TranslationServiceAGImpl implements TranslationService {
    private final String gameId;
    private final String sourceLanguage;
    private final String targetLanguage;
    private final int detect;

    /**
     * @param sourceLanguage null when the source language is detected
     * @param detect 1 to detect the source language
     */
    public TranslationServiceAGImpl(String gameId, String sourceLanguage, String targetLanguage, int detect) {
        this.gameId = gameId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.detect = detect;
    }

    private interface Reply {
        void onData(JSONObject data) throws JSONException;

        void onFailed(IGGException exception);
    }

    private void request(String texts, int code, final Reply reply) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", gameId);
        parameters.put("source", sourceLanguage == null ? "" : sourceLanguage);
        parameters.put("target", targetLanguage);
        parameters.put("detect", String.valueOf(detect));
        parameters.put("type", String.valueOf(code));
        parameters.put("texts", texts);
        new IGGSDKServiceCall().call(new IGGServiceRequest.Builder(IGGURLHelper.getAPIGateway(APIGateway_API.COMMOM_TRANSLATION_GET))
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String responseBody) {
                        if (exception.isOccurred()) {
                            reply.onFailed(exception);
                            return;
                        }
                        try {
                            JSONObject body = new JSONObject(responseBody);
                            int error = body.getJSONObject("error").getInt("code");
                            if (error != 0) {
                                reply.onFailed(IGGException.exception(String.valueOf(error), "20"));
                                return;
                            }
                            reply.onData(body.getJSONObject("data"));
                        } catch (JSONException e) {
                            reply.onFailed(IGGException.exception("5001", "20"));
                        }
                    }
                }).build());
    }

    private static HashMap<String, String> translation(JSONObject json) {
        HashMap<String, String> translation = new HashMap<String, String>();
        translation.put("text", json.optString("text"));
        translation.put("lang", json.optString("lang"));
        return translation;
    }

    @Override
    public void translate(String texts, int timeoutMs, int code, final TranslateListener listener) {
        request(texts, code, new Reply() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONArray translations = data.getJSONArray("translations");
                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < translations.length(); i++) {
                    list.add(translation(translations.getJSONObject(i)));
                }
                listener.onTranslated(list);
            }

            @Override
            public void onFailed(IGGException exception) {
                listener.onFailed(exception);
            }
        });
    }

    @Override
    public void translateForNameTexts(String namedTexts, int timeoutMs, int code, final TranslateForNameTextsListener listener) {
        request(namedTexts, code, new Reply() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                JSONObject translations = data.getJSONObject("translations");
                HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
                for (Iterator<String> names = translations.keys(); names.hasNext(); ) {
                    String name = names.next();
                    map.put(name, translation(translations.getJSONObject(name)));
                }
                listener.onTranslated(map);
            }

            @Override
            public void onFailed(IGGException exception) {
                listener.onFailed(exception);
            }
        });
    }
}
