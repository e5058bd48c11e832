/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList HANDLERS = new HandlerList();

    public Event() {}

    public Event(boolean isAsync) {}

    public String getEventName() { return getClass().getSimpleName(); }

    /** Not abstract here: the stand-in's events share one list, since dispatch does not use it. */
    public HandlerList getHandlers() { return HANDLERS; }
}
