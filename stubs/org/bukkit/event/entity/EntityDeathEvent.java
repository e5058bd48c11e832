/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    private final List<ItemStack> drops;

    /**
     * droppedExp is discarded here, unlike Bukkit, which keeps it for getDroppedExp.
     */
    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops, int droppedExp) {
        super(entity);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() { return drops; }
}
