/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
