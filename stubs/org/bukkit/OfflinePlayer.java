/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Player;

public interface OfflinePlayer extends AnimalTamer {
    boolean isOnline();
    Player getPlayer();
}
