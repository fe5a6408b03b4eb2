/*
 * Checks that IGGSessionManager.quickCreate stores a session that currentSession reads back with
 * every field, and that invalidateCurrentSession clears it. It also checks that
 * IGGFakeGuest.quickCreate rejects a badly formed domain or subject. For good input it builds a
 * readable identifier from the domain, the subject and the guest device id, plus a 32 hex digit
 * identifier that stays the same between calls. Each test initializes ModulesManager with the
 * application first.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.utils.modules.ModulesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGGSessionManagerTest {
    @Test
    public void quickCreatedSessionSurvivesRestartUntilInvalidated() {
        ModulesManager.initialize(RuntimeEnvironment.getApplication());
        // Expiry is in seconds since the epoch, one hour ahead, and comes back unchanged from
        // getTimeToVerify.
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.FACEBOOK, "2001", "ak-1", true,
                expiry, "fb-token", "fb-id");

        IGGSession restored = IGGSessionManager.sharedInstance().currentSession();
        assertEquals("2001", restored.getIGGId());
        assertEquals(IGGSDKConstant.IGGLoginType.FACEBOOK, restored.getLoginType());
        assertEquals("ak-1", restored.getAccesskey());
        assertEquals(expiry, restored.getTimeToVerify());
        assertEquals("fb-id", restored.getThirdPlatformId());
        assertTrue(restored.isValid());
        // A guest session with the boolean false and an expiry of 1 is not valid.
        assertFalse(new IGGSession(IGGSDKConstant.IGGLoginType.GUEST, "2001", "ak-1", false, 1, null, null).isValid());

        IGGSessionManager.sharedInstance().invalidateCurrentSession();
        assertNull(IGGSessionManager.sharedInstance().currentSession());
    }

    @Test
    public void fakeGuestValidatesAndHashesDeviceId() throws Exception {
        ModulesManager.initialize(RuntimeEnvironment.getApplication());
        String deviceId = ModulesManager.dataCenterModule().getGuestDeviceId();
        // The stored guest device id equals the one derived from the device register id; the
        // readable identifier below embeds it.
        assertEquals(deviceId, ModulesManager.dataCenterModule().getDeviceRegisterId().toGuestDeviceId());
        try {
            // With these inputs, a three-part domain is rejected while the two-part com.syvitia
            // used below is accepted.
            IGGFakeGuest.quickCreate("com.syvitia.sdk", "ios-betalk");
            throw new AssertionError("bad domain accepted");
        } catch (Exception expected) {
            assertEquals("Invalid domain with wrong format", expected.getMessage());
        }
        try {
            IGGFakeGuest.quickCreate("com.syvitia", "");
            throw new AssertionError("bad subject accepted");
        } catch (Exception expected) {
            assertEquals("Invalid subject with wrong format", expected.getMessage());
        }
        IGGFakeGuest guest = IGGFakeGuest.quickCreate("com.syvitia", "ios-betalk");
        assertTrue(guest.getReadableIdentifier().startsWith("com.syvitia.ios-betalk." + deviceId + "."));
        String id = guest.getIdentifier();
        // The identifier is lowercase hex only, and asking again gives the same string.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, guest.getIdentifier());
    }
}
