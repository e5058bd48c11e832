package tc.trident.sync.sync.connection;

/**
 * Why a player moves between servers; the connection data depends on it.
 */
public enum ConnectionType {
    SERVER_CHANGE,
    JOIN_SERVER,
    FIRST_JOIN,
    TELEPORT_TO_PLAYER,
    TELEPORT_TO_LOCATION,
    WARP
}
