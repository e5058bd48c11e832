/*
 * Example enchantment that raises melee damage: when a player attacks holding a custom item with
 * the "damage" enchantment, that enchantment's value is set as the event's damage bonus. It is
 * called through EnchantManager via its @EnchantHandler method.
 */
package tc.trident.sync.enchant.enchantments;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.enchant.EnchantHandler;
import tc.trident.sync.items.TCItem;
import tc.trident.sync.player.events.TridentEntityDamageEvent;

/**
 * Eklenebilecek örnek enchant
 */
public class DamageEnchantment extends Enchant {
    public DamageEnchantment() {
        // The key "damage" must match the key looked up below, or the bonus is never found.
        super("damage", "Hasar Artışı", "");
    }

    @Override
    @EnchantHandler
    public void onPlayerDamageEvent(final TridentEntityDamageEvent event) {
        if (event.getAttacker() instanceof Player) {
            final Player attacker = (Player) event.getAttacker();
            if (attacker == null) return;
            final ItemStack handitem = attacker.getInventory().getItemInMainHand();
            // Empty hands are skipped before building a TCItem.
            if (handitem == null || handitem.getType().isAir()) return;

            //Eldeki eşya TCItem ise hasar bonusu ver
            if (TCItem.isTcItem(handitem)) {
                final TCItem tcItem = new TCItem(handitem);

                // enchantın değerini al
                final Enchant enchant = TridentSync.getInstance().getItemManager().getEnchantManager().get("damage");
                if (tcItem.getEnchantments().containsKey(enchant)) {
                    final Double value = tcItem.getEnchantments().get(enchant);

                    //Hasar bonusunu verdik.
                    event.setDamageBonus(value);
                }
            }
        }
    }
}
