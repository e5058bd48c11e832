/*
 * Handles the private-message command: a player names a receiver and a message, and the text is
 * sent to that receiver through a Redis channel rather than delivered on this server. The command
 * itself and the static processCommand are kept apart, so the checks and sending can also be
 * started without a command sender. The checks run in a fixed order (argument count, self-target,
 * online status), and each failure tells the player and returns early. Tab completion offers the
 * online player names for the first argument only.
 */
package tc.trident.sync.chat.commands;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tc.trident.sync.TridentSync;
import tc.trident.sync.playerlist.PlayerListManager;
import tc.trident.sync.sound.SoundManager;
import tc.trident.sync.utils.TridentUtils;

public class PrivateMessageCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only by tab completion; processCommand is static and reaches the plugin through
     * TridentSync.getInstance() instead.
     */
    private final TridentSync plugin;

    public PrivateMessageCommand(final TridentSync plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Returning false makes Bukkit show the command's usage text, so a console sender gets
        // that instead of a message.
        if (!(commandSender instanceof Player))
            return false;
        
        final Player player = (Player) commandSender;
        processCommand(player, args);
        
        // Always true for players, because processCommand sends its own usage message when
        // arguments are missing.
        return true;
    }

    public static void processCommand(final Player player, final String[] args) {
        // At least two arguments are needed: the receiver name plus one or more words of message.
        if (args.length < 2) {
            player.sendMessage(TridentUtils.language("msg-command-usage"));
            return;
        }

        final String reciverName = args[0];
        // The name match ignores case, so "/msg STEVE hi" from Steve is still refused.
        if (reciverName.equalsIgnoreCase(player.getName())) {
            player.sendMessage(TridentUtils.language("you-cannot-message-yourself"));
            SoundManager.playSound(player, Sound.BLOCK_ANVIL_LAND, 1.0f, 1.0f);
            return;
        }

        // Online status comes from the shared player list, so a receiver on another server still
        // counts as online.
        if (!TridentSync.getInstance().getPlayerListManager().isOnline(reciverName)) {
            player.sendMessage(TridentUtils.language("player-is-not-online").replace("%name%", reciverName));
            SoundManager.playSound(player, Sound.BLOCK_ANVIL_LAND, 1.0f, 1.0f);
            return;
        }

        // Every argument after the name is joined with single spaces, e.g. ["Steve","hi","there"]
        // gives "hi there".
        final String message = StringUtils.join(Arrays.copyOfRange(args, 1, args.length), " ");
        final String reciverMessage = TridentUtils.language("msg-format-reciver").replace("%sender%", player.getName()).replace("%message%", message);
        final String senderMessage = TridentUtils.language("msg-format-sender").replace("%reciver%", reciverName).replace("%message%", message);

        // The receiver's text is fully formatted here, so whoever reads the channel only has to
        // show it to the named player; the sender UUID travels with it.
        final PlayerListManager.PrivateMessage privateMessage = new PlayerListManager.PrivateMessage(reciverName, reciverMessage, player.getUniqueId());
        TridentSync.getInstance().getRedis().getChannel("sPlayerPrivateMessage", PlayerListManager.PrivateMessage.class).sendMessage(privateMessage);
        
        // The sender's confirmation is shown right after publishing, whether or not the receiver
        // actually gets it.
        player.sendMessage(senderMessage);
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 1) return plugin.getPlayerListManager().getOnlinePlayers();
        else return Collections.emptyList();
    }
}
