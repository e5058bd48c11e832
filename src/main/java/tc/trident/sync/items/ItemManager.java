/*
 * Creates the EnchantManager when the plugin builds this manager and hands out that one instance.
 */
package tc.trident.sync.items;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.EnchantManager;

public class ItemManager {

    private final EnchantManager enchantManager;

    public ItemManager(TridentSync plugin) {
        enchantManager = new EnchantManager(plugin);
    }

    public EnchantManager getEnchantManager() {
        return enchantManager;
    }
}
