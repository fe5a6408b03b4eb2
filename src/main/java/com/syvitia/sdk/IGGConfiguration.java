/*
 * Plain holder of SDK settings; its fields are package-private so the builder, the manager and
 * IGGSDKFundamental in this package write them directly, while outside code reads only the game
 * id, secret key and mainland flag.
 */
package com.syvitia.sdk;

/**
 * The SDK's configuration, built by IGGConfigurationBuilder and held by IGGConfigurationManager.
 */
public class IGGConfiguration {
    String appId;
    String family;
    String paymentKey;
    String gameId;
    String secretKey;
    String regionalCenter;
    IGGSDKConstant.IGGIDC dataCenter;
    boolean chinaMainland;
    boolean switchHttps;
    String complianceReviewConfiguration;
    IGGGameDelegate gameDelegate;

    public String getGameId() {
        return gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }
}
