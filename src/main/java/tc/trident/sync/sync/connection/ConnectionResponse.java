/*
 * Immutable: the player's name, whether the player may connect, and requestServer are fixed when
 * the response is built and are only read afterwards.
 */
package tc.trident.sync.sync.connection;

/**
 * The requested server's answer to a ConnectionRequest.
 */
public class ConnectionResponse {
    private final String playerName;
    private final boolean canConnect;
    private final String requestServer;

    public ConnectionResponse(String playerName, boolean canConnect, String requestServer) {
        this.playerName = playerName;
        this.canConnect = canConnect;
        this.requestServer = requestServer;
    }

    public String getPlayerName() { return playerName; }
    public boolean isCanConnect() { return canConnect; }
    public String getRequestServer() { return requestServer; }
}
