/* CMI stand-in (README: stubs): the members TridentSync calls. */
package com.Zrips.CMI;

public class CMI {
    private static final CMI INSTANCE = new CMI();
    private final PlayerManager playerManager = new PlayerManager();

    public static CMI getInstance() { return INSTANCE; }

    public PlayerManager getPlayerManager() { return playerManager; }
}
