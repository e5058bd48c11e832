/* NBT-API stand-in (README: stubs): the members TridentSync calls; works on its own clone of the item. */
package de.tr7zw.nbtapi;

import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

import standin.StandInItemMeta;

public class NBTItem extends NBTCompound {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        super(null, null);
        this.item = item.clone();
    }

    @Override
    Map<String, Object> read() { return ((StandInItemMeta) item.getItemMeta()).tags; }

    @Override
    void write(Consumer<Map<String, Object>> change) {
        StandInItemMeta meta = (StandInItemMeta) item.getItemMeta();
        change.accept(meta.tags);
        item.setItemMeta(meta);
    }

    public ItemStack getItem() { return item.clone(); }
}
