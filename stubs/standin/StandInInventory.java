/* Paper 1.16.5 stand-in (README: stubs): chest, player and horse inventories. */
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    final ItemStack[] items;
    final InventoryType type;
    final String title;

    StandInInventory(InventoryType type, int size, String title) {
        this.items = new ItemStack[size];
        this.type = type;
        this.title = title;
    }

    /** The slots that addItem, contains and remove look at. */
    int storageSize() { return items.length; }

    @Override
    public int getSize() { return items.length; }
    @Override
    public InventoryType getType() { return type; }
    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                    ItemStack here = items[slot];
                    if (pass == 0 ? here == null || !here.isSimilar(stacks[i]) : here != null) continue;
                    int room = stacks[i].getMaxStackSize() - (here == null ? 0 : here.getAmount());
                    int moved = Math.min(room, amount);
                    if (moved <= 0) continue;
                    ItemStack stack = stacks[i].clone();
                    stack.setAmount(moved + (here == null ? 0 : here.getAmount()));
                    items[slot] = stack;
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = items[i] == null ? null : items[i].clone();
        return contents;
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override
    public boolean contains(ItemStack item, int amount) {
        if (item == null) return false;
        for (int i = 0; i < storageSize() && amount > 0; i++) {
            if (item.equals(items[i])) amount--;
        }
        return amount <= 0;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < storageSize(); i++) {
            if (item.equals(items[i])) items[i] = null;
        }
    }

    /** Takes each stack's amount from the similar stacks, first slot first; what is not found is left over. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null || !items[slot].isSimilar(stacks[i])) continue;
                int taken = Math.min(amount, items[slot].getAmount());
                amount -= taken;
                if (taken == items[slot].getAmount()) items[slot] = null;
                else items[slot].setAmount(items[slot].getAmount() - taken);
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public void clear() { java.util.Arrays.fill(items, null); }

    /** 0-8 the hotbar, 9-35 the rest, 36-39 boots to helmet, 40 the off hand. */
    static class Player extends StandInInventory implements PlayerInventory {
        private int held;

        Player() { super(InventoryType.PLAYER, 41, "Inventory"); }

        @Override
        int storageSize() { return 36; }
        @Override
        public ItemStack getHelmet() { return items[39]; }
        @Override
        public ItemStack getChestplate() { return items[38]; }
        @Override
        public ItemStack getLeggings() { return items[37]; }
        @Override
        public ItemStack getBoots() { return items[36]; }
        @Override
        public ItemStack getItemInMainHand() { return items[held] == null ? new ItemStack(Material.AIR) : items[held]; }
        @Override
        public int getHeldItemSlot() { return held; }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            held = slot;
        }
    }

    /** Slot 0 the saddle, 1 the armour. */
    static class Horse extends StandInInventory implements HorseInventory {
        Horse() { super(InventoryType.CHEST, 2, "Horse"); }

        @Override
        public ItemStack getSaddle() { return items[0]; }
        @Override
        public void setSaddle(ItemStack stack) { setItem(0, stack); }
    }
}
