/*
 * An inventory provider whose init and update place nothing, so the menu it backs opens as an
 * empty chest; the static open method builds that menu and shows it to one player under the id
 * seyisMenu.
 */
package tc.trident.sync.horse.menus;

import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import org.bukkit.entity.Player;

import tc.trident.sync.TridentSync;
import tc.trident.sync.utils.TridentUtils;

public class SeyisMenu implements InventoryProvider {

    private final TridentSync plugin;
    public SeyisMenu(TridentSync plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init(Player player, InventoryContents inventoryContents) {


    }

    @Override
    public void update(Player player, InventoryContents inventoryContents) {

    }

    /**
     * Each call builds a new SmartInventory with a fresh provider that carries the plugin;
     * size(3,9) gives three rows of nine slots, and addColors translates the colour codes in the
     * title.
     */
    public static void open(Player p, TridentSync plugin) {
        SmartInventory.builder()
                .id("seyisMenu")
                .provider(new SeyisMenu(plugin))
                .size(3,9)
                .title(TridentUtils.addColors("&0Seyis Menü"))
                .build()
                .open(p);
    }
}
