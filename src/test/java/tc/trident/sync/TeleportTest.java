/*
 * Drives TridentSync's teleport features on a single test server named spawn1: countdown
 * teleports, teleports to a player, a claim or a warp, arrivals sent from other servers, and the
 * /tpa request flow. Before the server starts, the class plants leftover tpa keys in Redis and
 * subscribes to the private-message and warp-list channels, so it can see what the plugin does at
 * start-up. Each test joins its own players, takes a mark() of the console output, and then awaits
 * or rules out lines after that mark, so output from earlier tests can't match. Tpa cleanup is
 * checked by reading the sTpaRequest:name and sTpaReciver:name keys directly.
 */
package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tc.trident.sync.TestServer.absent;
import static tc.trident.sync.TestServer.await;
import static tc.trident.sync.TestServer.awaitTrue;
import static tc.trident.sync.TestServer.mark;
import static tc.trident.sync.TestServer.network;
import static tc.trident.sync.TestServer.run;

import com.Zrips.CMI.CMI;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import tc.trident.sync.player.PlayerData;
import tc.trident.sync.playerlist.PlayerListManager.PrivateMessage;
import tc.trident.sync.server.ServerManager;
import tc.trident.sync.sync.connection.ConnectionRequest;
import tc.trident.sync.sync.connection.ConnectionType;
import tc.trident.sync.teleport.TeleportManager;

/** J12 and J13 on spawn1. */
class TeleportTest {

    /**
     * Filled by the listener from the moment start() subscribes, so it also holds messages
     * published while the server is starting.
     */
    private static List<PrivateMessage> messages;
    private static List<Set> warpLists;

    @BeforeAll
    static void start() throws Exception {
        try (Jedis jedis = network.getJedis()) {
            // A request from eski to unutulan is written in both directions before the server
            // exists, so the plugin finds it at start-up;
            // requestsLeftInRedisAreClearedWithAMessageAtStart expects exactly these two keys to
            // be removed, with one message to each player.
            jedis.set("sTpaRequest:eski", "unutulan");
            jedis.set("sTpaReciver:unutulan", "eski");
        }
        // listen returns only once Redis counts the subscriber, so both listeners must be in place
        // before start(), or anything published while the server boots would be missed.
        messages = TestServer.listen("sPlayerPrivateMessage", PrivateMessage.class);
        warpLists = TestServer.listen("sWarpListSync", Set.class);
        TestServer.start("spawn1");
    }

    /**
     * Gives null for a player who isn't online, as used after a quit.
     */
    private static Player player(String name) { return Bukkit.getPlayerExact(name); }

    /**
     * Every target is at y 65 in the world named world; for example, at(40.5, 40.5) is printed as
     * 40.50 65.00 40.50.
     */
    private static Location at(double x, double z) { return new Location(Bukkit.getWorld("world"), x, 65, z); }

    /**
     * For each name, both the request key and the receiver key must be gone; a single leftover key
     * in either direction gives false.
     */
    private static boolean noTpaKeys(String... names) {
        try (Jedis jedis = network.getJedis()) {
            for (String name : names) {
                if (jedis.exists("sTpaRequest:" + name) || jedis.exists("sTpaReciver:" + name)) return false;
            }
            return true;
        }
    }

    @Test
    void aCountdownShowsTitlesAndTeleportsAndAStepIntoAnotherBlockCancelsIt() {
        run("join sayac", "wait 5");
        // The mark is taken after the join, so only output from the teleport itself is searched.
        int mark = mark();
        // A 2-second countdown shows titles 2 and 1 before the move; the 200 ms absent check then
        // confirms that no cancel title follows it.
        TeleportManager.teleportPlayer(player("sayac"), at(40.5, 40.5), 2);
        await(mark, "[sayac] title: 2 | Işınlanıyorsunuz...");
        await(mark, "[sayac] title: 1 | Işınlanıyorsunuz...");
        await(mark, "[sayac] teleported to world 40.50 65.00 40.50");
        absent(mark, "[sayac] title: ❌", 200);

        mark = mark();
        TeleportManager.teleportPlayerToSpawn(player("sayac"), at(10, 10), 3);
        await(mark, "[sayac] title: 3");
        // 40.9, 40.1 is still block 40, 40, where the player stands at 40.5, 40.5, so this move
        // only turns the head and must not cancel; opening and clicking a chest mid-countdown must
        // not cancel it either.
        run("move sayac 40.9 65 40.1 180 30", "open sayac", "click sayac 0");
        await(mark, "[sayac] closes Chest");
        await(mark, "[sayac] click on slot 0 cancelled");
        await(mark, "[sayac] title: 2");
        // 41.5 falls in block 41, a step into another block, which cancels the countdown.
        run("move sayac 41.5 65 40.5");
        await(mark, "[sayac] title: ❌ | Işınlanma iptal edildi.");
        // Waits 3.2 s, longer than the 3-second countdown, so a teleport that had not really been
        // cancelled would have shown up.
        absent(mark, "teleported to world 10.00", 3200);
    }

