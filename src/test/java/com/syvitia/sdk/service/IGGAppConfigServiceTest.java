/*
 * Loads the primary app config by name through IGGAppConfigService from the Backend. A successful
 * load returns the parsed config and the server time. Once the Backend is stopped, a load of the
 * same name fails but hands back a backup holding the copy from the earlier success. setUp resets
 * and starts the Backend, initializes ModulesManager and configures the game id before any load.
 * tearDown restarts the Backend because the test stops it.
 */
package com.syvitia.sdk.service;

import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGConfigurationBuilder;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class IGGAppConfigServiceTest {
    /**
     * Holds [config, time] after a success or [backup, time, exception] after a failure. The
     * array's length shows which callback ran.
     */
    private final AtomicReference<Object[]> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Backend.start();
        ModulesManager.initialize(RuntimeEnvironment.getApplication());
        IGGConfigurationManager.sharedInstance().configure(new IGGConfigurationBuilder().setGameId("1051029902").build());
    }

    @After
    public void tearDown() throws Exception {
        Backend.start();
    }

    private Object[] load(String name) throws Exception {
        // Cleared first so until waits for this call's callback rather than returning the last
        // result.
        result.set(null);
        new IGGAppConfigService().loadPrimaryConfig(name, new IGGAppConfigService.PrimaryAppConfigListener() {
            public void onAppConfigLoadFinished(IGGPrimaryAppConfig config, IGGEasternStandardTime time) {
                result.set(new Object[] {config, time});
            }

            public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backup, IGGEasternStandardTime time, IGGException e) {
                result.set(new Object[] {backup, time, e});
            }
        });
        return until(result::get);
    }

    @Test
    public void loadsConfigAndFallsBackToCachedCopy() throws Exception {
        Object[] loaded = load("server_config");
        IGGPrimaryAppConfig config = (IGGPrimaryAppConfig) loaded[0];
        // The raw string must hold the same JSON the Backend serves. Both sides are reparsed and
        // serialized so formatting differences do not matter.
        assertEquals(Backend.appConfigs.get("server_config").toString(), new JSONObject(config.getRawString()).toString());
        assertEquals("1", config.getAppRatingStatus());
        // The reported time must be within 5 units of Backend.now().
        assertTrue(Math.abs(((IGGEasternStandardTime) loaded[1]).getTimestamp() - Backend.now()) < 5);
        // The game id set in setUp must reach the server as the game_id parameter of the first
        // /appconf/get request.
        assertEquals("1051029902", Backend.requests("/appconf/get").get(0).param("game_id"));

        Backend.stop();
        Object[] failed = load("server_config");
        // The backup holds the raw string from the earlier successful load. This fallback
        // therefore depends on the first load in this test having run.
        assertEquals(config.getRawString(), ((IGGPrimaryAppConfigBackup) failed[0]).appConf.getRawString());
        assertTrue(((IGGEasternStandardTime) failed[1]).getTimestamp() > 0);
        // The failure wraps an underlying exception whose code is "4000".
        assertEquals("4000", ((IGGException) failed[2]).getUnderlyingException().getCode());

        // The Backend is still stopped, and this name was never loaded before, so the first
        // element (the backup) is expected to be null.
        assertNull(load("server_config_test")[0]);
    }
}
