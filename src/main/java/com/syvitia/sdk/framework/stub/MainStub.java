package com.syvitia.sdk.framework.stub;

import android.app.Application;

import com.syvitia.sdk.IGGConfigurationProvider;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.utils.modules.ModulesManager;

/**
 * Holds the SDK's module instances for one Kungfu.
 */
public class MainStub {
    public static class InstanceStub {
        private final IGGLogin iggLogin = new IGGLogin();
        private final IGGAccountManagementGuideline guideline = new IGGAccountManagementGuideline(iggLogin);
        private final IGGEventCollection eventCollection = new IGGEventCollection();

        public IGGLogin getIGGLogin() {
            return iggLogin;
        }

        public IGGAccountManagementGuideline getIGGAccountManagementGuideline() {
            return guideline;
        }

        public IGGEventCollection getIGGEventCollection() {
            return eventCollection;
        }
    }

    private InstanceStub instanceStub;

    public void onCreate(Application application) {
        ModulesManager.initialize(application);
        instanceStub = new InstanceStub();
    }

    public void onDestroy() {
        instanceStub = null;
    }

    /**
     * Called once a player is logged in; every module of this SDK is already up from onCreate, so
     * none waits for it.
     */
    public void onStartUp(IGGConfigurationProvider provider) {
    }

    public InstanceStub instanceStub() {
        return instanceStub;
    }
}
