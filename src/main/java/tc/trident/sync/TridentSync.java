/*
 * Starts and stops the plugin on one server of a BungeeCord network. onEnable loads four YAML
 * files into static fields, records the keys of the server's keyed recipes, registers the outgoing
 * BungeeCord channel, and connects to Redis and MySQL. It then builds the managers, listeners and
 * command executors that later code reaches through the static instance and the getters. onDisable
 * saves every player through the sync manager before it closes Redis and the database connection.
 * sendPlayerToServer relies on the channel and the instance set in onEnable, so it works only
 * after enable.
 */
package tc.trident.sync;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.lucko.helper.redis.Redis;
import me.lucko.helper.redis.RedisCredentials;
import me.lucko.helper.redis.plugin.HelperRedis;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import tc.trident.sync.chat.commands.PrivateMessageCommand;
import tc.trident.sync.demirci.DemirciManager;
import tc.trident.sync.hooks.VaultHook;
import tc.trident.sync.horse.HorseCommand;
import tc.trident.sync.horse.HorseListeners;
import tc.trident.sync.horse.seyis.SeyisMenu;
import tc.trident.sync.items.ItemManager;
import tc.trident.sync.items.TCItemCommand;
import tc.trident.sync.mysql.MYSQL;
import tc.trident.sync.mysql.MYSQLHandler;
import tc.trident.sync.mysql.MYSQLManager;
import tc.trident.sync.player.PlayerListeners;
import tc.trident.sync.player.PlayerManager;
import tc.trident.sync.playerlist.PlayerListManager;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.sync.SyncManager;
import tc.trident.sync.teleport.TeleportManager;
import tc.trident.sync.utils.YamlFile;
import tc.trident.sync.warp.WarpManager;

/**
 * The plugin. SERVER_NAME and SERVER_TYPE are set by ServerManager from data.yml and config.yml.
 */
public class TridentSync extends JavaPlugin {

    /**
     * Set first in onEnable; until then getInstance() returns null and sendPlayerToServer has no
     * plugin to send with.
     */
    public static TridentSync instance;
    public static String SERVER_NAME;
    public static ServerType SERVER_TYPE;

    /**
     * Static so that code without a plugin reference can read these through the static getters;
     * they are null before onEnable runs.
     */
    private static YamlFile configuration;
    private static YamlFile data;
    private static YamlFile demirciConfig;
    private static YamlFile seyisConfig;

    /**
     * Holds the keys as they stood at enable; a recipe added after onEnable is not in this list.
     */
    private final List<NamespacedKey> recipeKeys = new ArrayList<>();
    private Redis redis;
    private MYSQL mysql;
    private ServerManager serverManager;
    private ItemManager itemManager;
    private SyncManager syncManager;
    private PlayerManager playerManager;
    private WarpManager warpManager;
    private PlayerListManager playerListManager;
    private TeleportManager teleportManager;
    private DemirciManager demirciManager;
    private VaultHook vaultHook;

