/*
 * Runs claim1 as a CLAIM server while the test stands in for spawn1 and the other servers through
 * Redis on TestServer.network. Listeners on the channels claim1 publishes to are set up before the
 * server starts and collect every outgoing request, private message and join announcement into
 * lists. Tests inject incoming messages on the other channels and then poll or await until the
 * plugin's state or output reflects them. The connection timeout is shortened to 2 so the timeout
 * test finishes quickly.
 */
package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tc.trident.sync.TestServer.absent;
import static tc.trident.sync.TestServer.await;
import static tc.trident.sync.TestServer.awaitTrue;
import static tc.trident.sync.TestServer.mark;
import static tc.trident.sync.TestServer.network;
import static tc.trident.sync.TestServer.run;

import com.Zrips.CMI.CMI;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.lucko.helper.gson.GsonProvider;
import me.lucko.helper.messaging.Channel;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tc.trident.sync.playerlist.PlayerListManager;
import tc.trident.sync.playerlist.PlayerListManager.PrivateMessage;
import tc.trident.sync.server.Server;
import tc.trident.sync.sync.SyncManager;
import tc.trident.sync.sync.connection.ConnectionRequest;
import tc.trident.sync.sync.connection.ConnectionResponse;
import tc.trident.sync.sync.connection.ConnectionType;
import tc.trident.sync.teleport.TeleportManager;

/** J2, J5 to J11 on claim1, a CLAIM server; the test plays spawn1 over Redis. */
class NetworkTest {

    private static List<ConnectionRequest> requests;
    private static List<PrivateMessage> messages;
    private static List<String> joins;

    @BeforeAll
    static void start() throws Exception {
        // Listening before start means nothing claim1 publishes while starting is missed.
        requests = TestServer.listen("sPlayerJoinRequest", ConnectionRequest.class);
        messages = TestServer.listen("sPlayerPrivateMessage", PrivateMessage.class);
        joins = TestServer.listen("sPlayerJoin", String.class);
        // Shortens the connection request timeout from 10 to 2.
        TestServer.start("claim1", "baglanti-istegi-zaman-asimi: 10", "baglanti-istegi-zaman-asimi: 2");
    }

    private static Server server(String name) { return TridentSync.getInstance().getServerManager().getServerList().get(name); }

    private static Player player(String name) { return Bukkit.getPlayerExact(name); }

    private static ConnectionRequest request(String player) {
        // Waits until a request for the player has been published, then returns the first one
        // seen.
        awaitTrue(() -> requests.stream().anyMatch(request -> request.getPlayerName().equals(player)));
        return requests.stream().filter(request -> request.getPlayerName().equals(player)).findFirst().get();
    }

    @Test
    void aPlayerMovesToAnotherServerWithTheirStateAndComesBack() throws Exception {
        // A wide spread of state is set so the move can show all of it survives.
        run("join mover", "give mover DIAMOND 5", "give mover IRON_SWORD", "give mover BREAD 3", "hold mover 3", "set mover level 12",
                "set mover exp 0.5", "set mover food 15", "effect mover SPEED 60 1", "set mover gamemode creative");
        player("mover").setExhaustion(1.5f);
        player("mover").setSaturation(3.5f);
        TridentSync.getInstance().getPlayerManager().getPlayerData("mover").setPlayerData("rank", "vip");
        int mark = mark();
        // The last argument 2 shows up as the title countdown.
        TeleportManager.teleportPlayertoServer(player("mover"), server("spawn1"), 2);
        await(mark, "[mover] title: 2 | Işınlanıyorsunuz...");
        ConnectionRequest sent = request("mover");
        assertEquals("spawn1", sent.getServerName());
        // Acting as spawn1, accepts the move; the plugin then sends the player through the proxy
        // and drops them here.
        network.getChannel("sPlayerConnectionResponse", ConnectionResponse.class).sendMessage(new ConnectionResponse("mover", true, "spawn1"));
        await(mark, "[proxy] mover -> spawn1");
        await(mark, "[server] mover lost connection");

        // The same state arrives back here, as spawn1 would send it.
        String json = GsonProvider.standard().toJson(sent).replace("\"serverName\":\"spawn1\"", "\"serverName\":\"claim1\"");
        // With the server name swapped to claim1, the request reaches claim1 as an incoming move
        // of the same state.
        network.getChannel("sPlayerJoinRequest", ConnectionRequest.class).sendMessage(GsonProvider.standard().fromJson(json, ConnectionRequest.class));
        // The join must wait until the request is held as active so that it finds the request.
        awaitTrue(() -> TridentSync.getInstance().getSyncManager().getActiveConnectionRequests().containsKey("mover"));
        run("join mover");
        List<String> state = TestServer.server.run("state mover");
        assertEquals(Arrays.asList("[state mover] slot 0: DIAMOND x5", "[state mover] slot 1: IRON_SWORD x1", "[state mover] slot 2: BREAD x3"), state.subList(0, 3));
        assertTrue(state.get(4).startsWith("[state mover] held 3, level 12, exp 0.5, food 15, exhaustion 1.5, saturation 3.5, gamemode CREATIVE"), state.get(4));
        // Amplifier 1 shows as SPEEDx2, and 60 seconds shows as 60 × 20 = 1200 ticks.
        assertEquals("[state mover] potions [SPEEDx2:1200t]", state.get(5));
        assertEquals("vip", TridentSync.getInstance().getPlayerManager().getPlayerData("mover").getPlayerData("rank"));
    }

