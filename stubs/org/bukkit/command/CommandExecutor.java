/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
