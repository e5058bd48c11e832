/*
 * Freezes a player while their data is not usable on this server. It does this by cancelling
 * inventory clicks and opens, item drops and pickups, experience and arrow pickups, interactions,
 * damage to them, chat, portal use, eating and hand swaps. Every handler defers to
 * shouldCancelled, which reads the connecting and synced name sets owned by SyncManager.
 * SyncListeners adds a name to the synced set after a successful join sync and removes it on quit.
 */
package tc.trident.sync.sync;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

import tc.trident.sync.TridentSync;
import tc.trident.sync.player.events.TridentEntityDamageEvent;

public class SyncBlockListeners implements Listener {

    TridentSync plugin;

    public SyncBlockListeners(TridentSync plugin){
        this.plugin = plugin;
    }

    @EventHandler
    public void disabledFunction(InventoryClickEvent e){ if(shouldCancelled((Player) e.getWhoClicked())) { e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerDropItemEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerAttemptPickupItemEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerPickupExperienceEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerPickupArrowEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerInteractEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    /**
     * Damage is only blocked when the damaged entity is a player; mobs and other entities are
     * always left alone.
     */
    @EventHandler
    public void disabledFunction(TridentEntityDamageEvent e){
        if (!(e.getEntity() instanceof Player)) return;
        if(shouldCancelled((Player) e.getEntity())){ e.setCancelled(true); }
    }

    /**
     * Chat is blocked as well, so nothing can be said before the join sync completes.
     */
    @EventHandler
    public void disabledFunction(AsyncPlayerChatEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(InventoryOpenEvent e){
        if(shouldCancelled((Player) e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void disabledFunction(PlayerPortalEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerItemConsumeEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    @EventHandler
    public void disabledFunction(PlayerSwapHandItemsEvent e){ if(shouldCancelled(e.getPlayer())){ e.setCancelled(true); } }

    /**
     * Cancels for a player who is mid-transfer, even if already synced, or who has not been marked
     * synced. Example: a player in both sets is still blocked by the first check, and a player in
     * neither set is blocked by the second.
     */
    private boolean shouldCancelled(Player player){
        if(plugin.getSyncManager().getConnectingPlayers().contains(player.getName())){
            return true;
        }
        if(!plugin.getSyncManager().getSyncedPlayers().contains(player.getName())){
            return true;
        }
        return false;
    }

}