    @Test
    void aMoveIsRefusedToThisServerAndWhileConnectingAndTimesOut() {
        run("join waiter");
        SyncManager sync = TridentSync.getInstance().getSyncManager();
        int mark = mark();
        // A move to the server the player is already on is refused.
        sync.sendRequestToServer(player("waiter"), server("claim1"));
        await(mark, "[waiter] SurvivalTC » Zaten bu sunucudasınız.");
        sync.sendRequestToServer(player("waiter"), server("dungeon1"));
        // The repeated request is refused while the first is pending; the first then times out
        // after the shortened limit, leaving no connecting players.
        sync.sendRequestToServer(player("waiter"), server("dungeon1"));
        await(mark, "[waiter] SurvivalTC » Zaten bir sunucuya bağlanıyorsunuz.");
        await(mark, "[waiter] SurvivalTC » Bağlantı isteği zaman aşımına uğradı.");
        assertTrue(sync.getConnectingPlayers().isEmpty());
    }

    @Test
    void playersAreFrozenWhileConnectingAndBeforeTheirJoinIsSynced() {
        run("join frozen", "give frozen DIRT 2", "join unsynced");
        TridentSync.getInstance().getSyncManager().sendRequestToServer(player("frozen"), server("dungeon1"));
        // Removing the name from the synced set puts this player in the state of a join that has
        // not yet been synced.
        TridentSync.getInstance().getSyncManager().getSyncedPlayers().removeAll(Collections.singleton("unsynced"));
        int mark = mark();
        run("click frozen 36", "drop frozen 0", "chat frozen selam", "damage frozen 5 FALL", "chat unsynced selam");
        await(mark, "[frozen] click on slot 36 cancelled");
        await(mark, "[frozen] drop cancelled");
        await(mark, "[frozen] chat cancelled");
        await(mark, "[world] damage to frozen cancelled");
        await(mark, "[unsynced] chat cancelled");
    }

    @Test
    void broadcastsReachEveryServerOrTheNamedOne() {
        int mark = mark();
        SyncManager.globalBroadcast("sadece spawn", "spawn1");
        SyncManager.globalBroadcast("&aherkese");
        // The server name matches regardless of case, and the list form prints each line; the "&a"
        // colour code does not appear in the output.
        SyncManager.globalBroadcast(Arrays.asList("bir", "iki"), "CLAIM1");
        await(mark, "[broadcast] herkese");
        await(mark, "[broadcast] iki");
        absent(mark, "sadece spawn", 500);
    }

    @Test
    void aSyncedCommandRunsOnTheConsole() {
        int mark = mark();
        // The text is run as a console command, so "say" prints with the [Server] prefix.
        network.getChannel("sSyncCommand", String.class).sendMessage("say herkese selam");
        await(mark, "[broadcast] [Server] herkese selam");
    }

    @Test
    void warpNamesComeFromTheSpawnServerAndAWarpGoesThere() {
        // Acting as the spawn server, sends warp names; claim1 replaces its warp keys with exactly
        // this set.
        network.getChannel("sWarpListSync", Set.class).sendMessage(new HashSet<>(Arrays.asList("arena", "kule")));
        awaitTrue(() -> TridentSync.getInstance().getWarpManager().getWarps().keySet().equals(new HashSet<>(Arrays.asList("arena", "kule"))));
        run("join warper");
        TeleportManager.warpPlayer(player("warper"), "kule");
        ConnectionRequest sent = request("warper");
        // From a CLAIM server, a warp is sent as a WARP move to spawn1 with the warp name as its
        // data.
        assertEquals(Arrays.asList("spawn1", ConnectionType.WARP, "kule"), Arrays.asList(sent.getServerName(), sent.getConnectionType(), sent.getConnectionData()));
    }

