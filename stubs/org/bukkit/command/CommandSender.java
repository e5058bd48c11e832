/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
}
