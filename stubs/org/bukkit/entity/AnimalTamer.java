/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {
    String getName();
    UUID getUniqueId();
}
