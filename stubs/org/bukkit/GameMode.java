/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
