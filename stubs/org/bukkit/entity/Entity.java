/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.CreatureSpawnEvent;

public interface Entity extends CommandSender {
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    int getEntityId();
    boolean teleport(Location location);
    void remove();
    boolean isDead();
    List<Entity> getPassengers();
    boolean setPassenger(Entity passenger);
    Entity getVehicle();
    CreatureSpawnEvent.SpawnReason getEntitySpawnReason();
}
