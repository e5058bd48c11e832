/*
 * Builds game items in two ways: it reads stats already stored in an item's NBT, or it rolls new
 * random stats from the demirci and seyis configs. asItemStack writes those stats back as NBT on a
 * fresh one-item stack and renders them as coloured lore. Armour rolls a maximumHealth value and
 * swords roll a damage value, each within a configured range. Horse materials instead roll a
 * colour and a style, which are kept as a TCHorse string.
 */
package tc.trident.sync.items;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import tc.trident.sync.TridentSync;
import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.utils.TridentUtils;

/**
 * Game item described by material, rarity, plus level and enchant values, written to and read from
 * NBT keys TCRarity, TCItemPlus, TCEnchants and the TCItem flag. A horse item also writes TCHorse.
 */
public class TCItem {

    /**
     * Fixed for the object's life; getItemType derives the type from it on every call through
     * TCItemType.of.
     */
    private final Material material;

    private ItemRarity itemRarity;
    private HashMap<Enchant, Double> enchantments;
    private int plus;
    private List<String> lore;
    /**
     * Set only by the rolling constructor for horse-type materials; when present, asItemStack
     * copies it to the TCHorse key.
     */
    private String horseString;

    /**
     * Rebuilds the stats from NBT. plus falls back to 0 when TCItemPlus is absent, and each key
     * under TCEnchants is resolved to an Enchant through the enchant manager. horseString is not
     * read here, so an object built this way writes no TCHorse key.
     */
    public TCItem(ItemStack item) {
        NBTItem nbtItem = new NBTItem(item);
        this.material = item.getType();
        this.itemRarity = nbtItem.getObject("TCRarity", ItemRarity.class);
        this.plus = nbtItem.getInteger("TCItemPlus") != null ? nbtItem.getInteger("TCItemPlus"):0;
        this.enchantments = new HashMap<>();
        if (nbtItem.hasKey("TCEnchants")) {
            for (String enchantKey : nbtItem.getCompound("TCEnchants").getKeys()) {
                Enchant enchant = TridentSync.instance.getItemManager().getEnchantManager().get(enchantKey);
                enchantments.put(
                        enchant,
                        nbtItem.getCompound("TCEnchants").getDouble(enchantKey)
                );
            }
        }
    }

    /**
     * Rolls fresh stats for a new item: armour and sword types get one randomly valued enchant,
     * horse types get a random look, and any other type gets no enchant.
     */
    public TCItem(Material material, ItemRarity itemRarity, Integer plus) {
        this.material = material;
        this.itemRarity = itemRarity;
        this.plus = plus;
        this.enchantments = new HashMap<>();

        TCItemType itemType = TCItemType.of(material);
        // The config path joins the upper-cased rarity name and item type name with dots under
        // ItemType, such as ItemType.<RARITY>.SWORD.
        String valueKey = "ItemType." + itemRarity.name().toUpperCase() + "." + itemType.name().toUpperCase();

        if (itemType.equals(TCItemType.HELMET) || itemType.equals(TCItemType.CHESTPLATE) ||
                itemType.equals(TCItemType.LEGGINGS) || itemType.equals(TCItemType.BOOTS)) {
            Enchant enchant = TridentSync.instance.getItemManager().getEnchantManager().get("maximumHealth");
            // The config value is read as a min-max range, so splitting "2.5-4" on "-" yields 2.5
            // as min and 4 as max.
            double min = Double.parseDouble(
                    TridentSync.getDemirciConfig().getString(valueKey).split("-")[0]
            );
            double max = Double.parseDouble(
                    TridentSync.getDemirciConfig().getString(valueKey).split("-")[1]
            );

            // Rounding to two places with Locale.ROOT keeps a dot as the decimal separator, so
            // Double.valueOf can parse it back; for example, 3.14159 becomes "3.14" and then 3.14.
            double enchantValue = TridentUtils.randDouble(min, max);
            enchantments.put(
                    enchant,
                    Double.valueOf(String.format(Locale.ROOT, "%.2f", enchantValue))
            );
        } else if (itemType.equals(TCItemType.SWORD)) {
            Enchant enchant = TridentSync.instance.getItemManager().getEnchantManager().get("damage");
            double min = Double.parseDouble(
                    TridentSync.getDemirciConfig().getString(valueKey).split("-")[0]
            );
            double max = Double.parseDouble(
                    TridentSync.getDemirciConfig().getString(valueKey).split("-")[1]
            );

            double enchantValue = TridentUtils.randDouble(min, max);
            enchantments.put(
                    enchant,
                    Double.valueOf(String.format(Locale.ROOT, "%.2f", enchantValue))
            );
        } else if (itemType.equals(TCItemType.HORSE)) {
            Random rand = new Random();

            // Horse settings are keyed by rarity alone, so the type segment is dropped from the
            // path.
            valueKey = "ItemType." + itemRarity.name().toUpperCase();

            TCHorse horse = new TCHorse();

            List<String> allowedColors = TridentSync.getSeyisConfig().getStringList(valueKey + ".TYPES");

            // Each configured colour name must match a Horse.Color constant exactly, because
            // valueOf throws IllegalArgumentException otherwise; an empty TYPES list makes
            // nextInt(0) throw.
            Horse.Color horseColor = Horse.Color.valueOf(allowedColors.get(rand.nextInt(allowedColors.size())));
            horse.setHorseColor(horseColor);

            // Unlike the colour, the style is drawn uniformly from every Horse.Style value, with
            // no config filter.
            List<Horse.Style> allowedStyles = Arrays.asList(Horse.Style.values());
            Horse.Style horseStyle = allowedStyles.get(rand.nextInt(allowedStyles.size()));
            horse.setHorseStyle(horseStyle);
            horseString = horse.toString();
        }


    }



