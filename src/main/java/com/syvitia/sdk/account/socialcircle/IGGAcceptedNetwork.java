package com.syvitia.sdk.account.socialcircle;

/**
 * A social network the player's friends come from, by name ("facebook", "googleplus").
 */
public class IGGAcceptedNetwork {
    public String name;

    public IGGAcceptedNetwork() {
    }

    public IGGAcceptedNetwork(String name) {
        this.name = name;
    }
}
