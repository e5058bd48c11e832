/*
 * Keeps the network-wide player list in step over Redis. Each join or quit on this server is
 * published as "name;SERVER_NAME" on sPlayerJoin or sPlayerQuit. Each message received updates
 * PlayerListManager's list and its map from names to servers. The constructor subscribes, so
 * messages sent before an instance exists are not seen.
 */
package tc.trident.sync.playerlist;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import tc.trident.sync.TridentSync;

/**
 * Publishes this server's joins and quits as "name;SERVER_NAME", and keeps PlayerListManager in
 * step with every server's.
 */
public class PlayerListListener implements Listener {

    private final TridentSync plugin;

    public PlayerListListener(TridentSync plugin) {
        this.plugin = plugin;
        plugin.getRedis().getChannel("sPlayerJoin", String.class).newAgent().addListener((agent, message) -> {
            // A Minecraft name cannot contain ";", so part 0 is the player and part 1 is the
            // server: "Steve;survival1" adds Steve on survival1.
            String[] player = message.split(";");
            plugin.getPlayerListManager().addPlayer(player[0]);
            // put replaces the older server, so a player who moves between servers stays mapped to
            // the latest join.
            plugin.getPlayerListManager().getPlayerServers().put(player[0], player[1]);
        });
        plugin.getRedis().getChannel("sPlayerQuit", String.class).newAgent().addListener((agent, message) -> {
            String[] player = message.split(";");
            // A move's quit can arrive after the new server's join; that one is ignored.
            if (player[1].equals(plugin.getPlayerListManager().getPlayerServers().get(player[0]))) {
                plugin.getPlayerListManager().removePlayer(player[0]);
                plugin.getPlayerListManager().getPlayerServers().remove(player[0]);
            }
        });
    }

    @EventHandler
    public void playerJoinEvent(PlayerJoinEvent e) {
        plugin.getRedis().getChannel("sPlayerJoin", String.class).sendMessage(e.getPlayer().getName() + ";" + TridentSync.SERVER_NAME);
    }

    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent e) {
        plugin.getRedis().getChannel("sPlayerQuit", String.class).sendMessage(e.getPlayer().getName() + ";" + TridentSync.SERVER_NAME);
    }
}
