package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.account.IGGSession;

/**
 * What the social circle needs of the game: the device, the signing key, a context and the player.
 */
public interface IGGSocialCircleCompatProxy {
    String getDeviceId();

    String getPrivateKey();

    Context getContext();

    IGGSession playerSession();
}
