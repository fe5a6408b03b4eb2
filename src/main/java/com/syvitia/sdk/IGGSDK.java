package com.syvitia.sdk;

/**
 * Entry of the SDK: the current Kungfu.
 */
public class IGGSDK {
    private static Kungfu kungfu = new Kungfu();

    public static synchronized Kungfu kungfu() {
        return kungfu;
    }

    /**
     * Destroys the current Kungfu and makes a new one for the game.
     */
    public static synchronized void reset(String gameId) {
        kungfu.onDestroy();
        kungfu = new Kungfu();
        kungfu.switchGameId(gameId);
    }
}
