package tc.trident.sync.player.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A death on the plugin's health scale; the player does not die in vanilla terms.
 */
public class TridentPlayerDeathEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    public TridentPlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
