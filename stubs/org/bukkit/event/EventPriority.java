/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
