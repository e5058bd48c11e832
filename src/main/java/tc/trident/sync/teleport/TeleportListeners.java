/*
 * Runs the per-server side of cross-server /tpa through two Redis channel subscribers, plus two
 * Bukkit event handlers that guard teleport countdowns. The constructor subscribes to
 * sTeleportRequest and sTeleportResponse at once. On the receiver's server, a request either
 * prompts the player or is denied immediately when CMI reports teleport toggled; a task 200 ticks
 * later denies it if the same request is still stored. On the requester's server, a response tells
 * the requester the outcome, starts a 3-second countdown teleport when accepted, and clears the
 * request keys. The move and click handlers look up the player's name in TeleportManager's
 * teleportingPlayers map.
 */
package tc.trident.sync.teleport;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Containers.CMIUser;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;

import tc.trident.sync.TridentSync;
import tc.trident.sync.server.Server;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.sound.SoundManager;
import tc.trident.sync.utils.TridentUtils;

public class TeleportListeners implements Listener {
    private final TridentSync plugin;

    public TeleportListeners(TridentSync plugin) {
        this.plugin = plugin;
        teleportResponseEvent();
        teleportRequestEvent();
    }

    @EventHandler
    public void playerMoveEvent(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        if (plugin.getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            Location locTo = event.getTo();
            Location locFrom = event.getFrom();

            // Compares whole-block coordinates only. Turning the head, or moving from x 10.2 to
            // 10.8 (both block 10), keeps the countdown; stepping into block 11 cancels it.
            if (locTo.getBlockX() != locFrom.getBlockX() || locTo.getBlockY() != locFrom.getBlockY() || locTo.getBlockZ() != locFrom.getBlockZ()) {
                TeleportManager.cancelTeleportation(player);
            }
        }
    }

    @EventHandler
    public void disabledFunction(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player) {
            Player player = (Player) event.getWhoClicked();
            // While a countdown runs, any inventory click closes the inventory and cancels the
            // click.
            if (plugin.getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
                player.closeInventory();
                event.setCancelled(true);
            }
        }
    }

    public void teleportResponseEvent() {
        plugin.getRedis().getChannel("sTeleportResponse", TeleportResponse.class).newAgent().addListener((channelAgent, response) -> {
            // Acts only when the requester is online on this server; otherwise the message is
            // ignored here.
            if (Bukkit.getPlayerExact(response.getRequester()) != null) {
                Player requester = Bukkit.getPlayerExact(response.getRequester());
                if (response.isAccepted()) {
                    requester.sendMessage(TridentUtils.language("tpa-request-accepted-requester").replace("%name%", response.reciver));
                    SoundManager.playSound(requester, Sound.BLOCK_NOTE_BLOCK_COW_BELL, 1f, 1f);
                    // targetServer is the server that answered, which is the receiver's server, so
                    // the countdown ends in a local or a cross-server teleport as needed.
                    TeleportManager.teleportPlayerToPlayer(requester, response.reciver, response.targetServer, 3);
                } else {
                    requester.sendMessage(TridentUtils.language("tpa-request-denied-requester").replace("%name%", response.reciver));
                    SoundManager.playSound(requester, Sound.BLOCK_NOTE_BLOCK_COW_BELL, 1f, 1f);
                }
                // Clears both Redis keys for this pair whether the answer was yes or no. The
                // delayed timeout on the receiver's side then finds no request and sends nothing.
                plugin.getTeleportManager().removeRequest(response.requester);
            }
        });
    }

    public void teleportRequestEvent() {
        // Requests reuse TeleportResponse as their payload, with isAccepted false and targetServer
        // set to the requester's server.
        plugin.getRedis().getChannel("sTeleportRequest", TeleportResponse.class).newAgent().addListener((channelAgent, response) -> {
            if (Bukkit.getPlayerExact(response.getReciver()) != null) {
                Player reciver = Bukkit.getPlayerExact(response.getReciver());
                CMIUser cmiUser = CMI.getInstance().getPlayerManager().getUser(reciver);
                // The receiver has teleports toggled in CMI, so this server answers with a denial
                // at once and the player never sees the prompt.
                if (cmiUser != null && cmiUser.isTeleportToggled()) {
                    TeleportResponse teleportResponse = new TeleportResponse(response.requester, response.reciver, ServerManager.thisServer, false);
                    plugin.getRedis().getChannel("sTeleportResponse", TeleportResponse.class).sendMessage(teleportResponse);
                    return;
                }
                reciver.sendMessage(TridentUtils.language("tpa-request-message").replace("%name%", response.requester));
                SoundManager.playSound(reciver, Sound.BLOCK_NOTE_BLOCK_COW_BELL, 1f, 1f);
                // 200 ticks is 10 seconds at 20 ticks per second. If the stored request still
                // names this requester then, a denial is published, and the requester's server
                // turns it into the denied message and key cleanup.
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    @Override
                    public void run() {
                        if (plugin.getTeleportManager().hasTpaRequest(response.reciver, response.requester)) {
                            TeleportResponse teleportResponse = new TeleportResponse(response.requester, response.reciver, ServerManager.thisServer, false);
                            plugin.getRedis().getChannel("sTeleportResponse", TeleportResponse.class).sendMessage(teleportResponse);
                        }
                    }
                }, 200L);
            }
        });
    }

    /**
     * Message body for both channels. targetServer is always the sending server: the requester's
     * server on a request, the receiver's server on a response.
     */
    public static class TeleportResponse {
        private boolean isAccepted;
        private final Server targetServer;
        private final String requester;
        private final String reciver;

        public TeleportResponse(String requester, String reciver, Server targetServer, boolean isAccepted) {
            this.isAccepted = isAccepted;
            this.reciver = reciver;
            this.requester = requester;
            this.targetServer = targetServer;
        }

        public Server getTargetServer() {
            return targetServer;
        }

        public String getReciver() {
            return reciver;
        }

        public String getRequester() {
            return requester;
        }

        public boolean isAccepted() {
            return isAccepted;
        }

        /**
         * The only mutable field, so an instance can be flipped between denial and acceptance
         * after construction.
         */
        public void setAccepted(boolean accepted) {
            isAccepted = accepted;
        }
    }

    /**
     * Holds only the requester and receiver names, with no server and no answer.
     */
    public static class TeleportRequest {
        private final String requester;
        private final String reciver;

        public TeleportRequest(String requester, String reciver) {
            this.reciver = reciver;
            this.requester = requester;
        }

        public String getReciver() {
            return reciver;
        }

        public String getRequester() {
            return requester;
        }

    }
}
