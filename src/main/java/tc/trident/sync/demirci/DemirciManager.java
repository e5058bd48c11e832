/*
 * Opens the item upgrade menu for the item the player holds in the main hand, once it is known to
 * be a TC item. The held stack is handed to ItemUpgradeMenu, and the menu title comes from
 * demirci.yml.
 */
package tc.trident.sync.demirci;

import fr.minuskube.inv.SmartInventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import tc.trident.sync.TridentSync;
import tc.trident.sync.items.TCItem;
import tc.trident.sync.utils.TridentUtils;

/**
 * The blacksmith: upgrades the TC item in the player's main hand.
 */
public class DemirciManager {

    private final TridentSync plugin;

    public DemirciManager(TridentSync plugin) {
        this.plugin = plugin;
    }

    public void openUpgradeMenu(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        // Air is tested first, so isTcItem never sees an empty hand; either failure sends the
        // no-item-to-upgrade message.
        if (item.getType().isAir() || !TCItem.isTcItem(item)) {
            player.sendMessage(TridentUtils.language("no-item-to-upgrade"));
            return;
        }
        SmartInventory.builder()
                .id("itemUpgradeMenu")
                .provider(new ItemUpgradeMenu(plugin, item))
                .size(3, 9)
                .title(TridentUtils.addColors(TridentSync.getDemirciConfig().getString("menu.title")))
                .build()
                .open(player);
    }
}
