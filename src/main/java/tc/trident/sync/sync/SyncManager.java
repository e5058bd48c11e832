/*
 * Moves a player's state between servers of a network and keeps a copy in MySQL. To send,
 * sendRequestToServer refuses duplicate or same-server moves and records the name in
 * connectingPlayers. It then has generateConnectionRequest snapshot the player into a
 * ConnectionRequest, publishes that on the "sPlayerJoinRequest" Redis channel and schedules a
 * timeout. On arrival, syncPlayer restores from a request held in activeConnectionRequests, a map
 * this class only reads, removes from and exposes by getter; failing that it restores from the
 * MySQL row, then schedules a teleport. A repeating task saves every online player through
 * updatePlayerMYSQL, and the static globalBroadcast overloads publish BroadcastMessage objects on
 * "sGlobalBroadcast".
 */
package tc.trident.sync.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.json.simple.JSONObject;

import tc.trident.sync.TridentSync;
import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.mysql.MYSQLManager;
import tc.trident.sync.player.PlayerData;
import tc.trident.sync.server.Server;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.sync.connection.ConnectionRequest;
import tc.trident.sync.sync.connection.ConnectionType;
import tc.trident.sync.teleport.TeleportManager;
import tc.trident.sync.utils.InventoryUtils;
import tc.trident.sync.utils.TridentUtils;

public class SyncManager {
    private final TridentSync plugin;

