/*
 * Builds the display items for the horse menu and turns horse colours and styles into Turkish
 * display names. hungerItem, horseItem and summonItem each create a fresh ItemStack and write a
 * name and lore containing & and # colour codes. Each then passes the name and lore through
 * TridentUtils.addColors before setting the meta. Their data comes from a TCHorse, or for
 * summonItem from the configured hunger costs under at-sistemi.yemek-tuketimi.
 */
package tc.trident.sync.horse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import tc.trident.sync.TridentSync;
import tc.trident.sync.utils.TridentUtils;

public class HorseUtils {

    /**
     * Both maps are filled once, in the static blocks below, and are only read afterwards.
     */
    private static final Map<Horse.Style, String> STYLE_ALIAS;
    private static final Map<Horse.Color, String> COLOR_ALIAS;

    static {
        STYLE_ALIAS = new HashMap<>();
        STYLE_ALIAS.put(Horse.Style.BLACK_DOTS, "Siyah Benekli");
        STYLE_ALIAS.put(Horse.Style.WHITE_DOTS, "Beyaz Benekli");
        STYLE_ALIAS.put(Horse.Style.NONE, "Normal");
        STYLE_ALIAS.put(Horse.Style.WHITE, "Beyaz Lekeli");
        STYLE_ALIAS.put(Horse.Style.WHITEFIELD, "Beyazlı");
    }

    static {
        COLOR_ALIAS = new HashMap<>();
        COLOR_ALIAS.put(Horse.Color.WHITE, "Beyaz");
        COLOR_ALIAS.put(Horse.Color.BLACK, "Siyah");
        COLOR_ALIAS.put(Horse.Color.BROWN, "Kahverengi");
        COLOR_ALIAS.put(Horse.Color.CHESTNUT, "Kestane");
        COLOR_ALIAS.put(Horse.Color.CREAMY, "Krem");
        COLOR_ALIAS.put(Horse.Color.DARK_BROWN, "Koyu Kahve");
        COLOR_ALIAS.put(Horse.Color.GRAY, "Gri");
    }

    /**
     * A constant with no entry makes this return null, which string concatenation in the lore
     * prints as the text null.
     */
    public static String colorName(Horse.Color color) {
        return COLOR_ALIAS.get(color);
    }

    public static String styleName(Horse.Style style) {
        return STYLE_ALIAS.get(style);
    }

    public static ItemStack hungerItem(TCHorse horse) {
        ItemStack horseItem = new ItemStack(Material.WHEAT);
        ItemMeta itemMeta = horseItem.getItemMeta();
        itemMeta.setDisplayName(TridentUtils.addColors("#32ff7e&lAtımın Açlığı"));
        List<String> lore = new ArrayList<>();
        // The rarity line is its colour prefix joined directly to its name, and it is coloured
        // later with the rest of the lore.
        lore.add(horse.getHorseRarity().getColor() + horse.getHorseRarity().getName());
        lore.add("&7Atınız siz onu terk etmediğiniz sürece");
        lore.add("&7sizinle kalacaktır. Açlığı dolu olduğu");
        lore.add("&7zamanlarda onu çağırabilirsiniz.");
        lore.add("");
        lore.add("&8• #95a5a6Maksimum Yemek: #32ff7e" + horse.getMaxHunger());
        lore.add("&8• #95a5a6Şuanki Yemek: #32ff7e" + horse.getHunger());
        // Integer division truncates, e.g. hunger 37 of max 50 gives 3700 / 50 = 74. maxHunger
        // must be nonzero or this throws ArithmeticException.
        int hungerPercent = horse.getHunger() * 100 / horse.getMaxHunger();
        // The same truncated percentage drives both the bar and the colour from percentColor, so
        // the two always match.
        lore.add("&8• #95a5a6Durum: &8[" + TridentUtils.getProgressBar(hungerPercent, 100,
                20, '|', TridentUtils.percentColor(hungerPercent), "§7")
                + "&8]");
        lore.add("");
        lore.add("&7Atınızı sadece seyis'e giderek besleyebilirsiniz.");
        itemMeta.setLore(TridentUtils.addColors(lore));
        horseItem.setItemMeta(itemMeta);
        return horseItem;
    }


    public static ItemStack horseItem(TCHorse horse) {
        // Both branches below replace this starting type. A level of 1 or lower shows leather
        // horse armour, and level 2 and above shows diamond.
        ItemStack horseItem = new ItemStack(Material.BARRIER);
        if (horse.getHorseLevel() <= 1) {
            horseItem.setType(Material.LEATHER_HORSE_ARMOR);

        } else {
            horseItem.setType(Material.DIAMOND_HORSE_ARMOR);
        }

        ItemMeta itemMeta = horseItem.getItemMeta();
        itemMeta.setDisplayName(TridentUtils.addColors("#32ff7e&lAtımın Bilgileri"));
        List<String> lore = new ArrayList<>();
        lore.add("&7Atınız siz onu terk etmediğiniz sürece");
        lore.add("&7sizinle kalacaktır. Açlığı dolu olduğu");
        lore.add("&7zamanlarda onu çağırabilirsiniz.");
        lore.add("");
        lore.add("&8• #95a5a6Seviyesi: #32ff7e" + horse.getHorseLevel());
        // Speed and jump are printed as stored, before the scaling spawnHorse applies, so a stored
        // speed of 45.0 shows as 45.0.
        lore.add("&8• #95a5a6Koşu Hızı: #32ff7e" + horse.getSpeed());
        lore.add("&8• #95a5a6Zıplama Gücü: #32ff7e" + horse.getJumpStrength());
        // Uses the alias maps, so the colour and style appear under their Turkish names.
        lore.add("&8• #95a5a6Rengi: #32ff7e" + colorName(horse.getHorseColor()));
        lore.add("&8• #95a5a6Türü: #32ff7e" + styleName(horse.getHorseStyle()));
        lore.add("");
        lore.add("&7Atınızı sadece seyis'e giderek terk edebilir");
        lore.add("&7veya geliştirebilirsiniz.");
        itemMeta.setLore(TridentUtils.addColors(lore));
        horseItem.setItemMeta(itemMeta);
        return horseItem;
    }

    public static ItemStack summonItem() {
        ItemStack horseItem = new ItemStack(Material.SADDLE);
        ItemMeta itemMeta = horseItem.getItemMeta();
        itemMeta.setDisplayName(TridentUtils.addColors("#32ff7e&lAtımı Çağır"));
        List<String> lore = new ArrayList<>();
        lore.add("&7Atınız siz onu terk etmediğiniz sürece");
        lore.add("&7sizinle kalacaktır. Açlığı dolu olduğu");
        lore.add("&7zamanlarda onu çağırabilirsiniz.");
        lore.add("");
        // The costs are read from the configuration each time the item is built. The kacma value
        // is the same key HorseListeners deducts when a ridden horse takes damage.
        lore.add("&8• &7Kaçırma Yemek Tüketimi: &e" + TridentSync.getConfiguration().getInt("at-sistemi.yemek-tuketimi.kacma") + " yiyecek");
        lore.add("&8• &7Çağırma Yemek Tüketimi: &e" + TridentSync.getConfiguration().getInt("at-sistemi.yemek-tuketimi.cagirma") + " yiyecek");
        lore.add("");
        lore.add("&aAtınızı çağırmak için tıklayınız.");
        itemMeta.setLore(TridentUtils.addColors(lore));
        horseItem.setItemMeta(itemMeta);
        return horseItem;
    }
}
