/*
 * Loads the network's server table from configuration and identifies the current server. The
 * constructor first sets TridentSync.SERVER_NAME from the data file, then builds a Server for
 * every key under serverList. The entry whose key equals that name, ignoring case, also sets
 * TridentSync.SERVER_TYPE and the static thisServer. Spawn servers then load the saved spawn
 * location.
 */
package tc.trident.sync.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

import tc.trident.sync.TridentSync;

public class ServerManager {

    private final TridentSync plugin;

    private HashMap<String, Server> serverList = new HashMap<>();

    public static Server thisServer;
    private Location spawnLocation;

    public ServerManager(TridentSync plugin){
        this.plugin = plugin;
        TridentSync.SERVER_NAME = TridentSync.getData().getString("server-name");
        for (String serverName : TridentSync.getConfiguration().getConfigurationSection("serverList").getKeys(false)){
            String displayName = TridentSync.getConfiguration().getString("serverList." + serverName + ".display-name");
            // The server-type text must name a ServerType constant exactly, or valueOf throws
            // IllegalArgumentException and construction fails.
            ServerType serverType = ServerType.valueOf(TridentSync.getConfiguration().getString("serverList." + serverName + ".server-type"));
            if (TridentSync.SERVER_NAME.equalsIgnoreCase(serverName)){
                TridentSync.SERVER_TYPE = serverType;
                thisServer = new Server(serverName,displayName,serverType);
                serverList.put(serverName,thisServer);
            }else{
                serverList.put(serverName,new Server(serverName,displayName,serverType));
            }
        }
        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
            spawnLocation = TridentSync.getData().getLocation("spawn-location");
        }
    }

    public HashMap<String, Server> getServerList() { return serverList; }

    /**
     * Returns a new list of every server of the given type, which is empty when none match.
     */
    public List<Server> getServer(ServerType type){
        List<Server> servers = new ArrayList<>();
        for(Server server : serverList.values()){
            if(server.getType().equals(type)){
                servers.add(server);
            }
        }
        return servers;
    }

    /**
     * Writes and saves the data file before caching the value, so the location survives a restart.
     */
    public void setSpawnLocation(Location spawnLocation) {
        TridentSync.getData().set("spawn-location",spawnLocation);
        TridentSync.getData().save();
        this.spawnLocation = spawnLocation;
    }

    public Location getSpawnLocation() { return spawnLocation; }


}
