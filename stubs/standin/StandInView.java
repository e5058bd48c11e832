/* Paper 1.16.5 stand-in (README: stubs): what a player has open: a top inventory over their own. */
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Its bottom inventory is always the player's own, and its type and title come from the top
 * inventory it was given.
 */
public class StandInView extends InventoryView {
    private final StandInPlayer player;
    private final StandInInventory top;

    StandInView(StandInPlayer player, StandInInventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() { return top; }
    @Override
    public Inventory getBottomInventory() { return player.getInventory(); }
    @Override
    public HumanEntity getPlayer() { return player; }
    @Override
    public InventoryType getType() { return top.getType(); }
    @Override
    public String getTitle() { return top.title; }
}
