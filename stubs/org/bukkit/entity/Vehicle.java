/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
