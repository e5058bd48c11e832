/*
 * Holds one player's stored horse as plain fields: style, colour, speed, jump, hunger, level and
 * rarity. spawnHorse turns this record into a live, saddled Horse ridden by the player. toString
 * and fromString convert the whole object to and from JSON with Gson for storage.
 */
package tc.trident.sync.horse;

import com.google.gson.Gson;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

import tc.trident.sync.TridentSync;
import tc.trident.sync.items.ItemRarity;

public class TCHorse {

    private Horse.Style horseStyle;
    private Horse.Color horseColor;
    /**
     * Speed and jump are kept on a larger scale than the game uses. spawnHorse divides speed by
     * 200 and jump by 100.
     */
    private double speed;
    private double jumpStrength;
    /**
     * setHunger does no range check. HorseListeners clamps at zero before calling it, and
     * HorseUtils divides by maxHunger when showing it.
     */
    private int hunger;
    private int maxHunger;

    private int horseLevel;

    private ItemRarity horseRarity;

    public void setHorseColor(Horse.Color horseColor) {
        this.horseColor = horseColor;
    }

    public void setHorseLevel(int horseLevel) {
        this.horseLevel = horseLevel;
    }

    public void setHorseStyle(Horse.Style horseStyle) {
        this.horseStyle = horseStyle;
    }

    public void setHunger(int hunger) {
        this.hunger = hunger;
    }

    public void setJumpStrength(double jumpStrength) {
        this.jumpStrength = jumpStrength;
    }

    public void setMaxHunger(int maxHunger) {
        this.maxHunger = maxHunger;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHorseLevel() {
        return horseLevel;
    }

    public Horse.Color getHorseColor() {
        return horseColor;
    }

    public Horse.Style getHorseStyle() {
        return horseStyle;
    }

    public int getHunger() {
        return hunger;
    }

    public int getMaxHunger() {
        return maxHunger;
    }

    public double getJumpStrength() {
        return jumpStrength;
    }

    public double getSpeed() {
        return speed;
    }

    public void setHorseRarity(ItemRarity horseRarity) {
        this.horseRarity = horseRarity;
    }

    public ItemRarity getHorseRarity() {
        return horseRarity;
    }

    public void spawnHorse(Player player) {
        // The CUSTOM reason is the only one that HorseListeners' spawn filter does not cancel.
        Horse horse = player.getLocation().getWorld().spawn(player.getLocation(), Horse.class, CreatureSpawnEvent.SpawnReason.CUSTOM);
        // The rest of the setup runs 5 server ticks after the spawn. The anonymous Runnable reads
        // this object's fields at that moment, so changes made in between are applied.
        Bukkit.getScheduler().runTaskLater(TridentSync.instance, new Runnable() {
            @Override
            public void run() {
                horse.setAdult();
                horse.setTamed(true);
                horse.setOwner(player);
                horse.getInventory().setSaddle(new ItemStack(Material.SADDLE));
                horse.setColor(horseColor);
                horse.setStyle(horseStyle);
                // With AI disabled the horse does not wander on its own.
                horse.setAI(false);
                // Example: a stored jump of 70 becomes 0.7, and on the next line a stored speed of
                // 45 becomes a base movement speed of 0.225.
                horse.setJumpStrength(jumpStrength / 100);
                horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(speed / 200);
                // Seating the player here means a later dismount reaches HorseListeners' exit
                // handler, which removes the horse.
                horse.setPassenger(player);
                player.playSound(player.getLocation(), Sound.ENTITY_HORSE_SADDLE, 3f, 3f);
            }
        }, 5L);
    }

    /**
     * Every field as one line of JSON, without the "|" that separates stored horses.
     */
    @Override
    public String toString() {
        // Builds a new Gson per call, and all non-transient fields are written, with the enum
        // fields stored by constant name.
        return new Gson().toJson(this);
    }

    public static TCHorse fromString(String horse) {
        // Keys absent from the JSON leave their fields at 0 or null, and malformed text makes Gson
        // throw a JsonSyntaxException.
        return new Gson().fromJson(horse, TCHorse.class);
    }

}
