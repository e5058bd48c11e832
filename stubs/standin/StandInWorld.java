/* Paper 1.16.5 stand-in (README: stubs): the server's one world and its entities. */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private final StandInServer server;
    final List<Entity> entities = new CopyOnWriteArrayList<>();

    StandInWorld(StandInServer server) { this.server = server; }

    /**
     * The name is always "world" in this stub, where a real server takes it from the world's
     * folder.
     */
    @Override
    public String getName() { return "world"; }
    /**
     * The spawn point is fixed here, whereas a real world reads it from its saved level data and
     * it can be changed.
     */
    @Override
    public Location getSpawnLocation() { return new Location(this, 0.5, 65, 0.5); }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        StandInEntity.DroppedItem drop = new StandInEntity.DroppedItem(server, location, item.clone());
        entities.add(drop);
        server.print("[world] " + drop.getName() + " dropped: " + StandInServer.describe(item));
        return drop;
    }

    /** Horses, zombies, cows and arrows; a living one fires CreatureSpawnEvent, and a cancelled one stays out of the world. */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, CreatureSpawnEvent.SpawnReason reason) {
        // Only these four classes can be spawned in this stub, while a real world accepts most
        // entity classes.
        StandInEntity entity;
        if (clazz == org.bukkit.entity.Horse.class) entity = new StandInEntity.Horse(server, location);
        else if (clazz == org.bukkit.entity.Zombie.class) entity = new StandInEntity.Zombie(server, location);
        else if (clazz == org.bukkit.entity.Cow.class) entity = new StandInEntity.Cow(server, location);
        else if (clazz == org.bukkit.entity.Arrow.class) entity = new StandInEntity.Arrow(server, location);
        else throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        entity.spawnReason = reason;
        if (entity instanceof LivingEntity) {
            CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) entity, reason);
            server.plugins.callEvent(event);
            if (event.isCancelled()) {
                entity.dead = true;
                server.print("[world] spawning " + entity.getName() + " cancelled");
                return clazz.cast(entity);
            }
        }
        entities.add(entity);
        server.print("[world] " + entity.getName() + " spawned at " + StandInServer.describe(location));
        return clazz.cast(entity);
    }

    StandInEntity entity(int id) {
        for (Entity entity : entities) if (entity.getEntityId() == id) return (StandInEntity) entity;
        throw new IllegalArgumentException("no entity " + id);
    }
}