    @Test
    void thePlayerListFollowsEveryServersJoinsAndQuits() {
        PlayerListManager list = TridentSync.getInstance().getPlayerListManager();
        Channel<String> join = network.getChannel("sPlayerJoin", String.class);
        Channel<String> quit = network.getChannel("sPlayerQuit", String.class);
        // Join and quit messages read "name;server", and isOnline matches the name regardless of
        // case.
        join.sendMessage("uzak;spawn1");
        awaitTrue(() -> list.isOnline("UZAK"));
        // A move: the new server's join arrives before the old server's quit.
        join.sendMessage("uzak;claim1");
        awaitTrue(() -> "claim1".equals(list.getPlayerServers().get("uzak")));
        // The quit from the old server leaves the player online, because the list now places them
        // on claim1.
        quit.sendMessage("uzak;spawn1");
        TestServer.sleep(500);
        assertTrue(list.isOnline("uzak"));
        quit.sendMessage("uzak;claim1");
        awaitTrue(() -> !list.isOnline("uzak") && !list.getPlayerServers().containsKey("uzak"));
        run("join yerel");
        // A local join is published in the same "name;server" form.
        awaitTrue(() -> joins.contains("yerel;claim1"));
    }

    @Test
    void privateMessagesCrossServersAndHonourTheIgnoreList() {
        network.getChannel("sPlayerJoin", String.class).sendMessage("uzaktaki;spawn1");
        awaitTrue(() -> TridentSync.getInstance().getPlayerListManager().isOnline("uzaktaki"));
        run("join yazan");
        int mark = mark();
        // The sender sees their own message, the /msg line itself is not echoed, and tab
        // completion offers remote players.
        run("yazan /msg uzaktaki selam nasılsın", "tab yazan /msg");
        await(mark, "[yazan] [Sen » uzaktaki] selam nasılsın");
        absent(mark, "[yazan] /msg", 0);
        assertTrue(await(mark, "[yazan] tab: ").contains("uzaktaki"));
        awaitTrue(() -> messages.stream().anyMatch(m -> m.playerName.equals("uzaktaki") && m.message.endsWith("selam nasılsın")
                && player("yazan").getUniqueId().equals(m.senderUUID)));

        UUID sender = UUID.randomUUID();
        Channel<PrivateMessage> channel = network.getChannel("sPlayerPrivateMessage", PrivateMessage.class);
        // An incoming message has its colour code removed; once the sender is ignored, their next
        // message is dropped.
        channel.sendMessage(new PrivateMessage("yazan", "&eilk mesaj", sender));
        await(mark, "[yazan] ilk mesaj");
        CMI.getInstance().getPlayerManager().getUser(player("yazan")).addIgnore(sender);
        channel.sendMessage(new PrivateMessage("yazan", "ikinci mesaj", sender));
        absent(mark, "ikinci mesaj", 700);
    }

    @Test
    void msgRefusesOneselfOfflinePlayersAndAMissingText() {
        run("join yalniz");
        int mark = mark();
        // The name check ignores case, so YALNIZ is refused as oneself; an offline target and
        // missing text each get their own message.
        run("yalniz /msg YALNIZ hey", "yalniz /msg kimse hey", "yalniz /msg kimse");
        await(mark, "[yalniz] SurvivalTC » Kendinize mesaj gönderemezsiniz.");
        await(mark, "[yalniz] SurvivalTC » kimse çevrimiçi değil.");
        await(mark, "[yalniz] SurvivalTC » Kullanım: /msg <oyuncu> <mesaj>");
    }

    @Test
    void aMessageReachesAPlayerOnAnyServer() {
        run("join alici");
        int mark = mark();
        PlayerListManager list = TridentSync.getInstance().getPlayerListManager();
        list.sendMessage("alici", "&ebirinci");
        list.sendMessage("alici", "ikinci", Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        list.sendMessage("baskasi", "ucuncu", UUID.randomUUID());
        await(mark, "[alici] birinci");
        await(mark, "[alici] ikinci");
        // The sound variant is also published on the private message channel with the sound set.
        awaitTrue(() -> messages.stream().anyMatch(m -> m.playerName.equals("alici") && m.sound == Sound.ENTITY_EXPERIENCE_ORB_PICKUP));
        // A player who is not here gets the message published with the sender's UUID and never
        // shown locally.
        awaitTrue(() -> messages.stream().anyMatch(m -> m.playerName.equals("baskasi") && m.senderUUID != null));
        absent(mark, "ucuncu", 300);
    }
}