    public SyncManager(TridentSync plugin) {
        this.plugin = plugin;

        Bukkit.getPluginManager().registerEvents(new SyncListeners(plugin), plugin);
        Bukkit.getPluginManager().registerEvents(new SyncBlockListeners(plugin), plugin);

        // Period is minutes times 60 seconds times 20 ticks: the default of 30 gives 36000 ticks,
        // and the initial delay of 0 runs the first save as soon as the timer starts.
        plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            @Override
            public void run() {
                // The write goes to an async task, but the player's state is still read on the
                // thread that runs this timer.
                saveAllPlayers(true);
            }
        }, 0, TridentSync.getConfiguration().getInt("auto-save", 30) * 60 * 20L);
    }

    /**
     * Players with no PlayerData are skipped without a log line; each saved player is logged.
     */
    public void saveAllPlayers(boolean async) {
        Bukkit.getOnlinePlayers().forEach(player -> {
            PlayerData playerData = plugin.getPlayerManager().getPlayerData(player.getName());
            if (playerData == null) return;

            updatePlayerMYSQL(playerData, async);

            Bukkit.getLogger().info("[Auto-Save] " + player.getName() + " saved.");
        });
    }

    public void sendRequestToServer(Player player, Server server) {
        sendRequestToServer(player, server, ConnectionType.SERVER_CHANGE);
    }

    public void sendRequestToServer(Player player, Server server, ConnectionType type) {
        // The default connectionData is the literal "empty"; syncPlayer reads connectionData only
        // for teleport and warp types.
        sendRequestToServer(player, server, type, "empty");
    }

    public void sendRequestToServer(Player player, Server server, ConnectionType type, String connectionData) {
        // The inventory is closed even when the request is refused below.
        player.closeInventory();

        // The check is by name, so a second request while one is pending is rejected.
        if (connectingPlayers.contains(player.getName())) {
            player.sendMessage(TridentUtils.language("already-connecting"));
            return;
        }

        // Server names are compared ignoring case against this server's own name.
        if (server.getName().equalsIgnoreCase(TridentSync.SERVER_NAME)) {
            player.sendMessage(TridentUtils.language("already-connected"));
            return;
        }

        // Within this class the name is removed only by the timeout task below, so it blocks new
        // requests until then.
        connectingPlayers.add(player.getName());
        player.sendMessage(TridentUtils.language("connecting-to-server").replace("%server-name%", server.getDisplayname()));

        // Building the request also queues a MySQL write of part of the player's state.
        ConnectionRequest connectionRequest = generateConnectionRequest(player, server, type);
        connectionRequest.setConnectionData(connectionData);

        plugin.getRedis().getChannel("sPlayerJoinRequest", ConnectionRequest.class).sendMessage(connectionRequest);

        // Drop the pending request if no answer arrives within the configured timeout
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                // Runs after the configured seconds times 20 ticks, e.g. 10 seconds gives 200
                // ticks; a still-pending name is reported and removed, which allows a new request.
                if (connectingPlayers.contains(player.getName())) {
                    player.sendMessage(TridentUtils.language("request-timed-out"));
                    connectingPlayers.remove(player.getName());
                }
            }
        }, (long) TridentSync.getConfiguration().getInt("senkronize-sistemi.baglanti-istegi-zaman-asimi") * 20);
    }

    /**
     * The player must have PlayerData, since its map is serialised below.
     */
    public ConnectionRequest generateConnectionRequest(Player player, Server server, ConnectionType connectionType) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(player.getName());

        ConnectionRequest connectionRequest = new ConnectionRequest(player.getName(), playerData, server.getName());

        // Encoded with InventoryUtils; syncPlayer decodes it with itemStackArrayFromBase64.
        connectionRequest.setInventoryString(InventoryUtils.itemStackArrayToBase64(player.getInventory().getContents()));
        connectionRequest.setSelectedHotbar(player.getInventory().getHeldItemSlot());
        connectionRequest.setLevel(player.getLevel());
        connectionRequest.setExperience(player.getExp());
        connectionRequest.setFoodLevel(player.getFoodLevel());
        connectionRequest.setExhaustion(player.getExhaustion());
        connectionRequest.setSaturation(player.getSaturation());
        connectionRequest.setGameMode(player.getGameMode());
        connectionRequest.setConnectionType(connectionType);
        connectionRequest.setActivePotions(player.getActivePotionEffects());
        // The PlayerData map travels twice: as the object passed to the constructor and as this
        // JSON string.
        connectionRequest.setPlayerDataString(new JSONObject(playerData.getPlayerDatas()).toJSONString());

        // This write uses the shorter updatePlayer call, storing inventory, hotbar, food,
        // experience and level but not the JSON data or horses.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                MYSQLManager.mysqlHandler.updatePlayer(connectionRequest.getPlayerName(), connectionRequest.getInventoryString(), connectionRequest.getSelectedHotbar(), connectionRequest.getFoodLevel(),
                        connectionRequest.getExperience(), connectionRequest.getLevel());
            }
        });

        return connectionRequest;
    }

    /**
     * Returns the live list, so callers' changes affect the duplicate check in
     * sendRequestToServer.
     */
    public List<String> getConnectingPlayers() {
        return connectingPlayers;
    }

    /**
     * Returns the live map that syncPlayer looks up and removes from by player name.
     */
    public Map<String, ConnectionRequest> getActiveConnectionRequests() {
        return activeConnectionRequests;
    }

    private final List<String> connectingPlayers = new ArrayList<>();
    private final Map<String, ConnectionRequest> activeConnectionRequests = new HashMap<>();
    private final List<String> syncedPlayers = new ArrayList<>();

    public void updatePlayerMYSQL(PlayerData playerData) {
        updatePlayerMYSQL(playerData, true);
    }

    /**
     * The player's state is read on the calling thread; async only chooses whether the write is
     * queued on an async task or done on the calling thread.
     */
    public void updatePlayerMYSQL(PlayerData playerData, boolean async) {
        // The PlayerData must hold a player; each value is captured into a local before any async
        // work.
        Player player = playerData.getPlayer();
        String playerName = player.getName();
        String inventory = InventoryUtils.itemStackArrayToBase64(player.getInventory().getContents());
        int selectedHotbar = player.getInventory().getHeldItemSlot();
        int level = player.getLevel();
        float experience = player.getExp();
        int foodLevel = player.getFoodLevel();
        String playerDataJsonString = new JSONObject(playerData.getPlayerDatas()).toJSONString();
        List<String> horsesList = new ArrayList<>();
        // Each horse is stored as its toString form, joined with '|': two horses A and B give
        // "A|B", and an empty list gives "". syncPlayer splits on the same character and rebuilds
        // each horse with TCHorse.fromString.
        playerData.getHorses().forEach((horse) -> {
            horsesList.add(horse.toString());
        });
        String horseString = StringUtils.join(horsesList, "|");

        if (async) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                @Override
                public void run() {
                    MYSQLManager.mysqlHandler.updatePlayer(playerName, inventory, selectedHotbar, foodLevel, experience, level, playerDataJsonString, horseString, "");
                }
            });
        } else {
            MYSQLManager.mysqlHandler.updatePlayer(playerName, inventory, selectedHotbar, foodLevel, experience, level, playerDataJsonString, horseString, "");
        }
    }

    /**
     * Returns false only when there is neither a pending request nor a MySQL row, and by then the
     * inventory is already cleared.
     */
    public boolean syncPlayer(Player player) {
        player.getInventory().clear();
        player.discoverRecipes(plugin.getRecipeKeys());

        // Non-admins are forced to survival first; the request branch then overwrites this with
        // the stored game mode.
        if (!player.hasPermission("trident.admin")) {
            player.setGameMode(GameMode.SURVIVAL);
        }


        // The pending request takes precedence over the MySQL row and restores the fuller state,
        // including exhaustion, saturation, game mode and potions.
        if (getActiveConnectionRequests().containsKey(player.getName())) {
            ConnectionRequest connectionRequest = activeConnectionRequests.get(player.getName());

            player.getInventory().setContents(InventoryUtils.itemStackArrayFromBase64(connectionRequest.getInventoryString()));
            player.getInventory().setHeldItemSlot(connectionRequest.getSelectedHotbar());
            player.setLevel(connectionRequest.getLevel());
            player.setExp(connectionRequest.getExperience());
            player.setFoodLevel(connectionRequest.getFoodLevel());
            player.setExhaustion(connectionRequest.getExhaustion());
            player.setSaturation(connectionRequest.getSaturation());
            player.setGameMode(connectionRequest.getGameMode());

            // All current effects are removed so that only the request's effects remain.
            player.getActivePotionEffects().forEach(potionEffect -> {
                player.removePotionEffect(potionEffect.getType());
            });
            player.addPotionEffects(connectionRequest.getActivePotions());

            // Loads from the PlayerData object that came with the request, not by name as the
            // MySQL branch does.
            plugin.getPlayerManager().loadPlayerData(connectionRequest.getPlayerData());

            activeConnectionRequests.remove(player.getName());

            // Teleport is delayed 3 ticks. TELEPORT_TO_PLAYER treats connectionData as the target
            // player, and TELEPORT_TO_LOCATION parses it as a location. Other types act only on a
            // SPAWN server: WARP treats connectionData as a warp name, and anything else goes to
            // the spawn location. On other server types the player stays where they joined.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                @Override
                public void run() {
                    if (connectionRequest.getConnectionType().equals(ConnectionType.TELEPORT_TO_PLAYER)) {
                        TeleportManager.teleportPlayerToPlayer(player, connectionRequest.getConnectionData(), ServerManager.thisServer);
                    } else if (connectionRequest.getConnectionType().equals(ConnectionType.TELEPORT_TO_LOCATION)) {
                        TeleportManager.teleportPlayer(player, TridentUtils.getLocationFromString(connectionRequest.getConnectionData()));
                    } else {
                        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
                            if (connectionRequest.getConnectionType().equals(ConnectionType.WARP)) {
                                TeleportManager.warpPlayer(player, connectionRequest.getConnectionData());
                            } else {
                                player.teleport(plugin.getServerManager().getSpawnLocation());
                            }
                        }
                    }
                }
            }, 3);

            return true;
        } else {
            // The MySQL path restores fewer fields: no exhaustion, saturation, game mode or new
            // potion effects, only the removal of current ones.
            ConnectionRequest connectionRequest = MYSQLManager.mysqlHandler.getConnectionRequestFromMYSQL(player.getName());
            if (connectionRequest == null) {
                return false;
            }

            player.getInventory().setContents(InventoryUtils.itemStackArrayFromBase64(connectionRequest.getInventoryString()));
            player.getInventory().setHeldItemSlot(connectionRequest.getSelectedHotbar());
            player.setLevel(connectionRequest.getLevel());
            player.setExp(connectionRequest.getExperience());
            player.setFoodLevel(connectionRequest.getFoodLevel());

            player.getActivePotionEffects().forEach(potionEffect -> {
                player.removePotionEffect(potionEffect.getType());
            });

            plugin.getPlayerManager().loadPlayerData(player.getName());
            // Data is loaded by name first, then its map is replaced with the JSON stored in the
            // row, and the stored horses are added.
            plugin.getPlayerManager().getPlayerData(player.getName()).setPlayerDatas(TridentUtils.getJsonStringAsMap(connectionRequest.getPlayerDataString()));
            // An empty horse string yields no entries, so no horses are added.
            for (String horse : StringUtils.split(connectionRequest.getHorsesString(), '|')) {
                plugin.getPlayerManager().getPlayerData(player.getName()).getHorses().add(TCHorse.fromString(horse));
            }

            activeConnectionRequests.remove(player.getName());

            // Only SPAWN servers move the player, sending them to spawn after 3 ticks.
            if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    @Override
                    public void run() {
                        player.teleport(plugin.getServerManager().getSpawnLocation());
                    }
                }, 3);
            }

            return true;
        }
    }

    public List<String> getSyncedPlayers() {
        return syncedPlayers;
    }

    /**
     * Message payload: each overload sets either message or messages, leaves the other null, and
     * leaves targetServer null unless a target is given.
     */
    public static class BroadcastMessage {
        public String message = null;
        public String targetServer = null;
        public List<String> messages = null;
    }

    /**
     * Sends through the plugin singleton's Redis connection, so it can be called without a
     * SyncManager instance.
     */
    public static void globalBroadcast(String message) {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.message = message;

        TridentSync.getInstance().getRedis().getChannel("sGlobalBroadcast", BroadcastMessage.class).sendMessage(broadcastMessage);
    }

    /**
     * Same as the single-message form, but also names a target server.
     */
    public static void globalBroadcast(String message, String targetServer) {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.message = message;
        broadcastMessage.targetServer = targetServer;

        TridentSync.getInstance().getRedis().getChannel("sGlobalBroadcast", BroadcastMessage.class).sendMessage(broadcastMessage);
    }

    /**
     * Sends several lines as one message, with the list itself placed in messages.
     */
    public static void globalBroadcast(List<String> messages) {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.messages = messages;

        TridentSync.getInstance().getRedis().getChannel("sGlobalBroadcast", BroadcastMessage.class).sendMessage(broadcastMessage);
    }

    /**
     * Multi-line form that also names a target server.
     */
    public static void globalBroadcast(List<String> messages, String targetServer) {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.messages = messages;
        broadcastMessage.targetServer = targetServer;

        TridentSync.getInstance().getRedis().getChannel("sGlobalBroadcast", BroadcastMessage.class).sendMessage(broadcastMessage);
    }
}
