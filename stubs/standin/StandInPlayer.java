/* Paper 1.16.5 stand-in (README: stubs): a connected player; what they are sent is printed as "[name] text". */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class StandInPlayer extends StandInEntity implements Player {
    private final String name;
    final StandInInventory.Player inventory = new StandInInventory.Player();
    private final StandInView craftingView = new StandInView(this, new StandInInventory(InventoryType.CRAFTING, 5, "Crafting"));
    private volatile StandInView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int level;
    private float exp;
    private int foodLevel = 20;
    private float exhaustion;
    private float saturation = 5;
    private String actionBar;
    int recipes;

    StandInPlayer(StandInServer server, String name) {
        super(server, "player", server.world.getSpawnLocation());
        this.name = name;
    }

    @Override
    public String getName() { return name; }
    @Override
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    @Override
    public void sendMessage(String message) { server.print("[" + name + "] " + message); }
    @Override
    public boolean isOnline() { return server.getPlayerExact(name) == this; }
    @Override
    public Player getPlayer() { return isOnline() ? this : null; }
    @Override
    public PlayerInventory getInventory() { return inventory; }
    @Override
    public InventoryView getOpenInventory() { return openView == null ? craftingView : openView; }

    @Override
    public InventoryView openInventory(Inventory top) {
        if (openView != null) closeInventory();
        StandInView view = new StandInView(this, (StandInInventory) top);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        server.plugins.callEvent(event);
        if (event.isCancelled()) {
            server.print("[" + name + "] opening " + view.getTitle() + " cancelled");
            return null;
        }
        openView = view;
        server.print("[" + name + "] opens " + view.getTitle());
        return view;
    }

    @Override
    public void closeInventory() {
        StandInView view = openView;
        if (view == null) return;
        server.plugins.callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
        server.print("[" + name + "] closes " + view.getTitle());
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
    }

    @Override
    public ItemStack getItemOnCursor() { return cursor; }
    @Override
    public void setItemOnCursor(ItemStack item) { cursor = item; }
    @Override
    public GameMode getGameMode() { return gameMode; }
    @Override
    public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override
    public boolean isBlocking() { return false; }

    @Override
    public int discoverRecipes(Collection<NamespacedKey> keys) {
        // Counts every key given, already known ones too, and replaces the stored count; Paper
        // returns only how many were newly discovered.
        recipes = keys.size();
        return recipes;
    }

    @Override
    public int getLevel() { return level; }
    @Override
    public void setLevel(int level) { this.level = level; }
    @Override
    public float getExp() { return exp; }
    @Override
    public void setExp(float exp) { this.exp = exp; }
    @Override
    public int getFoodLevel() { return foodLevel; }
    @Override
    public void setFoodLevel(int value) { foodLevel = value; }
    @Override
    public float getExhaustion() { return exhaustion; }
    @Override
    public void setExhaustion(float value) { exhaustion = value; }
    @Override
    public float getSaturation() { return saturation; }
    @Override
    public void setSaturation(float value) { saturation = value; }

    @Override
    public void kickPlayer(String message) {
        server.print("[" + name + "] kicked: " + message);
        server.later(this::disconnect);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + "] title: " + title + " | " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    @Override
    public synchronized void sendActionBar(String message) {
        String shown = ChatColor.stripColor(message).trim();
        if (!shown.equals(actionBar)) server.print("[" + name + "] action bar: " + shown);
        actionBar = shown;
    }

    @Override
    public void updateInventory() {}

    @Override
    public boolean teleport(Location to) {
        // Paper moves the player to the event's getTo, which listeners may change; this stub
        // always uses the location it was given.
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to);
        server.plugins.callEvent(event);
        if (event.isCancelled()) return false;
        location = to.clone();
        server.print("[" + name + "] teleported to " + StandInServer.describe(to));
        return true;
    }

    /** A "BungeeCord" Connect moves the player to another server: the proxy's side of it. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.isOutgoingChannelRegistered(source, channel)) throw new IllegalArgumentException("Attempted to send on unregistered channel " + channel);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            if (!"BungeeCord".equals(channel) || !"Connect".equals(in.readUTF())) return;
            String target = in.readUTF();
            server.onMain(() -> {
                server.print("[proxy] " + name + " -> " + target);
                disconnect();
            });
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    void hurt(double damage) {
        health = Math.max(0, health - damage);
        // Unlike Paper, where a dead player waits on the death screen, this stub respawns the
        // player at once at the world spawn with full health.
        if (health > 0) return;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, name + " died");
        server.plugins.callEvent(event);
        if (event.getDeathMessage() != null) server.print("[broadcast] " + event.getDeathMessage());
        inventory.clear();
        event.getDrops().forEach(item -> server.world.dropItemNaturally(getLocation(), item));
        health = 20;
        location = server.world.getSpawnLocation();
        server.print("[" + name + "] respawns at " + StandInServer.describe(location));
    }

    /** Leaves the server: PlayerQuitEvent, then off the vehicle, the open inventory closed. */
    void disconnect() {
        if (!isOnline()) return;
        PlayerQuitEvent event = new PlayerQuitEvent(this, name + " left the game");
        server.plugins.callEvent(event);
        if (event.getQuitMessage() != null) server.print("[broadcast] " + event.getQuitMessage());
        dismount();
        closeInventory();
        server.removePlayer(this);
        server.world.entities.remove(this);
        server.print("[server] " + name + " lost connection");
    }
}
