/*
 * Runs spawn1 as a SPAWN server and checks player row storage, restore on join, failure on a
 * broken table, auto-save, the server list, the spawn location and claim storage. Rows are read
 * back with SQL and inventories are decoded from their Base64 column. Test order is fixed so that
 * the last test, which stops the server, runs after all the others.
 */
package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tc.trident.sync.TestServer.await;
import static tc.trident.sync.TestServer.column;
import static tc.trident.sync.TestServer.mark;
import static tc.trident.sync.TestServer.run;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import tc.trident.sync.mysql.MYSQLHandler;
import tc.trident.sync.mysql.MYSQLManager;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.server.ServerType;
import tc.trident.sync.utils.InventoryUtils;

/** J1, J3, J4, J24, J25 on spawn1, a SPAWN server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartAndStorageTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("spawn1");
    }

    private static ItemStack[] storedInventory(String name) throws Exception {
        // The inventory column holds Base64 text that decodes back to ItemStacks.
        return InventoryUtils.itemStackArrayFromBase64(column("SELECT inventory FROM Survival_playerData WHERE name='" + name + "'").get(0));
    }

    @Test
    void firstJoinWritesTheDefaultRowAndThePlayerCanAct() throws Exception {
        int mark = mark();
        run("join newcomer", "chat newcomer merhaba");
        await(mark, "[chat] <newcomer> merhaba");
        // CONCAT_WS joins the five columns with commas, and splitting with -1 keeps the trailing
        // empty horses value, so the result is "", 20, 0, {} and "".
        assertEquals(Arrays.asList("", "20", "0", "{}", ""), column("SELECT CONCAT_WS(',', inventory, foodLevel, level, playerData, horses) FROM Survival_playerData WHERE name='newcomer'")
                .stream().flatMap(row -> Arrays.stream(row.split(",", -1))).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void quitSavesAndTheStoredRowIsRestoredOnJoin() throws Exception {
        run("join ayse", "give ayse DIAMOND 5", "hold ayse 2", "set ayse level 7", "quit ayse");
        // The quit save is not awaited, so there is a pause before the rejoin.
        TestServer.sleep(500);
        int mark = mark();
        run("join ayse");
        List<String> state = TestServer.server.run("state ayse");
        assertTrue(state.contains("[state ayse] slot 0: DIAMOND x5"), state.toString());
        // The held/level line is third from the end of the state output.
        assertTrue(state.get(state.size() - 3).startsWith("[state ayse] held 2, level 7"), state.toString());
        // A join also teleports the player to the spawn location, 0.5 65 0.5 here.
        await(mark, "[ayse] teleported to world 0.50 65.00 0.50");
    }

    @Test
    void aFailingQueryKicksTheJoiningPlayer() throws Exception {
        // Renaming the table makes the join's query fail; the finally block restores it for the
        // other tests.
        TestServer.sql("RENAME TABLE Survival_playerData TO Survival_playerData_away", false);
        try {
            int mark = mark();
            run("join kicked");
            await(mark, "[kicked] kicked: Verileriniz senkronize edilirken bir hata oluştu");
            await(mark, "[server] kicked lost connection");
            assertEquals(null, Bukkit.getPlayerExact("kicked"));
        } finally {
            TestServer.sql("RENAME TABLE Survival_playerData_away TO Survival_playerData", false);
        }
    }

    @Test
    void autoSaveWritesEveryOnlinePlayer() throws Exception {
        run("join saved", "give saved EMERALD 3");
        int mark = mark();
        // The per-player log line shows each online player is saved.
        TridentSync.getInstance().getSyncManager().saveAllPlayers(true);
        await(mark, "[Auto-Save] saved saved.");
        TestServer.sleep(500);
        assertEquals(new ItemStack(org.bukkit.Material.EMERALD, 3), storedInventory("saved")[0]);
    }

    @Test
    void serversAndTheSpawnLocation() throws Exception {
        ServerManager servers = TridentSync.getInstance().getServerManager();
        assertEquals("spawn1", ServerManager.thisServer.getName());
        assertEquals(3, servers.getServerList().size());
        assertEquals("claim1", servers.getServer(ServerType.CLAIM).get(0).getName());
        assertTrue(servers.getServer(ServerType.SPAWN).contains(ServerManager.thisServer));

        Location spawn = new Location(Bukkit.getWorld("world"), 100.5, 70, -20.5);
        // The spawn location is written to data.yml under "spawn-location" and used on the next
        // join; the last line puts back 0.5 65 0.5, which other tests expect.
        servers.setSpawnLocation(spawn);
        File data = new File(TridentSync.getInstance().getDataFolder(), "data.yml");
        assertEquals(spawn, YamlConfiguration.loadConfiguration(data).getLocation("spawn-location"));
        int mark = mark();
        run("join traveller");
        await(mark, "[traveller] teleported to world 100.50 70.00 -20.50");
        servers.setSpawnLocation(new Location(Bukkit.getWorld("world"), 0.5, 65, 0.5));
    }

    @Test
    void claimsAreStoredReplacedAndDeletedAndExplodedClaimsListed() throws Exception {
        MYSQLHandler handler = MYSQLManager.mysqlHandler;
        handler.updateClaimData("c-1", "Ev", "claim1", "ayse", "2027-01-01", "veli", "world;1;64;1");
        // The same id "c-1" replaces the earlier row instead of adding a second one.
        handler.updateClaimData("c-1", "Yeni Ev", "claim1", "ayse", "2027-02-01", "veli,can", "world;1;64;1");
        assertEquals(Arrays.asList("Yeni Ev veli,can"), column("SELECT CONCAT(name, ' ', members) FROM Survival_claimData"));
        handler.deleteClaimData("c-1");
        assertTrue(column("SELECT uuid FROM Survival_claimData").isEmpty());

        for (int i = 0; i < 3; i++) handler.addExplodedClaim("ayse", "world", "0,0", "e-" + i, "world;" + i + ";64;0");
        // With three exploded claims stored, the argument 2 caps the result at two.
        List<MYSQLHandler.ExplodedClaim> claims = handler.getExplodedClaims(2);
        assertEquals(2, claims.size());
        assertEquals("ayse", claims.get(0).owner);
        assertTrue(claims.get(0).deleted_at != null && claims.get(0).location.startsWith("world;"));
    }

    /** Last: the rest run on the enabled plugin. */
    @Test
    @Order(Integer.MAX_VALUE)
    void enablesItsFilesAndCommandsAndDisablingSavesEveryone() throws Exception {
        File folder = TridentSync.getInstance().getDataFolder();
        assertTrue(new File(folder, "demirci.yml").isFile() && new File(folder, "seyis.yml").isFile());
        run("join last", "give last GOLD_INGOT 9");
        int mark = mark();
        run("last /msg");
        await(mark, "[last] SurvivalTC » Kullanım: /msg <oyuncu> <mesaj>");
        // Stopping the server disables the plugin, which saves online players, so the gold is in
        // the row afterwards.
        TestServer.server.stop();
        assertEquals(new ItemStack(org.bukkit.Material.GOLD_INGOT, 9), storedInventory("last")[0]);
    }
}
