/* CMI stand-in (README: stubs): the members TridentSync calls. */
package com.Zrips.CMI.Containers;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CMIUser {
    private final Set<UUID> ignored = ConcurrentHashMap.newKeySet();
    private volatile boolean teleportToggled;

    public boolean isIgnoring(UUID uuid) { return ignored.contains(uuid); }
    public void addIgnore(UUID uuid) { ignored.add(uuid); }
    public boolean isTeleportToggled() { return teleportToggled; }
    public void setTeleportToggled(boolean state) { teleportToggled = state; }
}
