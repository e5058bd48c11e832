/*
 * Tracks a network-wide list of online player names and publishes player events over Redis
 * channels. The constructor registers PlayerListListener and announces every player already online
 * on sPlayerJoin as "name;SERVER_NAME", so other servers learn of players who were present before
 * this manager existed. The three sendMessage overloads publish a PrivateMessage on
 * sPlayerPrivateMessage. SyncListeners then delivers it on whichever server has that player.
 */
package tc.trident.sync.playerlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;

import tc.trident.sync.TridentSync;

public class PlayerListManager {

    private final TridentSync plugin;
    private final List<String> onlinePlayers = new ArrayList<>();
    private final HashMap<String,String> playerServers = new HashMap<>();

    public PlayerListManager(TridentSync plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(new PlayerListListener(plugin), plugin);
        Bukkit.getOnlinePlayers().forEach(player ->
                plugin.getRedis().getChannel("sPlayerJoin",String.class)
                .sendMessage(player.getName() + ";" + TridentSync.SERVER_NAME));
    }

    /**
     * Both getters hand out the live collections, so changes made by callers affect this manager
     * directly; playerServers is never written in this class.
     */
    public List<String> getOnlinePlayers() { return onlinePlayers; }
    public HashMap<String, String> getPlayerServers() { return playerServers; }

    /**
     * The duplicate check is case-sensitive: adding "Steve" and then "steve" stores two entries,
     * while isOnline("STEVE") matches either of them.
     */
    public void addPlayer(String playerName){
        if (onlinePlayers.contains(playerName)) return;
        onlinePlayers.add(playerName);
    }

    /**
     * Removes only the first exact-case match, so an entry with different casing stays listed.
     */
    public void removePlayer(String playerName) { onlinePlayers.remove(playerName); }

    public boolean isOnline(String playerName){ return onlinePlayers.stream().anyMatch(playerName::equalsIgnoreCase); }

    public void sendMessage(String playerName, String message, UUID senderUUID){
        plugin.getRedis().getChannel("sPlayerPrivateMessage",PrivateMessage.class)
                .sendMessage(new PrivateMessage(playerName,message,senderUUID));
    }

    public void sendMessage(String playerName, String message){
        plugin.getRedis().getChannel("sPlayerPrivateMessage",PrivateMessage.class)
                .sendMessage(new PrivateMessage(playerName,message));
    }

    public void sendMessage(String playerName, String message, Sound sound){
        plugin.getRedis().getChannel("sPlayerPrivateMessage",PrivateMessage.class)
                .sendMessage(new PrivateMessage(playerName,message,sound));
    }

    /**
     * Each constructor sets at most one of sound and senderUUID. The receiver skips the ignore
     * check when senderUUID is null and plays no sound when sound is null.
     */
    public static class PrivateMessage{

        public final String playerName;
        public final String message;
        public final Sound sound;
        public final UUID senderUUID;

        public PrivateMessage(String playerName, String message){
            this.playerName = playerName;
            this.message = message;
            this.sound = null;
            this.senderUUID = null;
        }

        public  PrivateMessage(String playerName, String message, UUID senderUUID){
            this.playerName = playerName;
            this.message = message;
            this.sound = null;
            this.senderUUID = senderUUID;
        }

        public PrivateMessage(String playerName, String message, Sound sound){
            this.playerName = playerName;
            this.message  = message;
            this.sound = sound;
            this.senderUUID = null;
        }

    }

}
