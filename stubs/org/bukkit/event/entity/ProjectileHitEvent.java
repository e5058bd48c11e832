/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;

public class ProjectileHitEvent extends EntityEvent {
    /**
     * hitEntity is discarded, unlike Bukkit's getHitEntity.
     */
    public ProjectileHitEvent(Projectile projectile, Entity hitEntity) { super(projectile); }

    @Override
    public Projectile getEntity() { return (Projectile) entity; }
}
