/*
 * Wraps device-based guest login. checkCandidate asks IGGLogin whether the current device is
 * bound, login signs in as a guest, and createAndLogin creates an account tied to the device and
 * logs in. Each method forwards to the IGGLogin given at construction and relays its callback to
 * the matching listener interface.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;

public class IGGGuestLoginScene {

    private IGGLogin iggLogin;

    public IGGGuestLoginScene(IGGLogin iggLogin) {
        this.iggLogin = iggLogin;
    }

    public void checkCandidate(final IGGGuestLoginCheckingListener listener) {
        this.iggLogin.checkDeviceHasBind(new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean hasBindInOtherGame) {
                // hasBindInOtherGame is dropped. The caller receives the error, bound flag and id
                // in a different argument order from IGGLogin's callback.
                listener.onComplete(e, hasBound, iggId);
            }
        });
    }

    public void login(final IGGGuestLoginListener listener) {
        this.iggLogin.loginAsGuest(new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * Same relay shape as login, but asks IGGLogin to create a device account first.
     */
    public void createAndLogin(final IGGGuestCreateAndLoginListener listener) {
        this.iggLogin.createAndLoginWithDevice(new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    public interface IGGGuestLoginCheckingListener {
        void onComplete(IGGException e, boolean hasBound, String iggId);
    }

    public interface IGGGuestLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

    public interface IGGGuestCreateAndLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

}
