/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();
    Location getLocation();
}
