/*
 * Carries one damage: the entity hit, the cause and the base damage, all fixed at construction,
 * plus an attacker that can be set afterwards. Listeners raise damageBonus through its setter and
 * may cancel the event, while the base damage stays unchanged.
 */
package tc.trident.sync.player.events;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * The plugin's own damage event, fired for each damage that PlayerListeners handles. Enchants add
 * to the damage bonus.
 */
public class TridentEntityDamageEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Entity entity;
    private final EntityDamageEvent.DamageCause cause;
    private final double damage;
    /**
     * Null unless setAttacker is called, so readers must allow for no attacker.
     */
    private Entity attacker;
    /**
     * Starts at 0. Each setter call replaces the value, so a handler that adds a bonus must read
     * getDamageBonus first.
     */
    private double damageBonus;
    private boolean cancelled;

    public TridentEntityDamageEvent(Entity entity, EntityDamageEvent.DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public EntityDamageEvent.DamageCause getCause() { return cause; }
    public double getDamage() { return damage; }
    public Entity getAttacker() { return attacker; }
    public void setAttacker(Entity attacker) { this.attacker = attacker; }
    public double getDamageBonus() { return damageBonus; }
    public void setDamageBonus(double damageBonus) { this.damageBonus = damageBonus; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
