package tc.trident.sync.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A click on one of the player's armor slots; the new piece is the one on the cursor (null when
 * the slot is emptied). Cancelling it cancels the click.
 */
public class ArmorChangeEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final ItemStack newArmorPiece;
    private boolean cancelled;

    public ArmorChangeEvent(Player player, ItemStack newArmorPiece) {
        super(player);
        this.newArmorPiece = newArmorPiece;
    }

    public ItemStack getNewArmorPiece() { return newArmorPiece; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
