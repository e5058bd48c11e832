/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event;

/** Dispatch is the plugin manager's (README: stubs); the list only exists for the events' getHandlers. */
public class HandlerList {
}
