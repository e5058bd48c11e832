/* Paper 1.16.5 API stand-in (README: stubs) */
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PlayerPickupExperienceEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    /**
     * The orb argument is dropped, and there is no getExperienceOrb, whereas Paper's event keeps
     * the orb and returns it.
     */
    public PlayerPickupExperienceEvent(Player player, ExperienceOrb experienceOrb) {
        super(player);
    }
}
