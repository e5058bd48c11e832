/*
 * Builds the horse menu from the player's data in PlayerManager. Only the first horse in the list
 * is shown, as an information item, a hunger item and a summon button. The summon button closes
 * the menu, checks the horse's hunger and deducts the cost, then spawns the horse. update is
 * empty, so the items keep the values read when the menu opened.
 */
package tc.trident.sync.horse.menus;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import java.util.List;

import org.bukkit.entity.Player;

import tc.trident.sync.TridentSync;
import tc.trident.sync.horse.HorseUtils;
import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.utils.TridentUtils;

/**
 * The player's first horse: its information, its hunger, and the item that summons it. A player
 * with no horse sees the menu empty.
 */
public class HorseMenu implements InventoryProvider {

    @Override
    public void init(Player player, InventoryContents contents) {
        List<TCHorse> horses = TridentSync.getInstance().getPlayerManager().getPlayerData(player.getName()).getHorses();
        if (horses.isEmpty()) return;
        TCHorse horse = horses.get(0);

        contents.set(1, 2, ClickableItem.empty(HorseUtils.horseItem(horse)));
        contents.set(1, 4, ClickableItem.empty(HorseUtils.hungerItem(horse)));
        // Summoning costs "at-sistemi.yemek-tuketimi.cagirma" of the horse's hunger.
        contents.set(1, 6, ClickableItem.of(HorseUtils.summonItem(), e -> {
            player.closeInventory();
            int cost = TridentSync.getConfiguration().getInt("at-sistemi.yemek-tuketimi.cagirma");
            // Hunger equal to the cost is enough: with hunger 10 and cost 10 the horse spawns and
            // its hunger drops to 0.
            if (horse.getHunger() < cost) {
                player.sendMessage(TridentUtils.addColors("#4cd137SurvivalTC &8» &cAtınız çağrılamayacak kadar aç."));
                return;
            }
            horse.setHunger(horse.getHunger() - cost);
            horse.spawnHorse(player);
        }));
    }

    @Override
    public void update(Player player, InventoryContents contents) {

    }
}
