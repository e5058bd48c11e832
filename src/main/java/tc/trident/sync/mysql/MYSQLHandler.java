/*
 * Runs JDBC statements against the Survival_playerData, Survival_claimData and
 * Survival_explodedClaims tables. Each method takes a connection from the MYSQL wrapper and
 * prepares its statement in try-with-resources, which closes the statement and, under JDBC, its
 * result set. SQLExceptions are printed rather than thrown. The join lookup turns a player row
 * into a ConnectionRequest, and when no row exists it first writes a default row and returns a
 * first-join request.
 */
package tc.trident.sync.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import tc.trident.sync.TridentSync;
import tc.trident.sync.sync.connection.ConnectionRequest;
import tc.trident.sync.sync.connection.ConnectionType;
import tc.trident.sync.utils.TridentUtils;

public class MYSQLHandler {


    /**
     * Source of connections; these methods close their statements but never the connection they
     * are given.
     */
    private MYSQL sql;

    private final TridentSync plugin;

    public MYSQLHandler(final MYSQL mysql, final TridentSync plugin) {
        this.sql = mysql;
        this.plugin = plugin;
    }

    /**
     * Writes empty strings for playerData, horses and lonca, so any stored values in those columns
     * are overwritten.
     */
    public void updatePlayer(String playerName, String inventoryString, int selectedHotbar, int foodLevel, float experience, int level) {
        updatePlayer(playerName, inventoryString, selectedHotbar, foodLevel, experience, level, "", "", "");
    }

    public void updatePlayer(String playerName, String inventoryString, int selectedHotbar, int foodLevel, float experience, int level, String playerDatas, String horses, String lonca) {
        final Connection conn = this.sql.getConnection();
        // MySQL REPLACE deletes any row that clashes on a primary or unique key and then inserts,
        // so the whole row is rewritten rather than merged.
        try (PreparedStatement st = conn.prepareStatement("REPLACE INTO Survival_playerData " +
                "SET `name` = ? , `inventory` = ? , `selectedHotbar` = ? , `foodLevel` = ? , `experience` = ? , `level` = ?, playerData = ?, horses = ?, lonca = ?")) {
            st.setString(1, playerName);
            st.setString(2, inventoryString);
            st.setInt(3, selectedHotbar);
            st.setInt(4, foodLevel);
            st.setFloat(5, experience);
            st.setInt(6, level);
            st.setString(7, playerDatas);
            st.setString(8, horses);
            st.setString(9, lonca);
            st.executeUpdate();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    public void updateClaimData(String uuid, String name, String server, String owner, String expiration, String members, String location) {
        final Connection conn = this.sql.getConnection();
        // As with player data, REPLACE swaps out any row with a clashing key wholesale.
        try (PreparedStatement st = conn.prepareStatement("REPLACE INTO Survival_claimData " +
                "SET `uuid` = ? , `name` = ? , `server` = ? , `owner` = ? , `expiration` = ? , `members` = ? , `location` = ?")) {
            st.setString(1, uuid);
            st.setString(2, name);
            st.setString(3, server);
            st.setString(4, owner);
            st.setString(5, expiration);
            st.setString(6, members);
            st.setString(7, location);
            st.executeUpdate();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    public void addExplodedClaim(String owner, String world, String chunks, String uuid, String location) {
        Connection conn = this.sql.getConnection();
        // A plain INSERT, so repeated calls add separate rows; exploded_at is not set here, so its
        // value comes from the table definition.
        try (PreparedStatement st = conn.prepareStatement("INSERT INTO Survival_explodedClaims " +
                "SET `owner` = ?, `world` = ?  , `chunks` = ?, `uuid` = ? , `location` = ?")) {
            st.setString(1, owner);
            st.setString(2, world);
            st.setString(3, chunks);
            st.setString(4, uuid);
            st.setString(5, location);
            st.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteClaimData(String uuid) {
        final Connection conn = this.sql.getConnection();
        // A uuid with no matching row affects zero rows and raises no error.
        try (PreparedStatement st = conn.prepareStatement("DELETE FROM Survival_claimData WHERE `uuid` = ?")) {
            st.setString(1, uuid);
            st.executeUpdate();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    public List<ExplodedClaim> getExplodedClaims(int count) {
        List<ExplodedClaim> explodedClaims = new ArrayList<>();
        Connection conn = sql.getConnection();
        // LIMIT without ORDER BY leaves the choice of rows to the database; a count of 0 returns
        // an empty list, and on an SQLException the rows read so far are returned.
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM Survival_explodedClaims LIMIT ?")) {
            ps.setInt(1, count);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                ExplodedClaim claim = new ExplodedClaim();
                claim.owner = result.getString("owner");
                claim.location = result.getString("location");
                claim.world = result.getString("world");
                claim.uuid = result.getString("uuid");
                claim.chunks = result.getString("chunks");
                // The exploded_at column is mapped to the deleted_at field.
                claim.deleted_at = result.getTimestamp("exploded_at");
                explodedClaims.add(claim);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return explodedClaims;
    }

    /**
     * Returns null only when an SQLException occurs, so callers must handle null.
     */
    public ConnectionRequest getConnectionRequestFromMYSQL(String playername) {
        Connection conn = this.sql.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM Survival_playerData WHERE name=?")) {
            ps.setString(1, playername);
            ResultSet resultSet = ps.executeQuery();
            // Only the first matching row is used.
            if (resultSet.next()) {
                ConnectionRequest connectionRequest = new ConnectionRequest(playername);
                connectionRequest.setConnectionType(ConnectionType.JOIN_SERVER);
                connectionRequest.setInventoryString(resultSet.getString("inventory"));
                connectionRequest.setSelectedHotbar(resultSet.getInt("selectedHotbar"));
                connectionRequest.setFoodLevel(resultSet.getInt("foodLevel"));
                connectionRequest.setExperience(resultSet.getFloat("experience"));
                connectionRequest.setLevel(resultSet.getInt("level"));
                connectionRequest.setPlayerDataString(resultSet.getString("playerData"));

                connectionRequest.setLonca(resultSet.getString("lonca"));
                connectionRequest.setHorsesString(resultSet.getString("horses"));
                return connectionRequest;
            }
            TridentUtils.debug(playername + " mysql data generated.");
            // The default row is written through the static MYSQLManager handler. Its values
            // (empty inventory, hotbar 0, food 20, zero experience and level, playerData "{}",
            // empty horses and lonca) match the request built below, so the first join and the
            // stored row agree.
            MYSQLManager.mysqlHandler.updatePlayer(playername, "", 0, 20, 0.0f, 0, "{}", "", "");
            ConnectionRequest connectionRequest = new ConnectionRequest(playername);
            connectionRequest.setConnectionType(ConnectionType.FIRST_JOIN);
            connectionRequest.setInventoryString("");
            connectionRequest.setSelectedHotbar(0);
            connectionRequest.setFoodLevel(20);
            connectionRequest.setExperience(0.0f);
            connectionRequest.setLevel(0);
            connectionRequest.setPlayerDataString("{}");
            connectionRequest.setHorsesString("");
            connectionRequest.setLonca("");
            return connectionRequest;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return null;
        }
    }

    /**
     * Plain holder with public mutable fields, filled column by column in getExplodedClaims.
     */
    public static class ExplodedClaim {
        public String owner;
        public String chunks;
        public String location;
        public String world;
        public String uuid;
        public Timestamp deleted_at;

    }
}
