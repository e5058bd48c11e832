/* Paper 1.16.5 stand-in (README: stubs): an entity of the one world; the kinds the server spawns are nested below. */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    final StandInServer server;
    final int id = IDS.incrementAndGet();
    final String kind;
    final UUID uuid;
    final List<Entity> passengers = new CopyOnWriteArrayList<>();
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final Map<Attribute, double[]> attributes = new EnumMap<>(Attribute.class);
    volatile Location location;
    volatile boolean dead;
    volatile double health = 20;
    StandInEntity vehicle;
    CreatureSpawnEvent.SpawnReason spawnReason = CreatureSpawnEvent.SpawnReason.DEFAULT;
    boolean ai = true;

    StandInEntity(StandInServer server, String kind, Location location) {
        this.server = server;
        this.kind = kind;
        this.uuid = UUID.randomUUID();
        this.location = location.clone();
    }

    @Override
    public String getName() { return kind + " " + id; }
    @Override
    public void sendMessage(String message) {}
    @Override
    public boolean hasPermission(String name) { return false; }
    @Override
    public Location getLocation() { return location.clone(); }
    @Override
    public World getWorld() { return server.world; }
    @Override
    public UUID getUniqueId() { return uuid; }
    @Override
    public int getEntityId() { return id; }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public void remove() {
        if (dead) return;
        dead = true;
        server.world.entities.remove(this);
        passengers.forEach(passenger -> ((StandInEntity) passenger).vehicle = null);
        passengers.clear();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
        server.print("[world] " + getName() + " removed");
    }

    @Override
    public boolean isDead() { return dead; }
    @Override
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    @Override
    public boolean setPassenger(Entity passenger) {
        new ArrayList<>(passengers).forEach(old -> ((StandInEntity) old).vehicle = null);
        passengers.clear();
        passengers.add(passenger);
        ((StandInEntity) passenger).vehicle = this;
        server.print("[world] " + passenger.getName() + " rides " + getName());
        return true;
    }

    @Override
    public Entity getVehicle() { return vehicle; }
    @Override
    public CreatureSpawnEvent.SpawnReason getEntitySpawnReason() { return spawnReason; }

    /** Leaves the vehicle unless a VehicleExitEvent is cancelled. */
    boolean dismount() {
        StandInEntity from = vehicle;
        if (from == null) return false;
        if (from instanceof org.bukkit.entity.Vehicle && this instanceof LivingEntity) {
            VehicleExitEvent event = new VehicleExitEvent((org.bukkit.entity.Vehicle) from, (LivingEntity) this);
            server.plugins.callEvent(event);
            if (event.isCancelled()) return false;
        }
        from.passengers.remove(this);
        vehicle = null;
        server.print("[world] " + getName() + " dismounts " + from.getName());
        return true;
    }

    /** Vanilla damage, after the damage event: the entity dies at 0. */
    void hurt(double damage) {
        if (dead) return;
        health = Math.max(0, health - damage);
        server.print("[world] " + getName() + " takes " + round(damage) + " damage, health " + round(health));
        if (health <= 0) remove();
    }

    static String round(double value) { return String.valueOf(Math.round(value * 100) / 100d); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        // The bound is 20 for every kind here, while Bukkit checks against the entity's max
        // health, which is 10 for a cow.
        if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
        this.health = health;
    }

    public void setAI(boolean ai) { this.ai = ai; }

    public synchronized boolean addPotionEffect(PotionEffect effect) {
        // This always replaces the effect of that type, while in Bukkit a weaker effect does not
        // override a stronger one unless forced.
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        effects.forEach(this::addPotionEffect);
        return true;
    }

    public synchronized void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public synchronized Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute gets a base of 0 here, while Bukkit gives null for one the entity lacks.
        double[] value = attributes.computeIfAbsent(attribute, key -> new double[]{0});
        return new AttributeInstance() {
            @Override
            public double getBaseValue() { return value[0]; }
            @Override
            public void setBaseValue(double base) { value[0] = base; }
        };
    }

    static class Zombie extends StandInEntity implements org.bukkit.entity.Zombie {
        Zombie(StandInServer server, Location location) { super(server, "zombie", location); }

        /**
         * This does nothing here, as in the cow and horse below, while in Bukkit it makes the mob
         * an adult.
         */
        @Override
        public void setAdult() {}
    }

    static class Cow extends StandInEntity implements org.bukkit.entity.Cow {
        Cow(StandInServer server, Location location) { super(server, "cow", location); }

        @Override
        public void setAdult() {}
    }

    static class Arrow extends StandInEntity implements org.bukkit.entity.Arrow {
        Arrow(StandInServer server, Location location) { super(server, "arrow", location); }
    }

    static class DroppedItem extends StandInEntity implements org.bukkit.entity.Item {
        final ItemStack stack;

        DroppedItem(StandInServer server, Location location, ItemStack stack) {
            super(server, "item", location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() { return stack.clone(); }
    }

    static class Horse extends StandInEntity implements org.bukkit.entity.Horse {
        final StandInInventory.Horse inventory = new StandInInventory.Horse();
        Color color = Color.BROWN;
        Style style = Style.NONE;
        double jumpStrength = 0.7;
        boolean tamed;
        AnimalTamer owner;

        Horse(StandInServer server, Location location) { super(server, "horse", location); }

        @Override
        public void setAdult() {}
        @Override
        public void setColor(Color color) { this.color = color; }
        @Override
        public void setStyle(Style style) { this.style = style; }
        @Override
        public HorseInventory getInventory() { return inventory; }
        @Override
        public void setJumpStrength(double strength) { jumpStrength = strength; }
        @Override
        public void setTamed(boolean tame) { tamed = tame; }
        @Override
        public void setOwner(AnimalTamer tamer) { owner = tamer; }

        @Override
        public String toString() {
            return getName() + " " + color + " " + style + (tamed ? " tamed by " + (owner == null ? null : owner.getName()) : "") + ", jump " + jumpStrength
                    + ", speed " + getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() + ", saddle " + (inventory.getSaddle() != null) + ", ai " + ai;
        }
    }
}
