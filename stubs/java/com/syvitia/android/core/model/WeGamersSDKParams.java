/*
 * Stand-in for the WeGamers community SDK (a community service that can't be had here).
 */
package com.syvitia.android.core.model;

public class WeGamersSDKParams {
    private String gameAccountId;
    private String nickName;
    private int skinType;
    private boolean landscape;
    private String sdkId;
    private String sessionkey;

    public String getGameAccountId() {
        return gameAccountId;
    }

    public void setGameAccountId(String gameAccountId) {
        this.gameAccountId = gameAccountId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }
}
