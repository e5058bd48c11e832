/* Paper 1.16.5 stand-in (README: stubs): the meta behind an ItemStack, with the NBT tags the NBT-API stand-in keeps. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps only a display name, lore and a map of NBT tags; the map constructor, clone and serialize
 * copy nested tag maps level by level, so a copy's compounds can be changed without touching the
 * original.
 */
public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    /** NBT tags: a name to an Integer, Double, Boolean, String, or a nested Map (a compound). */
    public Map<String, Object> tags = new LinkedHashMap<>();

    public StandInItemMeta() {}

    @SuppressWarnings("unchecked")
    public StandInItemMeta(Map<String, Object> map) {
        displayName = (String) map.get("display-name");
        lore = (List<String>) map.get("lore");
        if (map.get("tags") != null) tags = copy((Map<String, Object>) map.get("tags"));
    }

    @Override
    public boolean hasDisplayName() { return displayName != null; }
    @Override
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override
    public void setDisplayName(String name) { displayName = name; }
    @Override
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.tags = copy(tags);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> data = new LinkedHashMap<>();
        if (displayName != null) data.put("display-name", displayName);
        if (lore != null) data.put("lore", new ArrayList<>(lore));
        if (!tags.isEmpty()) data.put("tags", copy(tags));
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StandInItemMeta)) return false;
        StandInItemMeta other = (StandInItemMeta) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(hasLore() ? lore : null, other.hasLore() ? other.lore : null) && tags.equals(other.tags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, hasLore() ? lore : null, tags); }

    @Override
    public String toString() { return serialize().toString(); }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, Object> copy(Map<String, Object> map) {
        LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
        map.forEach((key, value) -> copy.put(key, value instanceof Map ? copy((Map<String, Object>) value) : value));
        return copy;
    }
}
