/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): the Graph "me"
 * request answers the id of the user the token was issued for, on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.signin.SignInTokens;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = token == null ? null : SignInTokens.verify("facebook", token.getToken());
                if (userId == null) {
                    callback.onCompleted(null, new GraphResponse("Invalid OAuth access token.", 400));
                    return;
                }
                try {
                    callback.onCompleted(new JSONObject().put("id", userId).put("name", userId), new GraphResponse(null, 200));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(e.getMessage(), 500));
                }
            }
        });
    }
}
