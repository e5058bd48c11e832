/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
