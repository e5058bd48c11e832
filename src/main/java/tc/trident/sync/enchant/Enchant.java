/*
 * Base type for custom enchantments, holding a lookup key, a display name and an identifier
 * symbol. Subclasses override the empty event hooks and mark them with @EnchantHandler, so
 * EnchantManager finds and calls them.
 */
package tc.trident.sync.enchant;

import javax.annotation.Nonnull;

import tc.trident.sync.player.ArmorChangeEvent;
import tc.trident.sync.player.events.TridentEntityDamageEvent;

public abstract class Enchant {

    /**
     * Used by EnchantManager as the registry key and by enchant lookups such as get("damage").
     */
    private final String key;
    private final String name;
    private final String identifier;

    protected Enchant(@Nonnull String key, @Nonnull String name, @Nonnull String identifier) {
        this.key = key;
        this.name = name;
        this.identifier = identifier;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void onArmorChange(ArmorChangeEvent event) {

    }

    public void onPlayerDamageEvent(TridentEntityDamageEvent event) {
    }
}
