/*
 * Coordinates player teleports across the server network. Pending /tpa requests live in Redis
 * under two mirrored keys, sTpaRequest:<requester> holding the receiver and sTpaReciver:<receiver>
 * holding the requester. Teleports with a delay live in the local teleportingPlayers map, keyed by
 * player name. Each timed method refuses to start if the player already has a countdown. Otherwise
 * it registers a CountdownTimer that shows a title and plays a sound each tick, and on finish
 * removes the map entry before teleporting locally or asking the sync manager to move the player
 * to another server. The constructor registers TeleportListeners, which subscribes to the request
 * and response channels.
 */
package tc.trident.sync.teleport;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

import redis.clients.jedis.Jedis;

import tc.trident.sync.TridentSync;
import tc.trident.sync.server.Server;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.sound.SoundManager;
import tc.trident.sync.sync.connection.ConnectionType;
import tc.trident.sync.teleport.request.TeleportRequestType;
import tc.trident.sync.utils.CountdownTimer;
import tc.trident.sync.utils.TridentUtils;
import tc.trident.sync.warp.Warp;

public class TeleportManager {
    private final TridentSync plugin;

    /**
     * A key's presence means the player is counting down; every timed method and both listeners
     * test it. Entries are removed when a countdown finishes or is cancelled.
     */
    private HashMap<String, CountdownTimer> teleportingPlayers = new HashMap<>();

    public TeleportManager(TridentSync plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(new TeleportListeners(plugin), plugin);
    }

    /**
     * Clears every pending tpa request found in Redis and tells each named player, through the
     * player-list manager, that it was cancelled. The first loop deletes requester keys and the
     * second deletes receiver keys, so both sides of each pair are told.
     */
    public void onLoad() {
        Jedis j = null;
        try {
            j = plugin.getRedis().getJedis();
            for (String key : j.keys("sTpaRequest:*")) {
                // Strips the prefix to recover the player name; for example, sTpaRequest:Alex
                // gives Alex.
                String tpaPlayerName = key.replace("sTpaRequest:", "");
                String targetPlayerName = j.get("sTpaRequest:" + tpaPlayerName);
                plugin.getPlayerListManager().sendMessage(tpaPlayerName, TridentUtils.language("tpa-request-cancelled").replace("%name%", targetPlayerName));
                j.del("sTpaRequest:" + tpaPlayerName);
            }
            for (String key : j.keys("sTpaReciver:*")) {
                String tpaPlayerName = key.replace("sTpaReciver:", "");
                String targetPlayerName = j.get("sTpaReciver:" + tpaPlayerName);
                plugin.getPlayerListManager().sendMessage(tpaPlayerName, TridentUtils.language("tpa-request-cancelled").replace("%name%", targetPlayerName));
                j.del("sTpaReciver:" + tpaPlayerName);
            }
        } finally {
            j.close();
        }
    }


    /**
     * True only when the receiver's stored requester is exactly this requester. A later request
     * from someone else overwrites that key, so an older timeout gets false.
     */
    public boolean hasTpaRequest(String reciver, String requester) {
        Jedis j = null;
        try {
            j = plugin.getRedis().getJedis();
            // Calling equals on requester makes a missing key, which Jedis returns as null, yield
            // false.
            return requester.equals(j.get("sTpaReciver:" + reciver));
        } finally {
            j.close();
        }
    }

    public HashMap<String, CountdownTimer> getTeleportingPlayers() {
        return teleportingPlayers;
    }

    public String getReciver(String requester) {
        Jedis j = null;
        String reciver = null;
        try {
            j = plugin.getRedis().getJedis();
            reciver = j.get("sTpaRequest:" + requester);
        } finally {
            j.close();
        }
        return reciver;
    }

    public String getRequester(String reciver) {
        Jedis j = null;
        String requester = null;
        try {
            j = plugin.getRedis().getJedis();
            requester = j.get("sTpaReciver:" + reciver);
        } finally {
            j.close();
        }
        return requester;
    }

    /**
     * A player holding both keys gets TELEPORT_REQUESTER, because the second check overwrites the
     * first.
     */
    public TeleportRequestType getRequestType(String playerName) {
        Jedis j = null;
        TeleportRequestType type = TeleportRequestType.NO_REQUEST;
        try {
            j = plugin.getRedis().getJedis();
            if (j.exists("sTpaReciver:" + playerName)) {
                type = TeleportRequestType.TELEPORT_RECIVER;
            }
            if (j.exists("sTpaRequest:" + playerName)) {
                type = TeleportRequestType.TELEPORT_REQUESTER;
            }
        } finally {
            j.close();
        }
        return type;
    }


