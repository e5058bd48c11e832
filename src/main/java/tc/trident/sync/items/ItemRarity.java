package tc.trident.sync.items;

/**
 * The rarities that /tcitem and demirci.yml name, with their colour and Turkish name.
 */
public enum ItemRarity {
    COMMON("&7", "Sıradan"),
    UNCOMMON("&a", "Sıra Dışı"),
    RARE("&9", "Nadir"),
    EPIC("&5", "Destansı"),
    LEGENDARY("&6", "Efsanevi");

    private final String color;
    private final String name;

    ItemRarity(String color, String name) {
        this.color = color;
        this.name = name;
    }

    public String getColor() { return color; }
    public String getName() { return name; }
}
