/*
 * Example enchantment tied to armor: whenever a player's armor changes, the stored player data
 * recomputes that player's maximum health. It is called through EnchantManager via its
 * @EnchantHandler method.
 */
package tc.trident.sync.enchant.enchantments;

import org.bukkit.Bukkit;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.enchant.EnchantHandler;
import tc.trident.sync.player.ArmorChangeEvent;
import tc.trident.sync.player.PlayerData;

/**
 * Eklenebilecek örnek enchant
 */
public class MaximumHealthEnchantment extends Enchant {
    public MaximumHealthEnchantment() {
        super("maximumHealth", "Maksimum Can", "❤");
    }

    @Override
    @EnchantHandler
    public void onArmorChange(final ArmorChangeEvent event) {

        // Player data is looked up by name once on the event thread, and the scheduled task reuses
        // that reference.
        final PlayerData playerData = TridentSync.instance.getPlayerManager().getPlayerData(event.getPlayer().getName());

        // The recalculation runs 3 ticks later on an asynchronous task rather than during the
        // armor event.
        Bukkit.getScheduler().runTaskLaterAsynchronously(TridentSync.instance, new Runnable() {
            @Override
            public void run() {
                playerData.calculatePlayersMaxHealth();
            }
        }, 3L);
    }
}
