/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

public interface Damageable extends Entity {
    double getHealth();
    void setHealth(double health);
}