    /**
     * /tpa: stores the request under both keys and publishes it on sTeleportRequest, where the
     * receiver's server shows it and denies it after 10 seconds.
     */
    public void sendTpaRequest(Player requester, String reciver) {
        if (!plugin.getPlayerListManager().isOnline(reciver)) {
            requester.sendMessage(TridentUtils.language("player-is-not-online").replace("%name%", reciver));
            return;
        }
        // Replaces the typed name with the online name that matches ignoring case, so the Redis
        // keys and messages use that exact spelling.
        reciver = plugin.getPlayerListManager().getOnlinePlayers().stream().filter(reciver::equalsIgnoreCase).findFirst().get();
        Jedis j = null;
        try {
            j = plugin.getRedis().getJedis();
            // Writes both directions: the requester key lets removeRequest find the receiver, and
            // the receiver key lets /tpaccept find the requester. A new request overwrites the
            // same requester's earlier receiver.
            j.set("sTpaRequest:" + requester.getName(), reciver);
            j.set("sTpaReciver:" + reciver, requester.getName());
        } finally {
            j.close();
        }
        plugin.getRedis().getChannel("sTeleportRequest", TeleportListeners.TeleportResponse.class)
                .sendMessage(new TeleportListeners.TeleportResponse(requester.getName(), reciver, ServerManager.thisServer, false));
        requester.sendMessage(TridentUtils.language("tpa-request-sent").replace("%name%", reciver));
    }

    /**
     * /tpaccept and /tpdeny: the answer goes to the requester's server on sTeleportResponse.
     */
    public void answerTpaRequest(Player reciver, boolean accepted) {
        // Only a player reported as receiver may answer. A player who also has an outgoing request
        // is reported as requester and gets no-tpa-request.
        if (getRequestType(reciver.getName()) != TeleportRequestType.TELEPORT_RECIVER) {
            reciver.sendMessage(TridentUtils.language("no-tpa-request"));
            return;
        }
        // Names this server as targetServer so the requester's server teleports toward it. Key
        // cleanup happens on the requester's server in teleportResponseEvent.
        plugin.getRedis().getChannel("sTeleportResponse", TeleportListeners.TeleportResponse.class)
                .sendMessage(new TeleportListeners.TeleportResponse(getRequester(reciver.getName()), reciver.getName(), ServerManager.thisServer, accepted));
    }

    /**
     * Reads the receiver through getReciver, which opens its own connection, before deleting the
     * receiver key and then the requester key.
     */
    public void removeRequest(String requester) {
        Jedis j = null;
        try {
            j = plugin.getRedis().getJedis();
            j.del("sTpaReciver:" + getReciver(requester));
            j.del("sTpaRequest:" + requester);
        } finally {
            j.close();
        }
    }

