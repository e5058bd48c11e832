/*
 * Starts one server as claim1 and checks the plugin's health, death, arrow, item and enchant
 * behaviour by running text commands and matching the output lines written after a mark. A
 * listener registered at start appends each TridentPlayerDeathEvent's player to the shared deaths
 * list, which lives for the whole class. The enchant test builds its own EnchantManager with two
 * enchants that record their calls in the shared calls list. Reflection and default-locale changes
 * are used to reach states that commands alone cannot set.
 */
package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tc.trident.sync.TestServer.absent;
import static tc.trident.sync.TestServer.await;
import static tc.trident.sync.TestServer.mark;
import static tc.trident.sync.TestServer.run;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Horse;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tc.trident.sync.enchant.Enchant;
import tc.trident.sync.enchant.EnchantHandler;
import tc.trident.sync.enchant.EnchantManager;
import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.items.TCItem;
import tc.trident.sync.player.PlayerData;
import tc.trident.sync.player.events.TridentEntityDamageEvent;
import tc.trident.sync.player.events.TridentPlayerDeathEvent;

/** J14 to J19 on claim1, and the enchant manager's rules. */
class HealthAndItemsTest {

    /**
     * Player names in the order their deaths fired; it is never cleared, so it keeps every death
     * from every test in the class.
     */
    private static final List<String> deaths = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Every test below runs against this one server, so players joined in one test stay online
        // for the others.
        TestServer.start("claim1");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void death(TridentPlayerDeathEvent e) { deaths.add(e.getPlayer().getName()); }
        }, TridentSync.getInstance());
    }

    /**
     * Wraps the stack in the slot as a TCItem and looks up the enchant map with the Enchant
     * registered under that name; the enchant must be on the item for the result to unbox to a
     * double.
     */
    private static double enchantValue(String player, int slot, String enchant) {
        TCItem item = new TCItem(Bukkit.getPlayerExact(player).getInventory().getItem(slot));
        return item.getEnchantments().get(TridentSync.getInstance().getItemManager().getEnchantManager().get(enchant));
    }

    @Test
    void healthTakesDamageAndRegenerationAndADeathDropsEverythingAndCreditsTheKiller() {
        run("join vuran", "join vurulan", "give vurulan DIAMOND 3");
        // Only output written after this mark is searched, so lines from earlier tests cannot
        // satisfy the checks.
        int mark = mark();
        run("damage vurulan 30 by vuran");
        // Damage is on the plugin's 100 scale: 100 - 30 = 70.
        await(mark, "[vurulan] action bar: ❤ 70.0/100.0");
        run("heal vurulan 2");
        // A heal of 2 on the vanilla scale of 20 adds 10 on the 100 scale: 70 + 10 = 80.
        await(mark, "[vurulan] action bar: ❤ 80.0/100.0");
        run("damage vurulan 5 FALL");
        await(mark, "[vurulan] action bar: ❤ 75.0/100.0");
        // 80 damage against 75 health is fatal, so the next lines expect the drop, the kill
        // credited to vuran and health reset to full.
        run("damage vurulan 80 by vuran");
        await(mark, "[world] item");
        await(mark, "dropped: DIAMOND x3");
        await(mark, "[PvPStats] vuran killed vurulan");
        await(mark, "[vurulan] action bar: ❤ 100.0/100.0");
        assertEquals(Collections.singletonList("vurulan"), deaths);
        // The death also strips worn armour.
        assertTrue(TestServer.server.run("state vurulan").get(0).contains("armor: helmet none"));
        await(mark, "[world] damage to vurulan cancelled");

        // 0.3 of 100 shows as 0.06 of 20, which the 0.1 vanilla damage would take.
        mark = mark();
        run("damage vurulan 99.7 FALL");
        // The 0.3 left counts as a second death; a wait of 0 checks only output already written.
        assertEquals(Arrays.asList("vurulan", "vurulan"), deaths);
        absent(mark, "[vurulan] respawns", 0);
    }

    @Test
    void theKillerIsCreditedOnlyWithinTwoMinutesOfTheirHit() throws Exception {
        run("join eski", "join dusen", "damage dusen 10 by eski");
        PlayerData dusen = TridentSync.getInstance().getPlayerManager().getPlayerData("dusen");
        // Backdates the last hit by 121 seconds, just past two minutes, so the following fall
        // death is credited to nobody.
        Field lastDamageTime = PlayerData.class.getDeclaredField("lastDamageTime");
        lastDamageTime.setAccessible(true);
        lastDamageTime.setLong(dusen, System.currentTimeMillis() - 121000);
        int mark = mark();
        run("damage dusen 200 FALL");
        await(mark, "[dusen] action bar: ❤ 100.0/100.0");
        absent(mark, "killed dusen", 100);
        // A fresh hit from eski, then a VOID death inside the window, credits eski.
        run("damage dusen 10 by eski", "damage dusen 200 VOID");
        await(mark, "[PvPStats] eski killed dusen");
    }

    @Test
    void playerHeadsCanBeNeitherPlacedNorWorn() {
        run("join kafa", "give kafa PLAYER_HEAD", "give kafa DIAMOND_HELMET");
        int mark = mark();
        // Slot 0 holds the head and slot 1 the helmet, in the order they were given.
        run("place kafa PLAYER_HEAD", "equip kafa 0", "equip kafa 1", "place kafa STONE");
        await(mark, "[kafa] placing PLAYER_HEAD cancelled");
        await(mark, "[kafa] equipping PLAYER_HEAD cancelled");
        await(mark, "[kafa] wears DIAMOND_HELMET");
        await(mark, "[world] STONE placed");
    }

    @Test
    void arrowsGoOnHitAndJoinQuitAndDeathMessagesAreHidden() {
        int mark = mark();
        run("join okcu", "spawn COW 3 65 3", "shoot okcu okcu");
        // The arrow hit takes health from 100 to 94.
        assertEquals(94, TridentSync.getInstance().getPlayerManager().getPlayerData("okcu").getHealth(), 0.001);
        run("quit okcu");
        assertTrue(await(mark, "[world] arrow").endsWith("spawned at world 0.50 65.00 0.50"));
        await(mark, "removed");
        // A vanilla death event is fired by hand on an online player; the plugin is expected to
        // clear its message so nothing is broadcast.
        PlayerDeathEvent death = new PlayerDeathEvent(Bukkit.getOnlinePlayers().iterator().next(), new ArrayList<>(), 0, "öldü");
        Bukkit.getPluginManager().callEvent(death);
        assertNull(death.getDeathMessage());
        absent(mark, "[broadcast]", 0);
        absent(mark, "stays stuck", 0);
    }

    @Test
    void tcitemGivesAnItemWithARolledEnchantAndLore() {
        run("join usta");
        int mark = mark();
        // The second command names an invalid material and only produces the error line.
        run("usta /tcitem DIAMOND_SWORD RARE 2", "usta /tcitem DIRT_BLOCK RARE 0");
        await(mark, "[usta] SurvivalTC » Lütfen geçerli bir materyal seçiniz.");
        String sword = TestServer.server.run("state usta").get(0);
        double damage = enchantValue("usta", 0, "damage");
        // A RARE damage roll lies between 5 and 8 inclusive.
        assertTrue(damage >= 5 && damage <= 8, sword);
        // The lore shows the rolled damage and the level given as the last argument, +2 here.
        assertTrue(sword.startsWith("[state usta] slot 0: DIAMOND_SWORD x1 lore=[Hasar Artışı +" + damage + ", Nadir +2]"), sword);

        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            run("usta /tcitem IRON_SWORD RARE 0", "usta /tcitem DIAMOND_HORSE_ARMOR EPIC 0");
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(enchantValue("usta", 1, "damage") >= 5);
        // The EPIC horse armour in slot 2 carries a TCHorse object under the NBT key "TCHorse".
        TCHorse horse = new NBTItem(Bukkit.getPlayerExact("usta").getInventory().getItem(2)).getObject("TCHorse", TCHorse.class);
        assertTrue(Arrays.asList(Horse.Color.BLACK, Horse.Color.CREAMY).contains(horse.getHorseColor()));
        assertNotNull(horse.getHorseStyle());
    }

    @Test
    void aTcSwordAddsItsDamageToPlayersAndMobs() {
        run("join kilic", "join kurban", "kilic /tcitem IRON_SWORD COMMON 0", "spawn ZOMBIE 5 65 5");
        double bonus = enchantValue("kilic", 0, "damage");
        // Takes the last output line about a spawned zombie; its third space-separated word is
        // passed to the damage command as the target.
        String zombie = TestServer.server.output().stream().filter(line -> line.contains("zombie") && line.contains("spawned")).reduce((a, b) -> b).get();
        int mark = mark();
        run("damage kurban 10 by kilic", "damage " + zombie.split(" ")[2] + " 4 by kilic");
        // The sword's bonus adds to the hit: a bonus of 3.0 shows 100 - 13.0 = 87.0.
        await(mark, "[kurban] action bar: ❤ " + String.format("%.1f", 100 - (10 + bonus)) + "/100.0");
        // Mob damage is rounded to two decimals: 4 + 3.456 = 7.456 shows as 7.46.
        await(mark, " takes " + (Math.round((4 + bonus) * 100) / 100d) + " damage");
    }

    @Test
    void aMaximumHealthEnchantOnWornArmorRaisesMaximumHealth() {
        run("join zirhli", "zirhli /tcitem DIAMOND_HELMET EPIC 0", "zirhli /tcitem IRON_BOOTS EPIC 0");
        // Both armour pieces' maximumHealth values are added to 100, truncated to int after each
        // step; current health stays 100 while the maximum rises.
        int expected = (int) (100 + enchantValue("zirhli", 0, "maximumHealth"));
        expected = (int) (expected + enchantValue("zirhli", 1, "maximumHealth"));
        int mark = mark();
        run("equip zirhli 0", "equip zirhli 1");
        await(mark, "[zirhli] action bar: ❤ 100.0/" + expected + ".0");
    }

    /**
     * Order in which the two test enchants' handlers ran; cleared by hand between checks.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Early extends Enchant {
        Early() { super("early", "Early", ""); }

        /**
         * LOW priority runs before HIGH, and this handler cancels any event over 50 damage.
         */
        @EnchantHandler(priority = EnchantHandler.Priority.LOW)
        public void handle(TridentEntityDamageEvent event) {
            calls.add("early");
            if (event.getDamage() > 50) event.setCancelled(true);
        }
    }

    public static class Late extends Enchant {
        Late() { super("late", "Late", ""); }

        @EnchantHandler(priority = EnchantHandler.Priority.HIGH)
        public void handle(TridentEntityDamageEvent event) { calls.add("late"); }
    }

    /**
     * Same damage event, but as a subclass, to show that handlers match only their exact event
     * class.
     */
    public static class SubclassEvent extends TridentEntityDamageEvent {
        SubclassEvent() { super(null, DamageCause.CUSTOM, 1); }
    }

    @Test
    void enchantHandlersRunByPriorityForExactlyTheirEventClassUntilOneCancels() {
        // Each registerEnchants call first registers Late and then Early ahead of the given
        // enchants, so the run order shows that priority, not registration order, decides; the &&
        // skips the given enchants if the first registration returns false.
        EnchantManager manager = new EnchantManager(TridentSync.getInstance()) {
            @Override
            public boolean registerEnchants(Enchant... enchants) {
                return super.registerEnchants(new Late(), new Early()) && super.registerEnchants(enchants);
            }
        };
        // Damage 1 is not cancelled, so the result is true and both handlers run, LOW first.
        assertTrue(manager.processEnchant(new TridentEntityDamageEvent(null, DamageCause.CUSTOM, 1)));
        assertEquals(Arrays.asList("early", "late"), calls);
        calls.clear();
        assertTrue(manager.processEnchant(new SubclassEvent()));
        assertTrue(calls.isEmpty());
        // Damage 99 makes Early cancel, so Late never runs and the result is false.
        assertFalse(manager.processEnchant(new TridentEntityDamageEvent(null, DamageCause.CUSTOM, 99)));
        assertEquals(Collections.singletonList("early"), calls);
    }
}
