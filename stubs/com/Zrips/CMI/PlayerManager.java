/* CMI stand-in (README: stubs): the members TridentSync calls. */
package com.Zrips.CMI;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

import com.Zrips.CMI.Containers.CMIUser;

public class PlayerManager {
    private final Map<UUID, CMIUser> users = new ConcurrentHashMap<>();

    public CMIUser getUser(UUID uuid) { return users.computeIfAbsent(uuid, id -> new CMIUser()); }

    public CMIUser getUser(Player player) { return getUser(player.getUniqueId()); }
}