    /**
     * Returns false if a countdown already runs, otherwise schedules one and returns true. True
     * means scheduled, not that the teleport succeeded. Each tick shows the seconds left as a
     * coloured title with a pling sound.
     */
    public static boolean teleportPlayerToPlayer(Player player, String targetPlayer, Server targetServer, int seconds) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return false;
        }

        CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    // The entry must be removed first, because the immediate overload returns
                    // false while the player is still in the map.
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    teleportPlayerToPlayer(player, targetPlayer, targetServer);
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        // cancelTeleportation and both listeners find the running timer only through this entry.
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
        return true;
    }

    /**
     * Same server: teleports to the target's current location if the target is online here. Other
     * server: proceeds only if the player list still places the target on targetServer, then asks
     * the sync manager for a TELEPORT_TO_PLAYER connection with the target name as data. Every
     * failure sends player-is-not-here-anymore and returns false.
     */
    public static boolean teleportPlayerToPlayer(Player player, String targetPlayer, Server targetServer) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return false;
        }
        if (TridentSync.SERVER_NAME.equals(targetServer.getName())) {
            if (Bukkit.getPlayerExact(targetPlayer) != null) {
                Location targetLocation = Bukkit.getPlayerExact(targetPlayer).getLocation();
                player.teleport(targetLocation);
                return true;
            } else {
                player.sendMessage(TridentUtils.language("player-is-not-here-anymore").replace("%name%", targetPlayer));
                return false;
            }
        } else {
            if (TridentSync.getInstance().getPlayerListManager().isOnline(targetPlayer)) {
                // The target moved after answering: the player list shows a different server,
                // compared ignoring case, so the teleport is dropped rather than following them.
                if (TridentSync.getInstance().getPlayerListManager().getPlayerServers().get(targetPlayer).equalsIgnoreCase(targetServer.getName())) {
                    TridentSync.getInstance().getSyncManager().sendRequestToServer(player, targetServer, ConnectionType.TELEPORT_TO_PLAYER, targetPlayer);
                    return true;
                } else {
                    player.sendMessage(TridentUtils.language("player-is-not-here-anymore").replace("%name%", targetPlayer));
                    return false;
                }
            } else {
                player.sendMessage(TridentUtils.language("player-is-not-here-anymore").replace("%name%", targetPlayer));
                return false;
            }
        }
    }

    /**
     * The finish calls the two-argument teleportPlayerToSpawn. On a non-spawn server that ignores
     * location and starts another 3-second server countdown, so seconds = 5 means 5 and then 3
     * more.
     */
    public static boolean teleportPlayerToSpawn(Player player, Location location, int seconds) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return false;
        }

        CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    teleportPlayerToSpawn(player, location);
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
        return true;
    }

    /**
     * Returns nothing whether or not it starts. The finish asks the sync manager for a
     * SERVER_CHANGE connection to the given server.
     */
    public static void teleportPlayertoServer(Player player, Server server, int seconds) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return;
        }

        final CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    TridentSync.getInstance().getSyncManager().sendRequestToServer(player, server, ConnectionType.SERVER_CHANGE);
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
    }

    /**
     * Plays the sound at once, then teleports 3 ticks later to the location parsed from its string
     * form.
     */
    public static void teleportPlayerToClaim(Player player, String location) {
        SoundManager.playSound(player, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        Bukkit.getScheduler().runTaskLater(TridentSync.instance, new Runnable() {
            @Override
            public void run() {
                player.teleport(TridentUtils.getLocationFromString(location));
            }
        }, 3L);
    }

    /**
     * When the countdown finishes, compares names to decide between a local claim teleport and a
     * TELEPORT_TO_LOCATION connection that carries the location string as data.
     */
    public static void teleportPlayerToClaim(Player player, Server server, String location, int seconds) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return;
        }

        final CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    if (TridentSync.SERVER_NAME.equals(server.getName())) {
                        teleportPlayerToClaim(player, location);
                    } else {
                        TridentSync.getInstance().getSyncManager().sendRequestToServer(player, server, ConnectionType.TELEPORT_TO_LOCATION, location);
                    }
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
    }

    /**
     * Picks a random spawn server before checking the map. An empty spawn-server list makes
     * nextInt(0) throw IllegalArgumentException.
     */
    public static void warpPlayerToServer(Player player, String warpName, int seconds) {
        List<Server> spawnServers = TridentSync.getInstance().getServerManager().getServer(ServerType.SPAWN);
        Random rand = new Random();
        Server selectedServer = spawnServers.get(rand.nextInt(spawnServers.size()));
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return;
        }

        final CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    // The warp name travels as connection data, and the receiving spawn server
                    // resolves it.
                    TridentSync.getInstance().getSyncManager().sendRequestToServer(player, selectedServer, ConnectionType.WARP, warpName);
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
    }

    /**
     * On a spawn server, resolves the warp locally, and an unknown name does nothing. Elsewhere,
     * starts a 3-second countdown to a random spawn server.
     */
    public static void warpPlayer(Player player, String warpName) {
        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
            final Warp warp = TridentSync.getInstance().getWarpManager().getWarps().get(warpName);
            if (warp == null) return;
            SoundManager.playSound(player, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            Bukkit.getScheduler().runTaskLater(TridentSync.instance, new Runnable() {
                @Override
                public void run() {
                    player.teleport(warp.getLocation());
                }
            }, 3L);
        } else {
            warpPlayerToServer(player, warpName, 3);
        }
    }

    /**
     * On a spawn server, teleports to location after 3 ticks with no countdown or map check.
     */
    public static void teleportPlayerToSpawn(Player player, Location location) {
        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
            SoundManager.playSound(player, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            Bukkit.getScheduler().runTaskLater(TridentSync.instance, new Runnable() {
                @Override
                public void run() {
                    player.teleport(location);
                }
            }, 3L);
        } else {
            // location is not forwarded; the player only moves to a random spawn server after a
            // 3-second countdown.
            List<Server> spawnServers = TridentSync.getInstance().getServerManager().getServer(ServerType.SPAWN);
            Random rand = new Random();
            Server selectedServer = spawnServers.get(rand.nextInt(spawnServers.size()));
            teleportPlayertoServer(player, selectedServer, 3);
        }
    }

    /**
     * Countdown that ends in a plain local teleport to the given location.
     */
    public static void teleportPlayer(Player player, Location location, int seconds) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            return;
        }

        final CountdownTimer timer = new CountdownTimer(TridentSync.instance,
                seconds,
                () -> {
                },
                () -> {
                    TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
                    player.teleport(location);
                },
                t -> {
                    player.sendTitle(TridentUtils.secondColor(t.getSecondsLeft()) + t.getSecondsLeft(), TridentUtils.language("teleporting"), 0, 30, 0);
                    SoundManager.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
                }
        );
        timer.scheduleTimer();
        TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().put(player.getName(), timer);
    }

    /**
     * Teleports at once, with no countdown, map check or sound.
     */
    public static void teleportPlayer(Player player, Location location) {
        player.teleport(location);
    }

    /**
     * Does nothing for players without a countdown. Otherwise it stops the timer and removes the
     * entry so a new teleport can start, then shows a cancelled title with an anvil sound.
     */
    public static void cancelTeleportation(Player player) {
        if (TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().containsKey(player.getName())) {
            CountdownTimer timer = TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().get(player.getName());
            timer.cancel();
            TridentSync.getInstance().getTeleportManager().getTeleportingPlayers().remove(player.getName());
            player.sendTitle(TridentUtils.addColors("&4&l❌"), TridentUtils.language("teleporting-cancelled"), 0, 30, 0);
            SoundManager.playSound(player, Sound.BLOCK_ANVIL_LAND, 1f, 2f);
        }
    }
}
