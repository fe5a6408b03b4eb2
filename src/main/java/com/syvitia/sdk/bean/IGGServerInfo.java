/*
 * Holds the numeric id of a game server, set through setServerId.
 */
package com.syvitia.sdk.bean;

public class IGGServerInfo {
    private int serverId;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