    public HashMap<Enchant, Double> getEnchantments() {
        return enchantments;
    }

    public void enchant(Enchant enchant, Double enchantValue) {
        enchantments.put(enchant, enchantValue);
    }

    public void setEnchantments(HashMap<Enchant, Double> enchantments) {
        this.enchantments = enchantments;
    }


    public ItemRarity getItemRarity() {
        return itemRarity;
    }

    public TCItemType getItemType() {
        return TCItemType.of(material);
    }
    public void setItemRarity(ItemRarity itemRarity) {
        this.itemRarity = itemRarity;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    /**
     * Always starts from a new stack of amount 1, so the amount and the meta of any source stack
     * are not carried over.
     */
    public ItemStack asItemStack() {
        NBTItem nbtItem = new NBTItem(new ItemStack(material, 1));
        nbtItem.setObject("TCRarity", this.itemRarity);
        nbtItem.setInteger("TCItemPlus", this.plus);
        nbtItem.setBoolean("TCItem", true);
        if (horseString != null) nbtItem.setString("TCHorse", horseString);
        if (!enchantments.isEmpty()) {
            nbtItem.addCompound("TCEnchants");
            NBTCompound nbtCompound = nbtItem.getCompound("TCEnchants");
            for (Enchant e: enchantments.keySet()) {
                // Values are rounded to two decimals again before they are stored, so even values
                // set through enchant or setEnchantments are saved rounded.
                nbtCompound.setDouble(e.getKey(), Double.valueOf(String.format(Locale.ROOT, "%.2f", enchantments.get(e))));
            }
        }

        ItemStack itemStack = nbtItem.getItem();

        // The meta is read from the NBT-bearing stack, so setting it back below keeps the NBT keys
        // written above.
        ItemMeta itemMeta = nbtItem.getItem().getItemMeta();
        List<String> lore = new ArrayList<>();
        if (!enchantments.isEmpty()) {
            for (Enchant e: enchantments.keySet()) {
                double value = Double.parseDouble(String.format(Locale.ROOT, "%.2f", enchantments.get(e)));
                // Each enchant gets one lore line in HashMap iteration order; 2.0 renders as
                // "+2.0" and -1.25 as "-1.25", each followed by the enchant's identifier.
                lore.add("&7" + e.getName() + " " + (value >= 0 ? "+"+value+e.getIdentifier() : value+e.getIdentifier()));
            }

        }

        if (itemRarity != null) {
            // The rarity line always comes after the enchant lines, and the plus suffix appears
            // only when plus is above 0.
            lore.add(itemRarity.getColor()+itemRarity.getName() + (plus > 0 ? " #fff200&l+"+plus:""));
        }

        itemMeta.setLore(TridentUtils.addColors(lore));

        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    /**
     * Only the presence of the TCItem key is checked, not its boolean value.
     */
    public static boolean isTcItem(ItemStack itemStack) {
        NBTItem nbtItem = new NBTItem(itemStack);
        return nbtItem.hasKey("TCItem");
    }
}
