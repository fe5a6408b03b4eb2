/*
 * Fluent builder over one IGGConfiguration: every setter writes a field of that instance and
 * returns the builder so calls chain, and build hands back that same instance.
 */
package com.syvitia.sdk;

public class IGGConfigurationBuilder {
    /**
     * Created with the builder, so fields never set keep Java defaults: null references and false
     * flags.
     */
    private final IGGConfiguration configuration = new IGGConfiguration();

    public IGGConfigurationBuilder setAppId(String appId) {
        configuration.appId = appId;
        return this;
    }

    public IGGConfigurationBuilder setFamily(String family) {
        configuration.family = family;
        return this;
    }

    public IGGConfigurationBuilder setPaymentKey(String paymentKey) {
        configuration.paymentKey = paymentKey;
        return this;
    }

    public IGGConfigurationBuilder setGameId(String gameId) {
        configuration.gameId = gameId;
        return this;
    }

    public IGGConfigurationBuilder setSecretKey(String secretKey) {
        configuration.secretKey = secretKey;
        return this;
    }

    public IGGConfigurationBuilder setRegionalCenter(String regionalCenter) {
        configuration.regionalCenter = regionalCenter;
        return this;
    }

    /**
     * dataCenter is one of the IGGIDC values SND, TW or EU, or null when unset.
     */
    public IGGConfigurationBuilder setDataCenter(IGGSDKConstant.IGGIDC dataCenter) {
        configuration.dataCenter = dataCenter;
        return this;
    }

    public IGGConfigurationBuilder setChinaMainland(boolean chinaMainland) {
        configuration.chinaMainland = chinaMainland;
        return this;
    }

    public IGGConfigurationBuilder setSwitchHttps(boolean switchHttps) {
        configuration.switchHttps = switchHttps;
        return this;
    }

    public IGGConfigurationBuilder setComplianceReviewConfiguration(String complianceReviewConfiguration) {
        configuration.complianceReviewConfiguration = complianceReviewConfiguration;
        return this;
    }

    public IGGConfigurationBuilder setGameDelegate(IGGGameDelegate gameDelegate) {
        configuration.gameDelegate = gameDelegate;
        return this;
    }

    /**
     * No copy is made: setters called after build change the returned configuration, and building
     * twice returns the same object. IGGConfigurationManager.configure may also fill in its game
     * delegate.
     */
    public IGGConfiguration build() {
        return configuration;
    }
}
