/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerItemConsumeEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    /**
     * item is discarded, unlike Bukkit's getItem.
     */
    public PlayerItemConsumeEvent(Player player, ItemStack item) {
        super(player);
    }
}
