/* Paper 1.16.5 stand-in (README: stubs): one server and its line console. What players see is printed, colour codes stripped. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, ConsoleCommandSender, Messenger, ServicesManager {
    private static final long TICK_NANOS = 50_000_000L;
    final Scheduler scheduler = new Scheduler();
    final PluginLoader plugins;
    final StandInWorld world = new StandInWorld(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final List<String> output = new ArrayList<>();
    private final BlockingQueue<Runnable> actions = new LinkedBlockingQueue<>();
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;

    private StandInServer(File folder) {
        plugins = new PluginLoader(new File(folder, "plugins"));
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + formatter.formatMessage(record) + (record.getThrown() == null ? "" : ": " + record.getThrown()));
                if (record.getThrown() != null) record.getThrown().printStackTrace();
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    /** Starts a server whose plugins keep their files in folder/plugins, and enables the named plugins. */
    public static StandInServer start(File folder, String... pluginNames) {
        StandInServer server = new StandInServer(folder);
        Bukkit.setServer(server);
        server.register(Economy.class, new StandInEconomy(), null, ServicePriority.Normal);
        server.mainThread.start();
        server.call(() -> {
            server.plugins.enable(Arrays.asList(pluginNames));
            return null;
        });
        server.print("[server] Done");
        return server;
    }

    /** Usage: StandInServer <folder> <plugin>...; then one action a line on stdin (README). End of input stops the server. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (echo && !line.trim().isEmpty()) System.out.println("> " + line.trim());
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console action (README) on the main thread and returns what was printed meanwhile. */
    public List<String> run(String line) {
        int from = output().size();
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("wait")) {
            long until = scheduler.currentTick() + Long.parseLong(words[1]);
            while (scheduler.currentTick() < until) sleep();
        } else {
            call(() -> {
                execute(line.trim());
                return null;
            });
        }
        List<String> printed = output();
        return new ArrayList<>(printed.subList(Math.min(from, printed.size()), printed.size()));
    }

    /** Disables the plugins, then closes the players' connections. */
    public void stop() {
        call(() -> {
            plugins.disableAll();
            onlinePlayers().forEach(player -> {
                player.kickPlayer("Server closed");
                player.disconnect();
            });
            return null;
        });
        running = false;
        scheduler.shutdown();
        print("[server] Stopped");
    }

    /** Everything printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    void print(String line) {
        String shown = ChatColor.stripColor(line);
        synchronized (output) {
            output.add(shown);
        }
        System.out.println(shown);
    }

    void onMain(Runnable action) {
        if (Thread.currentThread() == mainThread) action.run();
        else actions.add(action);
    }

    /** After what the main thread does now, as a real server closes a kicked player's connection. */
    void later(Runnable action) {
        actions.add(action);
    }

    <T> T call(Callable<T> action) {
        FutureTask<T> task = new FutureTask<>(action);
        onMain(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
        }
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            try {
                long wait = next - System.nanoTime();
                if (wait <= 0) {
                    next += TICK_NANOS;
                    scheduler.tick();
                    continue;
                }
                Runnable action = actions.poll(wait, TimeUnit.NANOSECONDS);
                if (action != null) action.run();
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Exception in the server thread", e);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                dispatchCommand(this, line.substring(1));
                return;
            }
            if (a.length > 1 && a[1].startsWith("/")) {
                dispatchCommand(player(a[0]), line.substring(line.indexOf('/') + 1));
                return;
            }
            switch (a[0]) {
                case "join": join(a[1]); break;
                case "quit": player(a[1]).disconnect(); break;
                case "chat": chat(player(a[1]), line.split("\\s+", 3)[2]); break;
                case "click": click(player(a[1]), Integer.parseInt(a[2])); break;
                case "equip": equip(player(a[1]), Integer.parseInt(a[2])); break;
                case "hold": player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2])); break;
                case "give": player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1)); break;
                case "effect": player(a[1]).addPotionEffect(new PotionEffect(PotionEffectType.getByName(a[2]), Integer.parseInt(a[3]) * 20, Integer.parseInt(a[4]))); break;
                case "set": set(player(a[1]), a[2], a[3]); break;
                case "damage": damage(a); break;
                case "heal": heal(player(a[1]), Double.parseDouble(a[2])); break;
                case "move": move(player(a[1]), a); break;
                case "dismount": if (!player(a[1]).dismount()) print("[world] " + a[1] + " stays where they are"); break;
                case "open": player(a[1]).openInventory(createInventory(null, 27, "Chest")); break;
                case "place": place(player(a[1]), Material.valueOf(a[2])); break;
                case "drop": drop(player(a[1]), Integer.parseInt(a[2])); break;
                case "spawn": spawn(a); break;
                case "shoot": shoot(player(a[1]), entity(a[2])); break;
                case "money": money(player(a[1]), a); break;
                case "state": state(player(a[1])); break;
                case "view": view(player(a[1])); break;
                case "tab": tab(player(a[1]), line.split("\\s+", 3)[2]); break;
                default: print("[error] unknown action: " + a[0]);
            }
        } catch (RuntimeException e) {
            print("[error] " + e);
        }
    }

    private void join(String name) {
        if (getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        StandInPlayer player = new StandInPlayer(this, name);
        synchronized (players) {
            players.put(name.toLowerCase(Locale.ROOT), player);
        }
        world.entities.add(player);
        print("[server] " + name + " logged in at " + describe(player.getLocation()));
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        plugins.callEvent(event);
        if (event.getJoinMessage() != null) print("[broadcast] " + event.getJoinMessage());
    }

    void removePlayer(StandInPlayer player) {
        synchronized (players) {
            players.remove(player.getName().toLowerCase(Locale.ROOT));
        }
    }

    private void chat(StandInPlayer player, String message) {
        // Listeners get this event on the main thread here, though it is marked asynchronous; in
        // Paper a player's chat is fired off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new HashSet<>(onlinePlayers()));
        plugins.callEvent(event);
        if (event.isCancelled()) print("[" + player.getName() + "] chat cancelled");
        else print("[chat] " + String.format(event.getFormat(), player.getName(), event.getMessage()));
    }

    /** A left click on a raw slot of the open view; not cancelled, the slot's item and the cursor's swap. */
    private void click(StandInPlayer player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        ItemStack current = view.getItem(rawSlot);
        ItemStack cursor = player.getItemOnCursor();
        InventoryAction action = current == null ? (cursor == null ? InventoryAction.NOTHING : InventoryAction.PLACE_ALL)
                : cursor == null ? InventoryAction.PICKUP_ALL : InventoryAction.SWAP_WITH_CURSOR;
        InventoryType.SlotType type = view.getType() == InventoryType.CRAFTING && rawSlot >= 5 && rawSlot <= 8 ? InventoryType.SlotType.ARMOR : InventoryType.SlotType.CONTAINER;
        InventoryClickEvent event = new InventoryClickEvent(view, type, rawSlot, ClickType.LEFT, action);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            print("[" + player.getName() + "] click on slot " + rawSlot + " cancelled");
        } else if (player.getOpenInventory() == view && action != InventoryAction.NOTHING) {
            view.getInventory(rawSlot).setItem(view.convertSlot(rawSlot), cursor);
            player.setItemOnCursor(current);
            print("[" + player.getName() + "] cursor: " + describe(current));
        }
    }

    /** The item in slot goes to its armour slot: a click on that armour slot with the item on the cursor. */
    private void equip(StandInPlayer player, int slot) {
        ItemStack item = player.inventory.getItem(slot);
        if (item == null) throw new IllegalArgumentException("nothing in slot " + slot);
        String name = item.getType().name();
        int rawSlot = name.endsWith("_HELMET") || name.endsWith("_HEAD") ? 5 : name.endsWith("_CHESTPLATE") ? 6 : name.endsWith("_LEGGINGS") ? 7 : name.endsWith("_BOOTS") ? 8 : -1;
        if (rawSlot < 0) throw new IllegalArgumentException(name + " is no armour");
        player.closeInventory();
        InventoryView view = player.getOpenInventory();
        ItemStack old = view.getItem(rawSlot);
        player.inventory.setItem(slot, null);
        player.setItemOnCursor(item);
        InventoryClickEvent event = new InventoryClickEvent(view, InventoryType.SlotType.ARMOR, rawSlot, ClickType.LEFT,
                old == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR);
        plugins.callEvent(event);
        player.setItemOnCursor(null);
        if (event.isCancelled()) {
            player.inventory.setItem(slot, item);
            print("[" + player.getName() + "] equipping " + name + " cancelled");
            return;
        }
        player.inventory.setItem(view.convertSlot(rawSlot), item);
        player.inventory.setItem(slot, old);
        print("[" + player.getName() + "] wears " + describe(item));
    }

    private void set(StandInPlayer player, String what, String value) {
        switch (what) {
            case "level": player.setLevel(Integer.parseInt(value)); break;
            case "exp": player.setExp(Float.parseFloat(value)); break;
            case "food": player.setFoodLevel(Integer.parseInt(value)); break;
            case "gamemode": player.setGameMode(org.bukkit.GameMode.valueOf(value.toUpperCase(Locale.ROOT))); break;
            default: throw new IllegalArgumentException("set takes level, exp, food or gamemode");
        }
    }

    /** damage <target> <amount> [<CAUSE>] [by <attacker>]: the damage event, then the vanilla damage unless cancelled. */
    private void damage(String[] a) {
        int at = a.length > 3 && !a[3].equals("by") ? 4 : 3;
        StandInEntity attacker = a.length > at + 1 && a[at].equals("by") ? entity(a[at + 1]) : null;
        DamageCause cause = at == 4 ? DamageCause.valueOf(a[3]) : attacker == null ? DamageCause.CUSTOM : DamageCause.ENTITY_ATTACK;
        damage(entity(a[1]), Double.parseDouble(a[2]), cause, attacker);
    }

    private void damage(StandInEntity target, double amount, DamageCause cause, StandInEntity attacker) {
        EntityDamageEvent event = attacker == null ? new EntityDamageEvent(target, cause, amount) : new EntityDamageByEntityEvent(attacker, target, cause, amount);
        plugins.callEvent(event);
        if (event.isCancelled()) print("[world] damage to " + target.getName() + " cancelled");
        else target.hurt(event.getFinalDamage());
    }

    private void heal(StandInPlayer player, double amount) {
        EntityRegainHealthEvent event = new EntityRegainHealthEvent(player, amount, EntityRegainHealthEvent.RegainReason.REGEN);
        plugins.callEvent(event);
        // Paper heals by the event's getAmount, which listeners may change; this stub always adds
        // the amount it was given.
        if (!event.isCancelled()) player.health = Math.min(20, player.health + amount);
    }

    /** move <player> <x> <y> <z> [<yaw> <pitch>] */
    private void move(StandInPlayer player, String[] a) {
        Location from = player.getLocation();
        Location to = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                a.length > 5 ? Float.parseFloat(a[5]) : from.getYaw(), a.length > 6 ? Float.parseFloat(a[6]) : from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        plugins.callEvent(event);
        // Paper puts the player at the event's getTo when a listener changes it; this stub uses
        // the parsed destination either way.
        if (event.isCancelled()) print("[" + player.getName() + "] move cancelled");
        else player.location = to;
    }

    private void place(StandInPlayer player, Material material) {
        Location location = player.getLocation();
        Block block = new Block() {
            @Override
            public Material getType() { return material; }

            @Override
            public Location getLocation() { return location.clone(); }
        };
        BlockPlaceEvent event = new BlockPlaceEvent(block, new ItemStack(material), player);
        plugins.callEvent(event);
        print(event.isCancelled() ? "[" + player.getName() + "] placing " + material + " cancelled" : "[world] " + material + " placed at " + describe(location));
    }

    private void drop(StandInPlayer player, int slot) {
        ItemStack item = player.inventory.getItem(slot);
        if (item == null) throw new IllegalArgumentException("nothing in slot " + slot);
        StandInEntity.DroppedItem drop = new StandInEntity.DroppedItem(this, player.getLocation(), item.clone());
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, drop);
        plugins.callEvent(event);
        if (event.isCancelled()) {
            print("[" + player.getName() + "] drop cancelled");
            return;
        }
        player.inventory.setItem(slot, null);
        world.entities.add(drop);
        print("[world] " + drop.getName() + " dropped: " + describe(item));
    }

    /** spawn <HORSE|ZOMBIE|COW> <x> <y> <z>: a natural spawn. */
    private void spawn(String[] a) {
        Class<? extends Entity> type = a[1].equals("HORSE") ? org.bukkit.entity.Horse.class : a[1].equals("ZOMBIE") ? org.bukkit.entity.Zombie.class
                : a[1].equals("COW") ? org.bukkit.entity.Cow.class : null;
        if (type == null) throw new IllegalArgumentException("spawn takes HORSE, ZOMBIE or COW");
        world.spawn(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])), type, CreatureSpawnEvent.SpawnReason.NATURAL);
    }

    /** An arrow from the shooter hits the target: ProjectileHitEvent, then 6 PROJECTILE damage by the arrow. */
    private void shoot(StandInPlayer shooter, StandInEntity target) {
        StandInEntity arrow = (StandInEntity) world.spawn(shooter.getLocation(), org.bukkit.entity.Arrow.class, CreatureSpawnEvent.SpawnReason.DEFAULT);
        plugins.callEvent(new ProjectileHitEvent((org.bukkit.entity.Arrow) arrow, target));
        // A fixed 6 damage; in Paper an arrow's damage depends on its speed and the bow that shot
        // it.
        damage(target, 6, DamageCause.PROJECTILE, arrow);
        if (!arrow.isDead()) print("[world] " + arrow.getName() + " stays stuck in " + target.getName());
    }

    private void money(StandInPlayer player, String[] a) {
        Economy economy = getRegistration(Economy.class).getProvider();
        if (a.length > 2) economy.depositPlayer(player, Double.parseDouble(a[2]));
        print("[" + player.getName() + "] balance: " + economy.getBalance(player));
    }

    private void state(StandInPlayer player) {
        String prefix = "[state " + player.getName() + "] ";
        for (int slot = 0; slot < 36; slot++) {
            if (player.inventory.getItem(slot) != null) print(prefix + "slot " + slot + ": " + describe(player.inventory.getItem(slot)));
        }
        print(prefix + "armor: helmet " + describe(player.inventory.getHelmet()) + ", chestplate " + describe(player.inventory.getChestplate())
                + ", leggings " + describe(player.inventory.getLeggings()) + ", boots " + describe(player.inventory.getBoots()));
        print(prefix + "held " + player.inventory.getHeldItemSlot() + ", level " + player.getLevel() + ", exp " + player.getExp() + ", food " + player.getFoodLevel()
                + ", exhaustion " + player.getExhaustion() + ", saturation " + player.getSaturation() + ", gamemode " + player.getGameMode()
                + ", health " + StandInEntity.round(player.health) + ", recipes " + player.recipes);
        print(prefix + "potions " + player.getActivePotionEffects());
        print(prefix + "at " + describe(player.getLocation()) + (player.vehicle == null ? "" : ", riding " + player.vehicle));
    }

    private void view(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        print("[view " + player.getName() + "] " + view.getTitle());
        for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
            ItemStack item = view.getTopInventory().getItem(slot);
            if (item != null) print("[view " + player.getName() + "] slot " + slot + ": " + describe(item));
        }
    }

    /** tab <player> /<command> [args]: what the command's tab completer offers for the last argument. */
    private void tab(StandInPlayer player, String commandLine) {
        String[] words = commandLine.substring(1).split("\\s+");
        PluginCommand command = plugins.command(words[0]);
        if (command == null) throw new IllegalArgumentException("no command " + words[0]);
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[]{""};
        print("[" + player.getName() + "] tab: " + String.join(", ", command.tabComplete(player, words[0], args)));
    }

    private StandInPlayer player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return (StandInPlayer) player;
    }

    private StandInEntity entity(String ref) { return ref.matches("\\d+") ? world.entity(Integer.parseInt(ref)) : player(ref); }

    private List<StandInPlayer> onlinePlayers() {
        synchronized (players) {
            return new ArrayList<>(players.values());
        }
    }

    static String describe(Location location) {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f", location.getWorld() == null ? null : location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }

    static String describe(ItemStack item) {
        if (item == null) return "none";
        ItemMeta meta = item.getItemMeta();
        Map<String, Object> tags = ((StandInItemMeta) meta).tags;
        return item.getType() + " x" + item.getAmount() + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
                + (meta.hasLore() ? " lore=" + meta.getLore() : "") + (tags.isEmpty() ? "" : " tags=" + tags);
    }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }
    @Override
    public PluginLoader getPluginManager() { return plugins; }
    @Override
    public ServicesManager getServicesManager() { return this; }
    @Override
    public Messenger getMessenger() { return this; }
    @Override
    public Collection<? extends Player> getOnlinePlayers() { return onlinePlayers(); }
    @Override
    public Logger getLogger() { return Logger.getLogger(""); }

    @Override
    public Player getPlayerExact(String name) {
        synchronized (players) {
            return players.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** The exact name, ignoring case, else the shortest name that starts with it. */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        return onlinePlayers().stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)))
                .min((p, q) -> p.getName().length() - q.getName().length()).orElse(null);
    }

    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return onlinePlayers().size();
    }

    /** The console's commands: the plugins' ones, and vanilla's "say". */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // There is no main-thread check here; Paper throws when a command is dispatched from
        // another thread.
        String[] words = commandLine.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (words[0].equalsIgnoreCase("say")) {
            broadcastMessage("[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + String.join(" ", args));
            return true;
        }
        PluginCommand command = plugins.command(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], args);
        } catch (Throwable e) {
            getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "' in plugin " + command.getPlugin().getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() { return this; }
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(InventoryType.CHEST, size, title); }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        // The owner argument is ignored here; Paper keeps it as the inventory's holder.
        return new StandInInventory(type, type.getDefaultSize(), title);
    }

    @Override
    public Iterator<Recipe> recipeIterator() {
        // A fixed list of five results, each keyed by its material name; Paper iterates every
        // registered recipe, plugin ones included, with their ingredients.
        List<Recipe> recipes = new ArrayList<>();
        for (Material result : new Material[]{Material.CHEST, Material.CRAFTING_TABLE, Material.FURNACE, Material.STICK, Material.TORCH}) {
            recipes.add(new KeyedRecipe(result));
        }
        return recipes.iterator();
    }

    @Override
    public List<World> getWorlds() { return Collections.singletonList(world); }
    @Override
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    @Override
    public void sendMessage(String message) { print("[console] " + message); }
    @Override
    public String getName() { return "CONSOLE"; }
    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) { channels.add(plugin.getName() + "/" + channel); }
    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { return channels.contains(plugin.getName() + "/" + channel); }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // One provider per service: a later registration replaces the earlier one whatever its
        // priority, while Paper keeps them all and getRegistration returns the one with the
        // highest priority.
        services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

    private static final class KeyedRecipe implements Recipe, Keyed {
        private final Material result;

        KeyedRecipe(Material result) { this.result = result; }

        @Override
        public ItemStack getResult() { return new ItemStack(result); }
        @Override
        public NamespacedKey getKey() { return NamespacedKey.minecraft(result.name().toLowerCase(Locale.ROOT)); }
    }
}
