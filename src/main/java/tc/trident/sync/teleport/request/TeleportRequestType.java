/*
 * Three values: NO_REQUEST and the two sides of a teleport request.
 */
package tc.trident.sync.teleport.request;

public enum TeleportRequestType {
    NO_REQUEST,
    TELEPORT_RECIVER,
    TELEPORT_REQUESTER
}
