package com.syvitia.sdk.account.socialcircle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A friend of the player on a social network, by the network's user id.
 */
public class IGGAcceptedNetworkUser {
    public String uniqueId;

    public IGGAcceptedNetworkUser(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * @return [{"unique_id": ...}, ...]
     */
    public static String convertArrayToJson(ArrayList<IGGAcceptedNetworkUser> users) {
        JSONArray array = new JSONArray();
        try {
            for (IGGAcceptedNetworkUser user : users) {
                array.put(new JSONObject().put("unique_id", user.uniqueId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
