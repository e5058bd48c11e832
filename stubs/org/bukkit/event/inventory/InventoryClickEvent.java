/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final InventoryAction action;

    /**
     * click is discarded here, unlike Bukkit, where getClick returns it.
     */
    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click, InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.action = action;
    }

    public InventoryType.SlotType getSlotType() { return slotType; }
    public int getSlot() { return getView().convertSlot(rawSlot); }
    public Inventory getClickedInventory() { return getView().getInventory(rawSlot); }
    public ItemStack getCursor() { return getView().getCursor(); }
    public InventoryAction getAction() { return action; }
}
