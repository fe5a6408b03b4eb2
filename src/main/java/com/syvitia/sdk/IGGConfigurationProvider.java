/*
 * Immutable bundle of the game's SDK settings: the application, game id, secret key, payment key
 * and delegate come from the constructor, and the remaining getters return fixed values.
 */
package com.syvitia.sdk;

import android.app.Application;

/**
 * The game's settings for the SDK.
 */
public class IGGConfigurationProvider {
    private final Application application;
    private final String gameId;
    private final String secretKey;
    private final String paymentKey;
    private final IGGGameDelegate gameDelegate;

    public IGGConfigurationProvider(Application application, String gameId, String secretKey, String paymentKey, IGGGameDelegate gameDelegate) {
        this.application = application;
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.paymentKey = paymentKey;
        this.gameDelegate = gameDelegate;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The app id is the game id; no separate value is kept.
     */
    public String getAppId() {
        return gameId;
    }

    /**
     * Family, regional center and compliance configuration are constant empty strings.
     */
    public String getFamily() {
        return "";
    }

    public String getGameId() {
        return gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getRegionalCenter() {
        return "";
    }

    /**
     * Data center is always SND, and mainland and HTTPS switching are always off, whatever the
     * constructor received.
     */
    public IGGSDKConstant.IGGIDC getDataCenter() {
        return IGGSDKConstant.IGGIDC.SND;
    }

    public String getComplianceReviewConfiguration() {
        return "";
    }

    public boolean isChinaMainland() {
        return false;
    }

    public boolean isSwitchHttps() {
        return false;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }
}
