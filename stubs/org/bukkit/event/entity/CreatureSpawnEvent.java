/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * The reason is dropped here; Bukkit stores it for getSpawnReason.
     */
    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) { super(spawnee); }

    public enum SpawnReason { NATURAL, BREEDING, SPAWNER_EGG, COMMAND, CUSTOM, DEFAULT }
}