    @Test
    void countdownsToAPlayerAndToAClaimOnThisServerAndOneAtATime() {
        run("join gezgin", "join hedef", "wait 5", "move hedef 20.5 65 20.5");
        int mark = mark();
        assertTrue(TeleportManager.teleportPlayerToPlayer(player("gezgin"), "hedef", ServerManager.thisServer, 1));
        // The first countdown is still running, so a second request for the same player is refused
        // with false.
        assertFalse(TeleportManager.teleportPlayerToPlayer(player("gezgin"), "hedef", ServerManager.thisServer, 1));
        await(mark, "[gezgin] teleported to world 20.50 65.00 20.50");
        // A claim target is given as world;x;y;z on this server.
        TeleportManager.teleportPlayerToClaim(player("gezgin"), ServerManager.thisServer, "world;5.5;70;-7.5", 1);
        await(mark, "[gezgin] teleported to world 5.50 70.00 -7.50");
        run("quit hedef");
        // The target quits before the countdown starts; the countdown still runs to 1 and then
        // reports that the target is no longer there, instead of teleporting.
        TeleportManager.teleportPlayerToPlayer(player("gezgin"), "hedef", ServerManager.thisServer, 1);
        await(mark, "[gezgin] title: 1");
        await(mark, "[gezgin] SurvivalTC » hedef artık orada değil.");
    }

    /** A player arriving from another server with a request of this type and data. */
    private static void arrive(String player, ConnectionType type, String data) {
        // Builds the request another server would publish: empty inventory string, survival mode,
        // no potion effects, plus the type and data that decide where the player lands.
        PlayerData playerData = new PlayerData();
        playerData.setPlayername(player);
        ConnectionRequest request = new ConnectionRequest(player, playerData, "spawn1");
        request.setInventoryString("");
        request.setGameMode(GameMode.SURVIVAL);
        request.setActivePotions(Collections.emptyList());
        request.setConnectionType(type);
        request.setConnectionData(data);
        network.getChannel("sPlayerJoinRequest", ConnectionRequest.class).sendMessage(request);
        // The join must come only after the plugin has stored the request under this name; joining
        // earlier would be handled as a plain join.
        awaitTrue(() -> TridentSync.getInstance().getSyncManager().getActiveConnectionRequests().containsKey(player));
        run("join " + player);
    }

    @Test
    void warpNamesArePublishedAtStartAndArrivalsLandWhereTheirRequestSays() {
        // The published set must equal exactly the one warp name, not just contain it.
        awaitTrue(() -> warpLists.contains(Collections.singleton("pazar")));
        run("join evde", "wait 5", "move evde 12.5 65 12.5");
        int mark = mark();
        arrive("warpa", ConnectionType.WARP, "pazar");
        // For TELEPORT_TO_PLAYER the data is the target's name, so oyuncuya lands where evde was
        // moved, at 12.5, 12.5.
        arrive("oyuncuya", ConnectionType.TELEPORT_TO_PLAYER, "evde");
        // The location data uses the same world;x;y;z form as claims.
        arrive("yere", ConnectionType.TELEPORT_TO_LOCATION, "world;7.5;70;-7.5");
        await(mark, "[warpa] teleported to world 20.50 65.00 -10.50");
        await(mark, "[oyuncuya] teleported to world 12.50 65.00 12.50");
        await(mark, "[yere] teleported to world 7.50 70.00 -7.50");
    }

