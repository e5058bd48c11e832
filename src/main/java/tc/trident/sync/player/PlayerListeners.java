/*
 * Routes Bukkit player events into the plugin's own health system. Damage is wrapped in a
 * TridentEntityDamageEvent, fired to other listeners and the enchant manager, then castDamageEvent
 * applies it either to PlayerData health (leaving only a 0.1 vanilla hit) or to mobs and animals
 * as boosted vanilla damage. Player deaths are handled here instead of by vanilla: items drop,
 * health resets, and a recent player attacker is credited with the kill. Join and quit load and
 * save PlayerData, regeneration is redirected into custom health, armor-slot clicks raise
 * ArmorChangeEvent so enchants can veto them, player heads cannot be placed or worn, and join,
 * quit and death messages are cleared.
 */
package tc.trident.sync.player;

import net.slipcor.pvpstats.api.DatabaseAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import tc.trident.sync.TridentSync;
import tc.trident.sync.player.events.TridentEntityDamageEvent;
import tc.trident.sync.player.events.TridentPlayerDeathEvent;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.utils.TridentUtils;

public class PlayerListeners implements Listener {

    TridentSync plugin;

    public PlayerListeners(TridentSync plugin) {
        this.plugin = plugin;
    }


    @EventHandler
    public void playerJoinEvent(PlayerJoinEvent e) {
        // Names with an active connection request in the sync manager are not loaded here; every
        // other joining player gets fresh PlayerData.
        if (!plugin.getSyncManager().getActiveConnectionRequests().containsKey(e.getPlayer().getName())) {
            plugin.getPlayerManager().loadPlayerData(e.getPlayer());
        }
    }

    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent e) {

        // Saving must come before unloading, because unloading removes the entry the save reads.
        plugin.getSyncManager().updatePlayerMYSQL(plugin.getPlayerManager().getPlayerData(e.getPlayer().getName()));

        plugin.getPlayerManager().unLoadPlayerData(e.getPlayer());
    }

    @EventHandler
    public void playerDamageEvent(EntityDamageEvent e) {
        // Melee hits, and any other damage from an entity, also reach entityDamageByEntityEvent, so
        // they are skipped here so they are not processed twice.
        if (e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK) || e instanceof EntityDamageByEntityEvent) return;
        // The wrapper copies any earlier cancellation so listeners see it; castDamageEvent copies
        // the wrapper's final state back.
        TridentEntityDamageEvent tridentEntityDamageEvent = new TridentEntityDamageEvent(e.getEntity(), e.getCause(), e.getDamage());
        if (e.isCancelled()) { // if event is cancelled
            tridentEntityDamageEvent.setCancelled(true);
        }
        castDamageEvent(e, tridentEntityDamageEvent);

    }


    @EventHandler
    public void blockPlaceEvent(BlockPlaceEvent e) {
        // Both the floor and the wall variant of player heads are blocked.
        if (e.getBlock().getType().equals(Material.PLAYER_HEAD) || e.getBlock().getType().equals(Material.PLAYER_WALL_HEAD)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void playerWearEvent(ArmorChangeEvent e) {
        // An empty new piece means the slot is being emptied, which is never blocked.
        if (e.getNewArmorPiece() == null) {
            return;
        }
        if (e.getNewArmorPiece().getType().equals(Material.PLAYER_HEAD) || e.getNewArmorPiece().getType().equals(Material.PLAYER_WALL_HEAD)) {
            e.setCancelled(true);
        }
    }


    @EventHandler
    public void entityDamageByEntityEvent(EntityDamageByEntityEvent e) {

        // Only fights with a player on either side are handled; damage between two non-players
        // stays vanilla.
        if (e.getEntity() instanceof Player || e.getDamager() instanceof Player) {
            TridentEntityDamageEvent tridentEntityDamageEvent = new TridentEntityDamageEvent(e.getEntity(), e.getCause(), e.getDamage());
            tridentEntityDamageEvent.setAttacker(e.getDamager());
            if (e.isCancelled()) { // if event is cancelled
                tridentEntityDamageEvent.setCancelled(true);
            }
            castDamageEvent(e, tridentEntityDamageEvent);
        }

    }


    /**
     * A second join handler: on SPAWN servers every joining player is moved to the server
     * manager's spawn location.
     */
    @EventHandler
    public void rtpEvent(PlayerJoinEvent e) {
        // if tridentSync serverType is SPAWN
        if (TridentSync.SERVER_TYPE.equals(ServerType.SPAWN)) {
            e.getPlayer().teleport(TridentSync.getInstance().getServerManager().getSpawnLocation());
        }
    }

    /**
     * Other plugins receive the wrapper first, then enchants, so both can cancel it or add a
     * damage bonus before the result is read.
     */
    private void castDamageEvent(Cancellable e, TridentEntityDamageEvent tridentEntityDamageEvent) {
        Bukkit.getPluginManager().callEvent(tridentEntityDamageEvent);
        plugin.getItemManager().getEnchantManager().processEnchant(tridentEntityDamageEvent);
        if (tridentEntityDamageEvent.isCancelled()) {
            e.setCancelled(true);
        } else {

            if (tridentEntityDamageEvent.getEntity() instanceof Player) {

                Player player = (Player) tridentEntityDamageEvent.getEntity();
                // A blocking player takes no custom damage and the vanilla event proceeds
                // unchanged.
                if (player.isBlocking()) return;
                PlayerData playerData = plugin.getPlayerManager().getPlayerData(player.getName());
                // Without loaded data the vanilla damage applies as is.
                if (playerData == null) return;
                if (tridentEntityDamageEvent.getAttacker() instanceof Player) {
                    playerData.setLastDamager(tridentEntityDamageEvent.getAttacker().getName());
                }

                double health = playerData.getHealth();
                double damage = tridentEntityDamageEvent.getDamage();
                // Only a positive bonus is added; a zero or negative bonus leaves the base damage.
                if (tridentEntityDamageEvent.getDamageBonus() > 0) {
                    damage += tridentEntityDamageEvent.getDamageBonus();
                }

                double newHealth = health - damage;

                // Vanilla damage is cut to 0.1 so the hit still lands while real health lives in
                // PlayerData; the first branch covers both types because EntityDamageByEntityEvent
                // extends EntityDamageEvent.
                if (e instanceof EntityDamageEvent) {
                    ((EntityDamageEvent) e).setDamage(0.1);
                } else if (e instanceof EntityDamageByEntityEvent) {
                    ((EntityDamageByEntityEvent) e).setDamage(0.1);
                }

                TridentUtils.debug("[Player-Damage] " + player.getName() + " d: " + damage + " cause: " + tridentEntityDamageEvent.getCause() + " bonus:" + tridentEntityDamageEvent.getDamageBonus());

                // When the shown health would be 0.1 or less, the 0.1 vanilla damage would kill, so
                // the vanilla event is cancelled. The inventory is dropped at the player's location
                // and health is reset to max, so the player never takes a vanilla death.
                if (newHealth <= 0.1 * playerData.getMaxHealth() / 20d) {
                    e.setCancelled(true);

                    TridentUtils.debug("[Player-Death] " + player.getName());
                    // The contents array is kept before clearing so the items can still be dropped
                    // afterwards.
                    ItemStack[] items = player.getInventory().getContents();
                    player.getInventory().clear();
                    for (ItemStack item : items) {
                        if (item == null) continue;
                        player.getLocation().getWorld().dropItemNaturally(player.getLocation(), item);
                    }
                    // Listeners get the death event after the drops and before health is restored
                    // to max.
                    Bukkit.getPluginManager().callEvent(new TridentPlayerDeathEvent(player));
                    playerData.setHealth(playerData.getMaxHealth());

                    if (playerData.getLastDamager() != null) {

                        long now = System.currentTimeMillis();

                        long difference = now - playerData.getLastDamageTime();

                        // 120000 ms is two minutes; an older last hit gives no kill credit, and
                        // the attacker must still be online.
                        if (difference < 120000) {
                            OfflinePlayer attacker = Bukkit.getPlayerExact(playerData.getLastDamager());
                            if (attacker != null) {
                                DatabaseAPI.AkilledB(attacker, player);
                            }
                        }
                    }

                } else {
                    playerData.setHealth(newHealth);
                }
            } else if (tridentEntityDamageEvent.getEntity() instanceof Monster || tridentEntityDamageEvent.getEntity() instanceof Animals) {

                // Mobs and animals take base plus bonus as vanilla damage, e.g. 6 plus a bonus of
                // 4 deals 10; other entity types keep their vanilla damage.
                double damage = tridentEntityDamageEvent.getDamage();
                if (tridentEntityDamageEvent.getDamageBonus() > 0) {
                    damage += tridentEntityDamageEvent.getDamageBonus();
                }


                if (e instanceof EntityDamageEvent) {
                    ((EntityDamageEvent) e).setDamage(damage);
                } else if (e instanceof EntityDamageByEntityEvent) {
                    ((EntityDamageByEntityEvent) e).setDamage(damage);
                }

                if (tridentEntityDamageEvent.getAttacker() != null) {
                    if (tridentEntityDamageEvent.getAttacker() instanceof Player) {
                        TridentUtils.debug("[Entity-Damage] " + tridentEntityDamageEvent.getAttacker().getName() + " d: " + damage + " cause: " + tridentEntityDamageEvent.getCause() + " bonus:" + tridentEntityDamageEvent.getDamageBonus());
                    }
                }
            }
        }
    }

    @EventHandler
    public void projectileHitEvent(ProjectileHitEvent e) {
        // Each arrow is removed on hit so none stay stuck in blocks or entities.
        if (e.getEntity() instanceof Arrow) {
            e.getEntity().remove();
        }
    }

    @EventHandler
    public void playerHealtRegenEvent(EntityRegainHealthEvent e) {

        if (e.getEntity() instanceof Player) {

            // Vanilla regeneration is always cancelled for players, even when no PlayerData exists
            // and nothing is healed.
            e.setCancelled(true);

            Player player = (Player) e.getEntity();

            PlayerData playerData = plugin.getPlayerManager().getPlayerData(player.getName());

            if (playerData == null) return;

            // One vanilla point is worth 5 custom points (100 versus 20), e.g. regaining 1.0 at
            // health 80 gives 85, capped at max by setHealth.
            double regeneration = e.getAmount() * 5d;
            double newHealth = playerData.getHealth() + regeneration;

            TridentUtils.debug("[Regeneration] " + player.getName() + " " + playerData.getHealth() + " + " + regeneration + " -> " + newHealth);

            playerData.setHealth(newHealth);
        }

    }

    @EventHandler(ignoreCancelled = true)
    public void armorSlotClickEvent(InventoryClickEvent e) {
        if (e.getSlotType() != InventoryType.SlotType.ARMOR) return;
        // The cursor item is the piece being placed into the armor slot.
        ArmorChangeEvent armorChangeEvent = new ArmorChangeEvent((Player) e.getWhoClicked(), e.getCursor());
        Bukkit.getPluginManager().callEvent(armorChangeEvent);
        if (armorChangeEvent.isCancelled()) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void playerArmorChangeEvent(ArmorChangeEvent e) {

        // A false result from the enchant manager vetoes the change; playerWearEvent can also
        // cancel the same event for player heads.
        if (!plugin.getItemManager().getEnchantManager().processEnchant(e)) {
            e.setCancelled(true);
        }
    }

	/* CANCEL JOIN/QUIT/DEATH MESSAGE */

    @EventHandler
    public void disableJoinMessage(PlayerJoinEvent e) {
        // A null message suppresses the broadcast; the quit and death handlers below work the same
        // way.
        e.setJoinMessage(null);
    }


    @EventHandler
    public void disableQuitMessage(PlayerQuitEvent e) {
        e.setQuitMessage(null);
    }

    @EventHandler
    public void disableDeathMessage(PlayerDeathEvent e) {
        e.setDeathMessage(null);
    }

}
