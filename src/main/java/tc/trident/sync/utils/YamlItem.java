/*
 * Reads the material, name and lore at one config path and lets callers replace placeholders in
 * the lore. complete then builds an ItemStack with the coloured name and lore. replaceLore changes
 * the stored lore, so every replacement must come before complete, and a later complete shows the
 * replaced text.
 */
package tc.trident.sync.utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A menu item from a config section with "material", "name" and "lore"; placeholders in the lore
 * are replaced before complete().
 */
public class YamlItem {

    private final Material material;
    private final String name;
    private final List<String> lore;

    public YamlItem(String path, ConfigurationSection config) {
        material = Material.matchMaterial(config.getString(path + ".material"));
        name = config.getString(path + ".name");
        lore = config.getStringList(path + ".lore");
    }

    public void replaceLore(String placeholder, String value) {
        // Edits the stored lines in place: replacing "{level}" with "3" turns "Level {level}" into
        // "Level 3" on each line that contains it.
        lore.replaceAll(line -> line.replace(placeholder, value));
    }

    public ItemStack complete() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(TridentUtils.addColors(name));
        meta.setLore(TridentUtils.addColors(lore));
        item.setItemMeta(meta);
        return item;
    }
}
