/*
 * Builds the smithing upgrade menu for one item: it shows a preview of the item one level higher,
 * an information panel and a confirm button. All three take their values from the smithing config.
 * The price and chance come from the level being reached, and the enchantment bonus comes from the
 * item's rarity and type. Clicking confirm closes the menu, then checks money and item, charges
 * the player, takes the item and rolls against the chance. The upgraded item is handed back a
 * second later, and on a failed roll the item is lost.
 */
package tc.trident.sync.demirci;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.items.TCItem;
import tc.trident.sync.sound.SoundManager;
import tc.trident.sync.utils.TridentUtils;
import tc.trident.sync.utils.YamlItem;

public class ItemUpgradeMenu implements InventoryProvider {


    TridentSync plugin;

    DemirciManager demirciManager;

    /**
     * The exact stack the menu was opened for, later used both to confirm the player still holds
     * it and to remove it.
     */
    ItemStack itemToUpgrade;

    public ItemUpgradeMenu(TridentSync plugin, ItemStack itemToUpgrade) {
        this.plugin = plugin;
        this.demirciManager = plugin.getDemirciManager();
        this.itemToUpgrade = itemToUpgrade;
    }


    @Override
    public void init(Player player, InventoryContents contents) {
        // Works on a copy built from the stack, so the preview can be changed without touching the
        // held item.
        TCItem upgradedItem = new TCItem(itemToUpgrade);
        upgradedItem.setPlus(upgradedItem.getPlus() + 1);
        // The bonus is looked up by upper-cased rarity then type, e.g.
        // "upgrades.rarity.EPIC.SWORD", and is added once to every enchantment.
        double itemUpgradeValue = TridentSync.getDemirciConfig().getDouble("upgrades.rarity." + upgradedItem.getItemRarity().toString().toUpperCase() + "." + upgradedItem.getItemType().toString().toUpperCase());

        for (Enchant enchant : upgradedItem.getEnchantments().keySet()) {
            Double value = upgradedItem.getEnchantments().get(enchant);
            value = value + itemUpgradeValue;
            // Replacing values of keys that already exist does not change the key set, so writing
            // back while iterating it is allowed.
            upgradedItem.getEnchantments().put(enchant, value);
        }

        // The price and chance are read for the new level, e.g. an item at +2 previews +3 and
        // reads "upgrades.levels.3.price".
        int nextLevelPrice = TridentSync.getDemirciConfig().getInt("upgrades.levels." + upgradedItem.getPlus() + ".price");
        int nextLevelChance = TridentSync.getDemirciConfig().getInt("upgrades.levels." + upgradedItem.getPlus() + ".chance");

        contents.set(1, 4, ClickableItem.empty(upgradedItem.asItemStack()));

        YamlItem informationItem = new YamlItem("menu.information-item", TridentSync.getDemirciConfig());
        informationItem.replaceLore("%price%", TridentUtils.formatNumber(nextLevelPrice));
        informationItem.replaceLore("%chance%", TridentUtils.percentColor(nextLevelChance) + nextLevelChance + "%");

        contents.set(1, 2, ClickableItem.empty(informationItem.complete()));

        YamlItem confirmItem = new YamlItem("menu.confirm-item", TridentSync.getDemirciConfig());
        confirmItem.replaceLore("%price%", TridentUtils.formatNumber(nextLevelPrice));
        confirmItem.replaceLore("%chance%", TridentUtils.percentColor(nextLevelChance) + nextLevelChance + "%");
        confirmItem.replaceLore("%upgrade-percent%", "+" + itemUpgradeValue);

        // The price, chance and preview item are all captured when the menu opens, so the click
        // uses those values even if the config changes afterwards.
        contents.set(1, 6, ClickableItem.of(confirmItem.complete(), e -> {
            player.closeInventory();

            double playerBalance = plugin.getVaultHook().getEconomy().getBalance(player);
            if (playerBalance >= nextLevelPrice) {
                // The inventory is checked again because the player may have moved or dropped the
                // item while the menu was open.
                if (player.getInventory().contains(itemToUpgrade, 1)) {
                    EconomyResponse response = plugin.getVaultHook().getEconomy().withdrawPlayer(player, nextLevelPrice);
                    if (response.transactionSuccess()) {
                        // The item is removed before the roll, so a failed roll destroys it and
                        // the money is kept.
                        player.getInventory().removeItem(itemToUpgrade);

                        // A roll in 0–100 at or below the chance succeeds, e.g. a chance of 60
                        // passes on any roll up to 60.
                        if (TridentUtils.randDouble(0.0, 100.0) <= nextLevelChance) {
                            SoundManager.playSound(player, Sound.BLOCK_ANVIL_USE, 1.0f, 1.0f);
                            // The reward waits 20 ticks, so it arrives after the anvil sound; the
                            // level in the message comes from the preview copy.
                            Bukkit.getScheduler().runTaskLater(plugin, bukkitTask -> {
                                player.getInventory().addItem(upgradedItem.asItemStack());
                                player.sendMessage(TridentUtils.language("successfully-upgraded").replace("%seviye%", upgradedItem.getPlus() + ""));
                            }, 20L);
                        } else {
                            SoundManager.playSound(player, Sound.BLOCK_ANVIL_DESTROY, 1.0f, 1.0f);
                            Bukkit.getScheduler().runTaskLater(plugin, bukkitTask -> player.sendMessage(TridentUtils.language("upgrade-failed")), 20L);
                        }
                    } else player.sendMessage(TridentUtils.language("not-enough-money"));
                } else player.sendMessage(TridentUtils.language("upgrade-item-lost"));
            } else player.sendMessage(TridentUtils.language("not-enough-money"));
        }));
    }

    /**
     * Nothing in the menu changes while it is open, so no per-tick refresh is needed.
     */
    @Override
    public void update(Player player, InventoryContents inventoryContents) {

    }
}
