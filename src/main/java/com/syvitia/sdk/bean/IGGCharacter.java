/*
 * Holds a game character's id, name and level, all kept as text and set through setters.
 */
package com.syvitia.sdk.bean;

public class IGGCharacter {
    private String charId;
    private String charName;
    private String level;

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
