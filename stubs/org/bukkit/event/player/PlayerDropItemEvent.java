/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    /**
     * drop is discarded, unlike Bukkit's getItemDrop.
     */
    public PlayerDropItemEvent(Player player, Item drop) { super(player); }
}
