/*
 * Server kinds; a config server-type value must equal one of these names.
 */
package tc.trident.sync.server;

public enum ServerType {
    SPAWN,
    CLAIM,
    DUNGEON
}
