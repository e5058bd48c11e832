package tc.trident.sync.items;

import org.bukkit.Material;

public enum TCItemType {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    SWORD,
    HORSE,
    OTHER;

    /**
     * By the material's name: DIAMOND_SWORD is a SWORD, any horse armour a HORSE, and a material
     * that is none of them OTHER.
     */
    public static TCItemType of(Material material) {
        String name = material.name();
        if (name.endsWith("_HORSE_ARMOR")) return HORSE;
        for (TCItemType type : values()) {
            if (name.endsWith("_" + type.name())) return type;
        }
        return OTHER;
    }
}
