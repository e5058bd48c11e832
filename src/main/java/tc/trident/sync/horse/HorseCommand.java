/*
 * Handles the horse command by building a SmartInventory menu whose contents come from HorseMenu
 * and opening it for the sending player. Returning false for a non-player sender lets Bukkit show
 * the command's usage message.
 */
package tc.trident.sync.horse;

import fr.minuskube.inv.SmartInventory;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import tc.trident.sync.horse.menus.HorseMenu;
import tc.trident.sync.utils.TridentUtils;

public class HorseCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
            @NotNull String label, @NotNull String[] args) {
        // Opens a 3-row by 9-column (27-slot) menu with id horseMenu. Only a player may run this
        // command.
        if (!(sender instanceof Player)) return false;
        // A new SmartInventory and a new HorseMenu provider are built each time the command runs.
        SmartInventory.builder()
                .id("horseMenu")
                .provider(new HorseMenu())
                .size(3, 9)
                .title(TridentUtils.addColors("&0Benim Atım"))
                .build()
                .open((Player) sender);
        return true;
    }
}
