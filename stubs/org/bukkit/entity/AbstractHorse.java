/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

import org.bukkit.inventory.AbstractHorseInventory;
import org.bukkit.inventory.InventoryHolder;

public interface AbstractHorse extends Vehicle, InventoryHolder, Tameable {
    @Override
    AbstractHorseInventory getInventory();
    void setJumpStrength(double strength);
}
