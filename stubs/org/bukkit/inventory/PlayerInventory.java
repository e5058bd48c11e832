/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    ItemStack getItemInMainHand();
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
}
