/*
 * Carries one player's hand-off to a server: who is moving, the destination or join case, and the
 * client state captured for restore (inventory text, hotbar slot, hunger values, game mode,
 * experience, potion effects and other serialized strings). The two constructors set the starting
 * connection type: the three-argument form gives SERVER_CHANGE and the name-only form gives
 * JOIN_SERVER. Every field except playerName can change after construction, and callers fill the
 * state through setters. A field that is never set keeps its Java default (null, 0 or 0f), so
 * readers must allow for those values.
 */
package tc.trident.sync.sync.connection;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.potion.PotionEffect;

import tc.trident.sync.player.PlayerData;

public class ConnectionRequest {
    /**
     * This is the only final field and the only value both constructors set, so it is the stable
     * key for the request.
     */
    private final String playerName;
    private PlayerData playerData;
    private String serverName;

    private String inventoryString;
    private int selectedHotbar;
    private int foodLevel;
    private float exhaustion;
    private float saturation;
    private GameMode gameMode;
    private String playerDataString;
    private String horsesString;
    private String lonca;

    private float experience;
    private int level;

    /**
     * Chosen by the constructor and replaceable through setConnectionType, so it may differ from
     * the constructor's default by the time it is read.
     */
    private ConnectionType connectionType;
    /**
     * Extra payload whose meaning depends on connectionType. No constructor sets it, so it stays
     * null until setConnectionData is called.
     */
    private String connectionData;

    private Collection<PotionEffect> activePotions;

    /**
     * Server-change form. It carries the player data and the destination name, and the type
     * defaults to SERVER_CHANGE.
     */
    public ConnectionRequest(String playerName, PlayerData playerData, String serverName) {
        this.playerName = playerName;
        this.playerData = playerData;
        this.serverName = serverName;
        this.connectionType = ConnectionType.SERVER_CHANGE;
    }

    /**
     * Join form. Only the name is known, so playerData and serverName stay null and the type is
     * JOIN_SERVER.
     */
    public ConnectionRequest(String playerName) {
        this.playerName = playerName;
        this.connectionType = ConnectionType.JOIN_SERVER;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getServerName() {
        return serverName;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }


    public void setInventoryString(String inventoryString) {
        this.inventoryString = inventoryString;
    }

    public String getInventoryString() {
        return inventoryString;
    }

    public void setSelectedHotbar(int selectedHotbar) {
        this.selectedHotbar = selectedHotbar;
    }

    public int getSelectedHotbar() {
        return selectedHotbar;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void setExhaustion(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setLonca(String lonca) {
        this.lonca = lonca;
    }

    public String getLonca() {
        return lonca;
    }

    public void setHorsesString(String horsesString) {
        this.horsesString = horsesString;
    }

    public String getHorsesString() {
        return horsesString;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Stores the caller's collection reference as given, so later changes to that collection show
     * through getActivePotions.
     */
    public void setActivePotions(Collection<PotionEffect> activePotions) {
        this.activePotions = activePotions;
    }

    public Collection<PotionEffect> getActivePotions() {
        return activePotions;
    }

    /**
     * Overrides the type chosen by the constructor.
     */
    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setConnectionData(String connectionData) {
        this.connectionData = connectionData;
    }

    public String getConnectionData() {
        return connectionData;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setPlayerDataString(String playerDataString) {
        this.playerDataString = playerDataString;
    }

    public String getPlayerDataString() {
        return playerDataString;
    }
}
