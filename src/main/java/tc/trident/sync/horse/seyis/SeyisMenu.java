/*
 * The static open method builds a three-row, nine-column menu under the id seyisMenu, but backs it
 * with a HorseMenu provider. The slots are therefore filled by HorseMenu, since this class's init
 * and update place nothing. The title is colour-translated by addColors before display, and the
 * plugin argument is not passed on to the provider.
 */
package tc.trident.sync.horse.seyis;

import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import org.bukkit.entity.Player;

import tc.trident.sync.TridentSync;
import tc.trident.sync.horse.menus.HorseMenu;
import tc.trident.sync.utils.TridentUtils;

public class SeyisMenu implements InventoryProvider {

    @Override
    public void init(Player player, InventoryContents inventoryContents) {


    }

    @Override
    public void update(Player player, InventoryContents inventoryContents) {

    }

    public static void open(Player p, TridentSync plugin) {
        SmartInventory.builder()
                .id("seyisMenu")
                .provider(new HorseMenu())
                .size(3,9)
                .title(TridentUtils.addColors("&0Seyis: &7Ahır"))
                .build()
                .open(p);
    }
}
