/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();
    InventoryType getType();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    boolean contains(ItemStack item, int amount);
    void remove(ItemStack item);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    void clear();
}
