/*
 * Keeps the in-memory map from player name to PlayerData and drives its periodic work. On
 * construction it loads data for everyone online and starts a task run every tick: each entry's
 * counter advances, every 5 ticks the action bar shows current and max health, and every 100 ticks
 * max health is recomputed from armor. Entries come from loadPlayerData by name (armor-based max
 * health and registration as a synced player), from addWaitingPlayerData (bare defaults), or from
 * an existing PlayerData; all three leave names already present untouched.
 */
package tc.trident.sync.player;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import tc.trident.sync.TridentSync;

public class PlayerManager {

    TridentSync plugin;

    private HashMap<String, PlayerData> playerDataHashMap;

    public PlayerManager(TridentSync plugin) {
        this.plugin = plugin;

        playerDataHashMap = new HashMap<>(); // PlayerName -> PlayerData

        Bukkit.getOnlinePlayers().forEach(this::loadPlayerData);


        // Starts after one tick and repeats each tick; at 20 ticks per second the action bar
        // refreshes every quarter second and max health every 5 seconds.
        Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            @Override
            public void run() {
                playerDataHashMap.forEach((playerName, playerData) -> {
                    playerData.tick();
                    if (playerData.getTick() % 5 == 0) {

                        if (playerData.getPlayer() != null) {
                            // Health is printed with one decimal and max as a raw double, e.g.
                            // "85.0/100.0".
                            playerData.getPlayer().sendActionBar(ChatColor.translateAlternateColorCodes('&', "&4❤ &c" + String.format("%.1f", playerData.getHealth())
                                    + "/" + playerData.getMaxHealth() + "                                &e"));
                        }

                    }

                    if (playerData.getTick() % 100 == 0) {
                        if (playerData.getPlayer() != null) {
                            playerData.calculatePlayersMaxHealth();
                        }
                    }
                });
            }
        }, 1, 1);

    }

    public PlayerData getPlayerData(String playerName) {
        return playerDataHashMap.get(playerName);
    }

    public void loadPlayerData(Player player) {

        loadPlayerData(player.getName());
    }

    public void loadPlayerData(String playerName) {

        if (playerDataHashMap.containsKey(playerName)) {
            return;
        }

        PlayerData playerData = new PlayerData();
        playerData.setPlayername(playerName);
        // Max health is computed from armor only if the player is online; otherwise it stays at
        // 100 until the timer's recompute.
        playerData.calculatePlayersMaxHealth();

        plugin.getSyncManager().getSyncedPlayers().add(playerName);
        playerDataHashMap.put(playerName, playerData);
    }

    public void loadPlayerData(PlayerData playerData) {

        if (playerDataHashMap.containsKey(playerData.getPlayername())) {
            return;
        }

        playerDataHashMap.put(playerData.getPlayername(), playerData);
    }

    /**
     * Unlike loadPlayerData, the entry is not added to the synced players and keeps 100/100 until
     * the timer recomputes it.
     */
    public void addWaitingPlayerData(String playerName) {
        if (playerDataHashMap.containsKey(playerName)) {
            return;
        }

        PlayerData playerData = new PlayerData();
        playerData.setPlayername(playerName);

        playerDataHashMap.put(playerName, playerData);
    }

    public boolean hasPlayerData(String playerName) {
        return playerDataHashMap.containsKey(playerName);
    }

    /**
     * Only removes the entry; saving is the caller's job, as the quit handler does first.
     */
    public void unLoadPlayerData(Player player) {
        if (!playerDataHashMap.containsKey(player.getName())) {
            return;
        }

        playerDataHashMap.remove(player.getName());

    }


}
