/*
 * Starts claim1 with its chance settings changed so that an upgrade to +1 always succeeds and one
 * to +2 always fails. Horse tests write a playerData row with raw SQL before the player joins, so
 * the join loads that horse. They then drive the horse menu by slot clicks and read hunger and
 * stats back from memory and from the database. Blacksmith tests give a TC item, pay money and
 * confirm with a click, then check the message, the balance and the item's plus level.
 */
package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tc.trident.sync.TestServer.absent;
import static tc.trident.sync.TestServer.await;
import static tc.trident.sync.TestServer.awaitTrue;
import static tc.trident.sync.TestServer.column;
import static tc.trident.sync.TestServer.mark;
import static tc.trident.sync.TestServer.run;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Horse;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tc.trident.sync.horse.TCHorse;
import tc.trident.sync.items.TCItem;

/** J20 to J23 on claim1; an upgrade to +1 always succeeds here and one to +2 always fails. */
class HorseAndBlacksmithTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("claim1", "chance: 90", "chance: 100", "chance: 75", "chance: 0");
    }

    /** A row whose horses column holds one horse with the given hunger. */
    private static void storeHorse(String player, int hunger) throws Exception {
        // The row is written before the join so the stored horse is the one loaded; the name and
        // hunger are spliced straight into the SQL and JSON text.
        TestServer.sql("INSERT INTO Survival_playerData VALUES ('" + player + "', '', 0, 20, 0, 0, '{}', '{\"horseStyle\":\"WHITE_DOTS\",\"horseColor\":\"BLACK\","
                + "\"speed\":45.0,\"jumpStrength\":70.0,\"hunger\":" + hunger + ",\"maxHunger\":100,\"horseLevel\":2,\"horseRarity\":\"RARE\"}', '')", false);
    }

    private static TCHorse horse(String player) {
        // Each stored row here holds exactly one horse, so index 0 is it.
        return TridentSync.getInstance().getPlayerManager().getPlayerData(player).getHorses().get(0);
    }

    /** Clicks summon in the horse menu; the horse's id. */
    private static String summon(String player) {
        int mark = mark();
        // Opens the menu, clicks slot 15 (summon) and waits. For the line "[world] binici rides
        // horse 12", the fifth word, index 4, gives the id "12".
        run(player + " /horse", "click " + player + " 15", "wait 6");
        return await(mark, "[world] " + player + " rides horse").split(" ")[4];
    }

    @Test
    void theHorseMenuShowsTheStoredHorseAndSummonsItAndTheHorseIsSavedAgain() throws Exception {
        storeHorse("binici", 40);
        run("join binici", "binici /horse");
        List<String> view = TestServer.server.run("view binici");
        assertEquals("[view binici] Benim Atım", view.get(0));
        assertTrue(view.get(1).contains("• Seviyesi: 2, • Koşu Hızı: 45.0, • Zıplama Gücü: 70.0, • Rengi: Siyah, • Türü: Beyaz Benekli"), view.get(1));
        assertTrue(view.get(2).contains("• Şuanki Yemek: 40"), view.get(2));
        run("binici /horse");
        int mark = mark();
        // A command without a player name runs on the console, which only echoes it.
        run("/horse");
        await(mark, "[console] /horse");
        String id = summon("binici");
        List<String> state = TestServer.server.run("state binici");
        // The stored jump 70.0 and speed 45.0 appear on the entity as 0.7 and 0.225.
        assertTrue(state.get(state.size() - 1).endsWith("riding horse " + id + " BLACK WHITE_DOTS tamed by binici, jump 0.7, speed 0.225, saddle true, ai false"), state.toString());
        // A summon costs 10 hunger: 40 - 10 = 30.
        assertEquals(30, horse("binici").getHunger());

        run("quit binici");
        // The quit save is not awaited, so the stored row is polled until the horse's hunger reads
        // 30; a missing row or a parse error counts as not yet.
        awaitTrue(() -> {
            try {
                return TCHorse.fromString(column("SELECT horses FROM Survival_playerData WHERE name='binici'").get(0)).getHunger() == 30;
            } catch (Exception e) {
                return false;
            }
        });
        run("join binici");
        assertEquals(Horse.Color.BLACK, horse("binici").getHorseColor());
        assertEquals(30, horse("binici").getHunger());
    }

    @Test
    void aHorseGoesOnDismountAndOnDamageAtItsEscapeCostAndBlocksInventories() throws Exception {
        storeHorse("kacak", 22);
        run("join kacak");
        int mark = mark();
        String id = summon("kacak");
        run("dismount kacak");
        await(mark, "[world] horse " + id + " removed");
        id = summon("kacak");
        // Opening an inventory while riding is refused, 2 damage makes the horse flee, and the
        // next summon is refused because hunger is now 0.
        run("open kacak", "damage " + id + " 2", "kacak /horse", "click kacak 15", "spawn HORSE 1 65 1");
        await(mark, "[kacak] SurvivalTC » At'ın üzerindeyken envanter açmanıza izin verilmiyor.");
        await(mark, "[kacak] SurvivalTC » Atınız hasar aldığı için kaçtı.");
        await(mark, "[world] horse " + id + " removed");
        assertEquals(0, horse("kacak").getHunger());
        await(mark, "[kacak] SurvivalTC » Atınız çağrılamayacak kadar aç.");
        await(mark, "[world] spawning horse");
        // The next id would be the horse spawned at 1 65 1, which nobody should ride.
        absent(mark, "rides horse " + (Integer.parseInt(id) + 1), 400);
    }

    @Test
    void theStableMasterShowsTheHorse() throws Exception {
        storeHorse("seyisci", 50);
        int mark = mark();
        run("join seyisci", "seyisci /seyis");
        await(mark, "[seyisci] opens Seyis: Ahır");
        assertEquals(4, TestServer.server.run("view seyisci").size());
    }

    @Test
    void theBlacksmithUpgradesTheHeldTcItemForMoneyWhenTheChanceRollSucceeds() {
        run("join demirci", "demirci /tcitem DIAMOND_SWORD RARE 0");
        // The same sword is copied into slot 1 to show that only the held slot 0 item is upgraded.
        Bukkit.getPlayerExact("demirci").getInventory().setItem(1, Bukkit.getPlayerExact("demirci").getInventory().getItem(0));
        TCItem sword = new TCItem(Bukkit.getPlayerExact("demirci").getInventory().getItem(0));
        double damage = sword.getEnchantments().values().iterator().next();
        int mark = mark();
        run("demirci /demirci");
        List<String> view = TestServer.server.run("view demirci");
        // The first upgrade costs 1,000 and succeeds 100% of the time.
        assertTrue(view.get(1).contains("Ücret: 1,000, • Başarı Şansı: 100%"), view.get(1));
        // The preview adds 1.0 to the damage, rounded to two decimals: 6.25 becomes 7.25.
        assertTrue(view.get(2).contains("lore=[Hasar Artışı +" + Math.round((damage + 1.0) * 100) / 100d + ", Nadir +1]"), view.get(2));
        assertTrue(view.get(3).contains("Artış: +1.0"), view.get(3));
        run("click demirci 15");
        // With no money the click is refused.
        await(mark, "[demirci] SurvivalTC » Bunun için yeterli paranız yok.");

        // Exactly 1,000 pays for +1 and leaves a balance of 0.0.
        run("money demirci 1000", "demirci /demirci", "click demirci 15", "wait 25", "money demirci");
        await(mark, "[demirci] SurvivalTC » Eşyanız +1 seviyesine yükseltildi.");
        await(mark, "[demirci] balance: 0.0");
        TCItem upgraded = new TCItem(Bukkit.getPlayerExact("demirci").getInventory().getItem(0));
        assertEquals(1, upgraded.getPlus());
        assertEquals(damage + 1.0, upgraded.getEnchantments().values().iterator().next(), 0.001);
        assertEquals(0, new TCItem(Bukkit.getPlayerExact("demirci").getInventory().getItem(1)).getPlus());

        // The +2 attempt costs the full 2,500 even though it always fails and destroys the item.
        run("money demirci 2500", "demirci /demirci", "click demirci 15", "wait 25", "money demirci");
        await(mark, "[demirci] SurvivalTC » Yükseltme başarısız oldu, eşyanız kırıldı.");
        assertEquals(null, Bukkit.getPlayerExact("demirci").getInventory().getItem(0));
        assertEquals("[demirci] balance: 0.0", TestServer.server.output().get(TestServer.server.output().size() - 1));
    }

    @Test
    void theBlacksmithNeedsATcItemInHandThatIsStillThereAtTheConfirm() {
        run("join elibos", "give elibos DIRT");
        int mark = mark();
        // The first /demirci holds dirt; the helmet is then held and the menu opened, but it is
        // dropped before the confirming click, so no money is taken.
        run("elibos /demirci", "elibos /tcitem IRON_HELMET COMMON 0", "hold elibos 1", "money elibos 5000", "elibos /demirci", "drop elibos 1", "click elibos 15", "money elibos");
        await(mark, "[elibos] SurvivalTC » Elinizde yükseltilebilecek bir eşya yok.");
        await(mark, "[elibos] SurvivalTC » Yükseltilecek eşya envanterinizde yok.");
        await(mark, "[elibos] balance: 5000.0");
    }
}
