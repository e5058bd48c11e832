/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();
    public abstract String getTitle();

    public ItemStack getCursor() { return getPlayer().getItemOnCursor(); }

    public Inventory getInventory(int rawSlot) {
        // Any negative slot gives null here; Bukkit returns null only for -1 and the outside slot,
        // and throws on other out-of-range slots.
        if (rawSlot < 0) return null;
        int topSize = getType() == InventoryType.CRAFTING ? 5 : getTopInventory().getSize();
        return rawSlot < topSize ? getTopInventory() : getBottomInventory();
    }

    /** The slot index inside the inventory that getInventory(rawSlot) gives. */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 5) return rawSlot;
            if (rawSlot < 9) return 44 - rawSlot;
            if (rawSlot == 45) return 40;
            top = 9;
        } else if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }
}
