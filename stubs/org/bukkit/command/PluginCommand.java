/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    /**
     * With no executor set this only prints usage; Bukkit uses the owning plugin as the default
     * executor.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // As Bukkit does, a false answer shows the usage, by default "/<command>".
        if (executor != null && executor.onCommand(sender, this, commandLabel, args)) return true;
        sender.sendMessage("/" + commandLabel);
        return false;
    }

    /**
     * A null result gives an empty list here, not Bukkit's fallback to player names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> result = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return result == null ? Collections.emptyList() : result;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public Plugin getPlugin() { return owningPlugin; }
}
