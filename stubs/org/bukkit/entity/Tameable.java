/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

public interface Tameable extends Animals {
    void setTamed(boolean tame);
    void setOwner(AnimalTamer tamer);
}
