package tc.trident.sync.warp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

import tc.trident.sync.TridentSync;
import tc.trident.sync.server.ServerType;

/**
 * Warps by name, from data.yml's "warps" section. A SPAWN server publishes the names on
 * "sWarpListSync" at start, so the other servers know them (SyncListeners.sDataConfigSync).
 */
public class WarpManager {

    private final Map<String, Warp> warps = new HashMap<>();

    public WarpManager(TridentSync plugin) {
        ConfigurationSection section = TridentSync.getData().getConfigurationSection("warps");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                warps.put(name, new Warp(section.getDouble(name + ".x"), section.getDouble(name + ".y"), section.getDouble(name + ".z"),
                        (float) section.getDouble(name + ".yaw"), (float) section.getDouble(name + ".pitch")));
            }
        }
        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
            plugin.getRedis().getChannel("sWarpListSync", Set.class).sendMessage(new HashSet<>(warps.keySet()));
        }
    }

    public Map<String, Warp> getWarps() {
        return warps;
    }
}
