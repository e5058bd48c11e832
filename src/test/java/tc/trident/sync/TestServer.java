package tc.trident.sync;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import me.lucko.helper.redis.Redis;
import me.lucko.helper.redis.RedisCredentials;
import me.lucko.helper.redis.plugin.HelperRedis;
import redis.clients.jedis.Jedis;
import standin.StandInServer;

/**
 * One stand-in server for a test class (each class runs in a JVM of its own), started on the
 * shipped config with a few edits and an empty database. The test's own messenger
 * plays the network's other servers.
 */
public final class TestServer {

    public static StandInServer server;
    public static final Redis network = new HelperRedis(RedisCredentials.of("127.0.0.1", 6379, ""));

    private TestServer() {}

    /** Adds what arrives on the channel to the list, once Redis counts the subscription. */
    public static <T> List<T> listen(String channel, Class<T> type) {
        List<T> received = new CopyOnWriteArrayList<>();
        network.getChannel(channel, type).newAgent().addListener((agent, message) -> received.add(message));
        awaitTrue(() -> {
            try (Jedis jedis = network.getJedis()) {
                return !"0".equals(jedis.pubsubNumSub(channel).get(channel));
            }
        });
        return received;
    }

    /** edits: pairs of a text in config.yml or demirci.yml and its replacement. */
    public static StandInServer start(String serverName, String... edits) throws Exception {
        File folder = new File("target/test-servers/" + serverName + "-" + System.nanoTime() + "/plugins/TridentSync");
        folder.mkdirs();
        for (String file : new String[]{"config.yml", "demirci.yml", "data.yml"}) {
            String text = read(file).replace("server-name: spawn1", "server-name: " + serverName);
            for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
            Files.write(new File(folder, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        for (String table : new String[]{"Survival_playerData", "Survival_claimData", "Survival_explodedClaims"}) {
            sql("DELETE FROM " + table, true);
        }
        server = StandInServer.start(folder.getParentFile().getParentFile(), "SmartInvs", "TridentSync");
        return server;
    }

    public static String read(String resource) throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/resources", resource)), StandardCharsets.UTF_8);
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/tridentsync?useSSL=false", "tridentsync", "tridentsync");
    }

    public static void sql(String statement, boolean ignoreErrors) throws SQLException {
        try (Connection connection = connect();
             Statement st = connection.createStatement()) {
            st.execute(statement);
        } catch (SQLException e) {
            if (!ignoreErrors) throw e;
        }
    }

    /** The first column of each row the query gives. */
    public static List<String> column(String query) throws SQLException {
        List<String> values = new ArrayList<>();
        try (Connection connection = connect();
             ResultSet result = connection.createStatement().executeQuery(query)) {
            while (result.next()) values.add(result.getString(1));
        }
        return values;
    }

    /** Runs console lines, one after the other. */
    public static void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    /** Where the output is now: await looks after it. */
    public static int mark() {
        return server.output().size();
    }

    /** The first line after the mark that contains text, waiting up to 15 seconds for it. */
    public static String await(int mark, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            List<String> lines = server.output();
            for (String line : lines.subList(Math.min(mark, lines.size()), lines.size())) {
                if (line.contains(text)) return line;
            }
            sleep(20);
        }
        fail("no line with \"" + text + "\" after line " + mark + " in:\n" + String.join("\n", server.output()));
        return null;
    }

    public static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in 15 s");
            sleep(20);
        }
    }

    /** No line after the mark contains text, after waiting millis. */
    public static void absent(int mark, String text, long millis) {
        sleep(millis);
        List<String> lines = server.output();
        assertTrue(lines.subList(mark, lines.size()).stream().noneMatch(line -> line.contains(text)), "unexpected \"" + text + "\" in " + lines.subList(mark, lines.size()));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
