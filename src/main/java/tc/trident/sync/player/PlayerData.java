/*
 * Holds one player's state for the plugin: a custom health pool (default 100 of 100) kept apart
 * from vanilla health, a wrapping tick counter, a string key/value map, a horse list, and the last
 * player who dealt damage. Health writes are mapped onto the vanilla 20-point bar by dividing by
 * maxHealth/20. calculatePlayersMaxHealth rebuilds max health from armor enchants and passes it
 * through setMaxHealth, which clamps current health and refreshes the vanilla bar. The online
 * Player is looked up by exact name on each access, so vanilla updates are skipped while the
 * player is offline.
 */
package tc.trident.sync.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.items.TCItem;

public class PlayerData {

    private String playername;
    private double health;
    private double maxHealth;
    private int playerTick;

    /**
     * Free-form string settings for this player; setPlayerDatas swaps the whole map, and later
     * writes go into the map passed in.
     */
    private Map<String, String> playerDatas = new HashMap<>();

    private List<TCHorse> horses = new ArrayList<>();

    /**
     * Stays null until a player damages this one; paired with lastDamageTime for kill credit.
     */
    private String lastDamager = null;
    private long lastDamageTime;


    public PlayerData() {
        health = 100;
        maxHealth = 100;
        playerTick = 0;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Only the upper bound is enforced here; the damage listener handles the low end before
        // calling this.
        if (health > maxHealth) {
            health = maxHealth;
        }
        this.health = health;

        // Example: maxHealth 140 gives scale 7, so stored health 70 shows as 10 of 20 vanilla
        // points.
        double scale = getMaxHealth() / 20d;
        double showHealt = getHealth() / scale;

        if (getPlayer() != null) {
            getPlayer().setHealth(showHealt);
        }
    }

    /**
     * Same scaling as setHealth but leaves stored health untouched, for use after max health
     * changes.
     */
    public void updateHealth() {
        double scale = getMaxHealth() / 20d;
        double showHealt = getHealth() / scale;

        if (getPlayer() != null) {
            getPlayer().setHealth(showHealt);
        }
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;

        // Lowering max below current health pulls health down, e.g. max 140 to 100 with health 120
        // leaves 100.
        health = Math.min(health, this.maxHealth);

        updateHealth();
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getPlayername() {
        return playername;
    }

    public Player getPlayer() {
        // Returns null while the player is offline; the name must be set before any health call
        // reaches the player.
        return Bukkit.getPlayerExact(getPlayername());
    }

    /**
     * Counts 1 to 1000 then wraps to 1; since 1000 is a multiple of 5 and 100, the checks
     * PlayerManager makes on those multiples keep their rhythm across the wrap.
     */
    public void tick() {
        playerTick++;
        if (playerTick > 1000) {
            playerTick = 1;
        }
    }

    public int getTick() {
        return playerTick;
    }

    public List<TCHorse> getHorses() {
        return horses;
    }

    /**
     * Base 100 plus the "maximumHealth" enchant level on each worn armor piece, e.g. helmet 20 and
     * boots 20 give 140; nothing changes while the player is offline.
     */
    public void calculatePlayersMaxHealth() {

        int maxHealth = 100;
        Player player = getPlayer();

        if (player != null) {
            Enchant enchant = TridentSync.instance.getItemManager().getEnchantManager().get("maximumHealth");
            if (player.getInventory().getHelmet() != null) {
                TCItem helmet = new TCItem(player.getInventory().getHelmet());
                if (helmet.getEnchantments().containsKey(enchant))
                    maxHealth = (int) (maxHealth + helmet.getEnchantments().get(enchant));
            }
            if (player.getInventory().getChestplate() != null) {
                TCItem chestplate = new TCItem(player.getInventory().getChestplate());
                if (chestplate.getEnchantments().containsKey(enchant))
                    maxHealth = (int) (maxHealth + chestplate.getEnchantments().get(enchant));
            }
            if (player.getInventory().getLeggings() != null) {
                TCItem leggings = new TCItem(player.getInventory().getLeggings());
                if (leggings.getEnchantments().containsKey(enchant))
                    maxHealth = (int) (maxHealth + leggings.getEnchantments().get(enchant));
            }
            if (player.getInventory().getBoots() != null) {
                TCItem boots = new TCItem(player.getInventory().getBoots());
                if (boots.getEnchantments().containsKey(enchant))
                    maxHealth = (int) (maxHealth + boots.getEnchantments().get(enchant));
            }
            setMaxHealth(maxHealth);
        }
    }

    public void setPlayerData(String key, String value) {
        playerDatas.put(key, value);
    }

    public boolean hasPlayerData(String key) {
        return playerDatas.containsKey(key);
    }

    public String getPlayerData(String key) {
        return playerDatas.get(key);
    }

    public Map<String, String> getPlayerDatas() {
        return playerDatas;
    }

    public void setPlayerDatas(Map<String, String> playerDatas) {
        this.playerDatas = playerDatas;
    }

    public String removePlayerData(String key) {
        return playerDatas.remove(key);
    }


    /**
     * Stamps the current time as well, so every new hit restarts the two-minute kill-credit window
     * read by PlayerListeners.
     */
    public void setLastDamager(String lastDamager) {
        this.lastDamager = lastDamager;
        lastDamageTime = System.currentTimeMillis();
    }
    
    public long getLastDamageTime() {
    	return lastDamageTime;
    }
    
    
    public String getLastDamager() {
    	return lastDamager;
    }
    
}
