/*
 * Holds a fixed position and facing, and builds a new Bukkit Location for it on each call, always
 * in the first world the server lists, so that world must already be loaded.
 */
package tc.trident.sync.warp;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A named point of a SPAWN server, in its main world.
 */
public class Warp {

    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Warp(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public Location getLocation() {
        return new Location(Bukkit.getWorlds().get(0), x, y, z, yaw, pitch);
    }
}
