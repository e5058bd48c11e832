/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
