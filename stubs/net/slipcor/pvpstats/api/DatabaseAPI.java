/* PvPStats stand-in (README: stubs): the members TridentSync calls. */
package net.slipcor.pvpstats.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class DatabaseAPI {
    private static final Map<String, Integer> KILLS = new ConcurrentHashMap<>();

    private DatabaseAPI() {}

    /**
     * Kills are only counted in memory here and logged; PvPStats records them in its database.
     */
    public static void AkilledB(OfflinePlayer attacker, OfflinePlayer victim) {
        int kills = KILLS.merge(attacker.getName(), 1, Integer::sum);
        Bukkit.getLogger().info("[PvPStats] " + attacker.getName() + " killed " + victim.getName() + " (kills: " + kills + ")");
    }
}