    /**
     * Each manager is created after what its constructor uses.
     */
    @Override
    public void onEnable() {
        instance = this;
        // The YAML files are read before any connection is made, because the Redis and MySQL
        // settings come from config.yml; a missing file is first copied from the jar.
        configuration = new YamlFile(this, "config.yml");
        data = new YamlFile(this, "data.yml");
        demirciConfig = new YamlFile(this, "demirci.yml");
        seyisConfig = new YamlFile(this, "seyis.yml");
        // Only recipes that implement Keyed have a key, so the others are skipped.
        Bukkit.recipeIterator().forEachRemaining(recipe -> {
            if (recipe instanceof Keyed) recipeKeys.add(((Keyed) recipe).getKey());
        });
        // Without this registration the plugin cannot send on the BungeeCord channel that
        // sendPlayerToServer uses.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        redis = new HelperRedis(RedisCredentials.of(configuration.getString("redis.host"), configuration.getInt("redis.port"), configuration.getString("redis.password")));
        // The MYSQL constructor connects and creates the tables, and it throws
        // IllegalStateException if that fails, so a database failure ends onEnable before any
        // manager exists.
        mysql = new MYSQL(configuration);
        // Published through the static MYSQLManager field for code that has no plugin reference.
        MYSQLManager.mysqlHandler = new MYSQLHandler(mysql, this);

        serverManager = new ServerManager(this);
        itemManager = new ItemManager(this);
        syncManager = new SyncManager(this);
        playerManager = new PlayerManager(this);
        warpManager = new WarpManager(this);
        playerListManager = new PlayerListManager(this);
        teleportManager = new TeleportManager(this);
        // onLoad runs right after construction, before the commands that use teleportManager are
        // bound.
        teleportManager.onLoad();
        demirciManager = new DemirciManager(this);
        vaultHook = new VaultHook();

        Bukkit.getPluginManager().registerEvents(new PlayerListeners(this), this);
        Bukkit.getPluginManager().registerEvents(new HorseListeners(), this);

        PrivateMessageCommand privateMessageCommand = new PrivateMessageCommand(this);
        getCommand("msg").setExecutor(privateMessageCommand);
        getCommand("msg").setTabCompleter(privateMessageCommand);
        getCommand("horse").setExecutor(new HorseCommand());
        getCommand("tcitem").setExecutor(new TCItemCommand());
        // Returning false for the console or for a missing target makes Bukkit show the command's
        // usage; only the first argument is read.
        getCommand("tpa").setExecutor((sender, command, label, args) -> {
            if (args.length == 0 || !(sender instanceof Player)) return false;
            teleportManager.sendTpaRequest((Player) sender, args[0]);
            return true;
        });
        // tpaccept and tpdeny differ only in the flag passed to answerTpaRequest.
        setPlayerCommand("tpaccept", player -> teleportManager.answerTpaRequest(player, true));
        setPlayerCommand("tpdeny", player -> teleportManager.answerTpaRequest(player, false));
        setPlayerCommand("demirci", player -> demirciManager.openUpgradeMenu(player));
        setPlayerCommand("seyis", player -> SeyisMenu.open(player, this));
    }

    /**
     * A command without arguments that only a player may run; the console gets its usage.
     */
    private void setPlayerCommand(String name, Consumer<Player> action) {
        // getCommand returns null for a name that plugin.yml does not declare, so every name
        // passed here must be declared there.
        getCommand(name).setExecutor((sender, command, label, args) -> {
            if (!(sender instanceof Player)) return false;
            action.accept((Player) sender);
            return true;
        });
    }

    @Override
    public void onDisable() {
        // Players are saved first, so the save runs while Redis and the database are still open.
        getSyncManager().saveAllPlayers(false);
        redis.closeAndReportException();
        mysql.close();
    }

    /**
     * Asks the BungeeCord proxy to move the player to the named server.
     */
    public static void sendPlayerToServer(Player player, String server) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // BungeeCord reads the subchannel "Connect" and then the target server's name, both
        // written as writeUTF strings.
        out.writeUTF("Connect");
        out.writeUTF(server);
        player.sendPluginMessage(instance, "BungeeCord", out.toByteArray());
    }

    public static TridentSync getInstance() { return instance; }
    public static YamlFile getConfiguration() { return configuration; }
    public static YamlFile getData() { return data; }
    public static YamlFile getDemirciConfig() { return demirciConfig; }
    public static YamlFile getSeyisConfig() { return seyisConfig; }

    public List<NamespacedKey> getRecipeKeys() { return recipeKeys; }
    public Redis getRedis() { return redis; }
    public ServerManager getServerManager() { return serverManager; }
    public ItemManager getItemManager() { return itemManager; }
    public SyncManager getSyncManager() { return syncManager; }
    public PlayerManager getPlayerManager() { return playerManager; }
    public WarpManager getWarpManager() { return warpManager; }
    public PlayerListManager getPlayerListManager() { return playerListManager; }
    public TeleportManager getTeleportManager() { return teleportManager; }
    public DemirciManager getDemirciManager() { return demirciManager; }
    public VaultHook getVaultHook() { return vaultHook; }
}
