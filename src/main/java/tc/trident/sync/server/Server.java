/*
 * Immutable description of one configured server: its config key name, a display name and its
 * ServerType, built by ServerManager from the serverList section.
 */
package tc.trident.sync.server;

public class Server {

    private final String displayname;
    private final ServerType type;
    private final String name;

    public Server(String name, String displayname, ServerType type){
        this.name = name;
        this.displayname = displayname;
        this.type = type;
    }

    public ServerType getType() { return type; }
    public String getDisplayname() { return displayname; }
    public String getName() { return name; }

}
