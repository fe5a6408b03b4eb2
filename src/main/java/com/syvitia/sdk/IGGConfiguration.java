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

    public String getAppId() {
        return appId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }
}
