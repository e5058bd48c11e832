/*
 * Wires this server into the cross-server Redis channels and keeps the synced-player set current.
 * The constructor subscribes listeners for join requests, connection responses, warp-name sync,
 * private messages, broadcasts and remote commands. A transfer runs as a handshake: the target
 * server answers sPlayerJoinRequest with a response, and the server still holding the player,
 * seeing them in the connecting set, sends them over. Bukkit join and quit handlers add and remove
 * names in the synced set that SyncBlockListeners consults.
 */
package tc.trident.sync.sync;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Containers.CMIUser;

import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import tc.trident.sync.TridentSync;
import tc.trident.sync.playerlist.PlayerListManager;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.sound.SoundManager;
import tc.trident.sync.sync.connection.ConnectionRequest;
import tc.trident.sync.sync.connection.ConnectionResponse;
import tc.trident.sync.utils.TridentUtils;
import tc.trident.sync.warp.Warp;

public class SyncListeners implements Listener {

    private final TridentSync plugin;

    public SyncListeners(TridentSync plugin){
        this.plugin = plugin;
        sPlayerJoinRequest();
        sPlayerConnectionResponse();
        sDataConfigSync();
        playerPrivateMessageEvent();
        broadcastListener();
        syncCommandEvent();
    }

    /**
     * A null targetServer reaches every server; otherwise only the server whose name matches,
     * ignoring case, shows it. A non-null messages list wins over message. With message "Hi" and
     * messages ["a","b"], only a and b are broadcast; with both null, nothing is sent.
     */
    public void broadcastListener(){
        plugin.getRedis().getChannel("sGlobalBroadcast",SyncManager.BroadcastMessage.class)
                .newAgent().addListener((agent, message) -> {
                    // runTask defers the broadcast to the main server thread on the next tick.
                    Bukkit.getServer().getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            if(message.targetServer != null){
                                if(!TridentSync.SERVER_NAME.equalsIgnoreCase(message.targetServer)){
                                    return;
                                }
                            }
                            if(message.message != null && message.messages == null) {
                                Bukkit.broadcastMessage(TridentUtils.addColors(message.message));
                            }else if (message.messages != null){
                                for(String msg : message.messages){
                                    Bukkit.broadcastMessage(TridentUtils.addColors(msg));
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Only the server named in the request reacts. It stores the request under the player name,
     * replacing any earlier one, and always answers canConnect true, so the response is published
     * to every listening server.
     */
    public void sPlayerJoinRequest(){
        plugin.getRedis().getChannel("sPlayerJoinRequest", ConnectionRequest.class)
                .newAgent().addListener((agent, connectionRequest) -> {
            if(connectionRequest.getServerName().equalsIgnoreCase(TridentSync.SERVER_NAME)) {
                String playerName = connectionRequest.getPlayerName();
                plugin.getSyncManager().getActiveConnectionRequests().put(playerName,connectionRequest);
                ConnectionResponse connectionResponse = new ConnectionResponse(playerName,true,TridentSync.SERVER_NAME);
                plugin.getRedis().getChannel("sPlayerConnectionResponse",ConnectionResponse.class).sendMessage(connectionResponse);
            }
        });
    }

    /**
     * Each server hears every response, but only the one where the player is online and still
     * marked connecting acts. Removing the name after sending means a repeated response for the
     * same player does nothing.
     */
    public void sPlayerConnectionResponse(){
        plugin.getRedis().getChannel("sPlayerConnectionResponse",ConnectionResponse.class)
                .newAgent().addListener((agent, connectionResponse) -> {
                    if (!connectionResponse.isCanConnect()) return;
                    if (Bukkit.getPlayerExact(connectionResponse.getPlayerName()) != null
                            && plugin.getSyncManager().getConnectingPlayers().contains(connectionResponse.getPlayerName())){
                        Player player = Bukkit.getPlayerExact(connectionResponse.getPlayerName());
                        TridentSync.sendPlayerToServer(player,connectionResponse.getRequestServer());
                        plugin.getSyncManager().getConnectingPlayers().remove(connectionResponse.getPlayerName());
                    }
        });
    }

    /**
     * Spawn servers ignore this update. Every other server discards all its warps and refills the
     * map from the received names.
     */
    public void sDataConfigSync(){
        plugin.getRedis().getChannel("sWarpListSync",Set.class).newAgent().addListener((agent, warps) -> {
            if(TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) return;
            plugin.getWarpManager().getWarps().clear();
            // Only warp names are synced here, so every entry shares one placeholder location
            Warp warp = new Warp(1d,1d,1d,1,1);
            warps.forEach((Consumer<String>) warpName -> plugin.getWarpManager().getWarps().put(warpName,warp));
        });
    }

    /**
     * Servers where the named player is not online drop the message. When a sender UUID is set and
     * the recipient's CMI user ignores that sender, the message and sound are dropped silently.
     */
    public void playerPrivateMessageEvent(){
        plugin.getRedis().getChannel("sPlayerPrivateMessage",PlayerListManager.PrivateMessage.class).newAgent()
                .addListener((agent, privateMessage) -> {
                    Player player = Bukkit.getPlayerExact(privateMessage.playerName);
                    if(player != null) {
                        if (privateMessage.senderUUID != null) {
                            CMIUser user = CMI.getInstance().getPlayerManager().getUser(player.getUniqueId());
                            if(user.isIgnoring(privateMessage.senderUUID)) return;
                        }
                        if(privateMessage.sound != null){ SoundManager.playSound(player,privateMessage.sound,1,1); }
                        player.sendMessage(TridentUtils.addColors(privateMessage.message));
                    }
         });
    }

    /**
     * Every listening server runs the received text as a console command, scheduled on the main
     * thread.
     */
    public void syncCommandEvent(){
        plugin.getRedis().getChannel("sSyncCommand",String.class).newAgent().addListener((agent, command) -> {
            Bukkit.getServer().getScheduler().runTask(plugin, new Runnable() {
                @Override
                public void run() {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),command);
                }
            });
        });
    }

    /**
     * Only a successful syncPlayer marks the player synced, which lifts the action blocks; on
     * failure they are kicked with the error-while-syncing message.
     */
    @EventHandler
    public void playerJoinEvent(PlayerJoinEvent e){
        Player player = e.getPlayer();
        if (plugin.getSyncManager().syncPlayer(e.getPlayer())) {
            plugin.getSyncManager().getSyncedPlayers().add(player.getName());
        }else {
            e.getPlayer().kickPlayer(TridentUtils.language("error-while-syncing"));
        }
    }

    /**
     * Dropping the name on quit means a later join must sync again before the player is unblocked.
     */
    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent e){
        plugin.getSyncManager().getSyncedPlayers().remove(e.getPlayer().getName());
    }

}
