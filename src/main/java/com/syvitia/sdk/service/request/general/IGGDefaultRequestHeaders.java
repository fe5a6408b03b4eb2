package com.syvitia.sdk.service.request.general;

import com.syvitia.sdk.IGGConfigurationManager;

import java.util.HashMap;

/**
 * The headers every SDK request carries.
 */
public class IGGDefaultRequestHeaders extends HashMap<String, String> {
    public IGGDefaultRequestHeaders() {
        put("User-Agent", "IGGSDK/Android");
        String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        if (gameId != null) {
            put("X-Game-Id", gameId);
        }
    }
}
