/*
 * Describes a suggested player by IGG id, with one Connection per network that links them. Each
 * Connection carries that network and the player's nickname there. Both outer fields stay null
 * until their setters run.
 */
package com.syvitia.sdk.account.socialcircle;

import java.util.List;

/**
 * A player the player may know, and the networks through which.
 */
public class IGGSocialCircleSuggestion {
    public static class Connection {
        private final IGGAcceptedNetwork network;
        private final String nickname;

        public Connection(IGGAcceptedNetwork network, String nickname) {
            this.network = network;
            this.nickname = nickname;
        }

        public IGGAcceptedNetwork getNetwork() {
            return network;
        }

        public String getNickname() {
            return nickname;
        }
    }

    private String iggId;
    /**
     * Null until setConnections is called, and the list is stored as given rather than copied.
     */
    private List<Connection> connections;

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public List<Connection> getConnections() {
        return connections;
    }

    public void setConnections(List<Connection> connections) {
        this.connections = connections;
    }
}
