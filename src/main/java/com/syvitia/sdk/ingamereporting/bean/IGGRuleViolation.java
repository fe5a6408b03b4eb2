/*
 * Plain holder of one report's target player, nickname, text and type. IGGInGameReporting copies
 * every field into the request.
 */
package com.syvitia.sdk.ingamereporting.bean;

/**
 * A report of a player who broke the game's rules.
 */
public class IGGRuleViolation {
    private String content;
    private String iggId;
    private String nickname;
    /**
     * Sent as its decimal string, and is 0 when never set.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIGGID() {
        return iggId;
    }

    public void setIGGID(String iggId) {
        this.iggId = iggId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
