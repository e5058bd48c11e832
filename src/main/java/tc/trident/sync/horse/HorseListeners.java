/*
 * Ties horses to riding through four event handlers. Leaving a Horse removes it. Damage to any
 * AbstractHorse removes it and takes hunger from each non-creative player rider's first stored
 * horse. Opening an inventory while mounted is blocked outside creative. Horse spawns with any
 * reason other than CUSTOM are cancelled, so only horses spawned with that reason, as
 * TCHorse.spawnHorse does, appear in the world.
 */
package tc.trident.sync.horse;

import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;

import tc.trident.sync.TridentSync;
import tc.trident.sync.utils.TridentUtils;

public class HorseListeners implements Listener {
    @EventHandler
    public void playerHorseLeaveEvent(VehicleExitEvent e) {
        // Only the Horse type is removed when a player gets off; other AbstractHorse kinds such as
        // donkeys stay in the world.
        if (e.getExited() instanceof Player && e.getVehicle() instanceof Horse) {
            e.getVehicle().remove();
        }
    }

    @EventHandler
    public void playerHorseInventoryEvent(InventoryOpenEvent e) {
        if (e.getPlayer().getVehicle() != null && e.getPlayer().getVehicle() instanceof AbstractHorse) {
            // Creative players may still open inventories while riding.
            if (e.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
                return;
            }
            e.getPlayer()
                    .sendMessage(
                            TridentUtils.addColors("#4cd137SurvivalTC &8» &cAt'ın üzerindeyken envanter açmanıza izin verilmiyor."));
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void playerHorseDamageEvent(EntityDamageEvent e) {
        if (e.getEntity() instanceof AbstractHorse) {
            AbstractHorse horse = (AbstractHorse) e.getEntity();
            for (Entity entity : horse.getPassengers()) {
                if (entity instanceof Player) {
                    // A creative rider returns from the whole handler, so the horse is not removed
                    // and any later passengers are not processed.
                    if (((Player) entity).getGameMode().equals(GameMode.CREATIVE)) {
                        return;
                    }
                    ((Player) entity).sendMessage(
                            TridentUtils.addColors("#4cd137SurvivalTC &8» &cAtınız hasar aldığı için kaçtı."));
                    ((Player) entity).playSound(entity.getLocation(), Sound.ENTITY_HORSE_DEATH, 1f, 1f);

                    // The charge always falls on the first entry of the rider's stored horse list.
                    // The cost comes from at-sistemi.yemek-tuketimi.kacma and is clamped at zero,
                    // e.g. hunger 5 with a cost of 8 becomes 0, and hunger 20 with a cost of 8
                    // becomes 12.
                    TCHorse tcHorse = TridentSync.instance.getPlayerManager().getPlayerData(entity.getName()).getHorses().get(0);
                    tcHorse.setHunger(Math.max(0, tcHorse.getHunger() - TridentSync.getConfiguration().getInt("at-sistemi.yemek-tuketimi.kacma")));
                }
            }
            // Reached after every rider is handled, and also when the horse has no player riders
            // at all.
            e.getEntity().remove();
        }
    }

    @EventHandler
    public void disableHorseSpawnEvent(EntitySpawnEvent e) {
        // Natural, egg and breeding spawns all have reasons other than CUSTOM and are cancelled.
        if (e.getEntity() instanceof AbstractHorse &&
                !e.getEntity().getEntitySpawnReason().equals(CreatureSpawnEvent.SpawnReason.CUSTOM)) {
            e.setCancelled(true);
        }
    }
}
