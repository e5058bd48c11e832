/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), DROPPER(9), FURNACE(3), WORKBENCH(10), CRAFTING(5), ENCHANTING(2), BREWING(5), PLAYER(41),
    ENDER_CHEST(27), ANVIL(3), BEACON(1), HOPPER(5);

    private final int size;

    InventoryType(int defaultSize) { size = defaultSize; }

    public int getDefaultSize() { return size; }

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }
}
