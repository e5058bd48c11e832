/*
 * Builds a JDBC MySQL URL from config.yml's mysql settings, opens a connection in the constructor
 * and creates the player data, claim and exploded claim tables if they are missing. Later callers
 * get the shared connection through getConnection, which replaces it when it is absent or no
 * longer valid. getConnection and close are synchronized on this object, so only one thread at a
 * time checks, replaces or closes the connection.
 */
package tc.trident.sync.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The connection to the database that config.yml's "mysql" section names. The tables are created
 * when they are missing.
 */
public class MYSQL {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public MYSQL(ConfigurationSection config) {
        url = "jdbc:mysql://" + config.getString("mysql.host") + ":" + config.getInt("mysql.port") + "/" + config.getString("mysql.database") + "?useSSL=false";
        user = config.getString("mysql.user");
        password = config.getString("mysql.password");
        // try-with-resources closes only the statement; the connection stays open for later
        // callers.
        try (Statement st = getConnection().createStatement()) {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Survival_playerData (name VARCHAR(64) PRIMARY KEY, inventory MEDIUMTEXT, selectedHotbar INT, "
                    + "foodLevel INT, experience FLOAT, level INT, playerData TEXT, horses TEXT, lonca TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Survival_claimData (uuid VARCHAR(36) PRIMARY KEY, name TEXT, server TEXT, owner TEXT, "
                    + "expiration TEXT, members TEXT, location TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Survival_explodedClaims (owner TEXT, world TEXT, chunks TEXT, uuid VARCHAR(36), location TEXT, "
                    + "exploded_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        } catch (SQLException e) {
            // A failure to create the tables throws, so the plugin does not go on to enable
            // without them.
            throw new IllegalStateException("Cannot create the tables", e);
        }
    }

    /**
     * Connects again when the connection was closed or lost. If that fails, the old connection is
     * returned, and the caller's statement fails with an SQLException.
     */
    public synchronized Connection getConnection() {
        try {
            // isValid waits up to 2 seconds for the server to answer; the connection is null on
            // the first call, which opens it.
            if (connection == null || !connection.isValid(2)) connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }

    public synchronized void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
