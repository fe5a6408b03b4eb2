package com.syvitia.sdk;

public class IGGConfigurationManager {
    private static final IGGConfigurationManager instance = new IGGConfigurationManager();
    private IGGConfiguration configuration = new IGGConfiguration();

    public static IGGConfigurationManager sharedInstance() {
        return instance;
    }

    public IGGConfiguration configuration() {
        return configuration;
    }

    /**
     * Takes the built configuration; a game delegate set earlier stays when the new one has none.
     */
    public void configure(IGGConfiguration newConfiguration) {
        if (newConfiguration.gameDelegate == null) {
            newConfiguration.gameDelegate = configuration.gameDelegate;
        }
        configuration = newConfiguration;
    }
}
