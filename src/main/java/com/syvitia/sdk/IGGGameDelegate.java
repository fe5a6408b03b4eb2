package com.syvitia.sdk;

import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

/**
 * What the game tells the SDK about the player.
 */
public interface IGGGameDelegate {
    IGGCharacter getCharacter();

    IGGServerInfo getServerInfo();
}
