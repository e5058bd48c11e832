/*
 * A player command that parses a material, a rarity and a plus level, rolls a new TCItem from
 * them, and adds the resulting stack to the player's inventory.
 */
package tc.trident.sync.items;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import tc.trident.sync.utils.TridentUtils;

/**
 * Usage: <material> <rarity> <plus>. Only a player may run it, with at least three arguments.
 */
public class TCItemCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Returning false makes Bukkit show the command's configured usage message.
        if (!(sender instanceof Player) || args.length < 3) return false;
        Player player = (Player) sender;

        String materialString = args[0];
        String rarityString = args[1];
        String plusString = args[2];

        Material material = Material.matchMaterial(materialString);
        if (material == null) {
            player.sendMessage(TridentUtils.addColors("#4cd137SurvivalTC &8» &cLütfen geçerli bir materyal seçiniz."));
            return false;
        }

        // An unknown rarity name makes valueOf throw IllegalArgumentException, and a non-numeric
        // plus makes Integer.valueOf throw NumberFormatException; neither is caught here.
        ItemRarity itemRarity= ItemRarity.valueOf(rarityString.toUpperCase());
        Integer plus = Integer.valueOf(plusString);
        TCItem tcItem = new TCItem(material, itemRarity, plus);
        // addItem returns any stacks that did not fit, and that result is not used here.
        player.getInventory().addItem(tcItem.asItemStack());

        return true;
    }
}
