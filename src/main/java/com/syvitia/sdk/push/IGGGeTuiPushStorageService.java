package com.syvitia.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the GeTui registration needs across starts: client id, IGG id and game id.
 */
public class IGGGeTuiPushStorageService {
    private static final String PREFS = "igg_sdk_getui_push";
    private final SharedPreferences prefs;

    public IGGGeTuiPushStorageService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setRegId(String regId) {
        prefs.edit().putString("reg_id", regId).commit();
    }

    public String currentIGGId() {
        return prefs.getString("igg_id", "");
    }

    public void setIGGId(String iggId) {
        prefs.edit().putString("igg_id", iggId).commit();
    }

    public String currentGameId() {
        return prefs.getString("game_id", "");
    }

    public void setGameId(String gameId) {
        prefs.edit().putString("game_id", gameId).commit();
    }
}