    @Test
    void anAcceptedTpaMovesTheRequesterToTheReceiver() {
        run("join isteyen", "join Kabul", "wait 5", "move Kabul 30.5 65 30.5");
        int mark = mark();
        // The name is typed in lower case but the receiver is Kabul, so the request must find the
        // player whatever the case.
        run("isteyen /tpa kabul");
        await(mark, "[isteyen] SurvivalTC » Işınlanma isteği Kabul adlı oyuncuya gönderildi.");
        await(mark, "[Kabul] SurvivalTC » isteyen size ışınlanmak istiyor");
        run("Kabul /tpaccept");
        await(mark, "[isteyen] SurvivalTC » Kabul ışınlanma isteğinizi kabul etti.");
        // Acceptance starts a 3-second countdown on the requester before the move.
        await(mark, "[isteyen] title: 3");
        await(mark, "[isteyen] teleported to world 30.50 65.00 30.50");
        awaitTrue(() -> noTpaKeys("isteyen", "Kabul"));
        // With 0 ms, this checks only the output up to now for a denial.
        absent(mark, "reddetti", 0);
    }

    @Test
    void aTpaIsDeniedByTheReceiverAfterTenSecondsAndWhenTeleportsAreToggled() {
        run("join soran", "join cevap", "join kapali");
        int mark = mark();
        run("soran /tpa cevap");
        await(mark, "[cevap] SurvivalTC » soran size");
        run("cevap /tpdeny");
        await(mark, "[soran] SurvivalTC » cevap ışınlanma isteğinizi reddetti.");
        // Both keys must be cleared after a denial, so the next /tpa between the same pair starts
        // fresh.
        awaitTrue(() -> noTpaKeys("soran", "cevap"));

        mark = mark();
        run("soran /tpa cevap");
        // For 9 s there must be no denial; the await that follows allows up to 15 s more, so the
        // automatic denial is expected at around ten seconds.
        TestServer.sleep(9000);
        absent(mark, "reddetti", 0);
        await(mark, "[soran] SurvivalTC » cevap ışınlanma isteğinizi reddetti.");
        awaitTrue(() -> noTpaKeys("soran", "cevap"));

        // With teleports toggled on the receiver, the request is denied at once, and the receiver
        // gets no line at all.
        CMI.getInstance().getPlayerManager().getUser(player("kapali")).setTeleportToggled(true);
        mark = mark();
        run("soran /tpa kapali");
        await(mark, "[soran] SurvivalTC » kapali ışınlanma isteğinizi reddetti.");
        absent(mark, "[kapali]", 0);
    }

    @Test
    void tpaNeedsAnOnlineReceiverAndARequestToAnswer() {
        run("join tek");
        int mark = mark();
        // /tpa to a player who is offline and /tpaccept with nothing pending each give an error
        // message only.
        run("tek /tpa yokki", "tek /tpaccept");
        await(mark, "[tek] SurvivalTC » yokki çevrimiçi değil.");
        await(mark, "[tek] SurvivalTC » Cevaplanacak bir ışınlanma isteğiniz yok.");
        // Neither failed command may leave a key behind in Redis.
        assertTrue(noTpaKeys("tek", "yokki"));
    }

    @Test
    void requestsLeftInRedisAreClearedWithAMessageAtStart() {
        // Checked without waiting, since start() has already returned and the start-up cleanup
        // must be done by then.
        assertTrue(noTpaKeys("eski", "unutulan"));
        awaitTrue(() -> messages.stream().anyMatch(m -> m.playerName.equals("eski") && ChatColor.stripColor(m.message).contains("unutulan ile olan ışınlanma isteği iptal edildi")));
        awaitTrue(() -> messages.stream().anyMatch(m -> m.playerName.equals("unutulan") && ChatColor.stripColor(m.message).contains("eski ile olan")));
        // Exactly two cancellations, one per side of the planted request, so a duplicate message
        // would fail here.
        assertEquals(2, messages.stream().filter(m -> m.message.contains("iptal edildi")).count());
    }
}
