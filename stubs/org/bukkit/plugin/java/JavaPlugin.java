/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

import standin.PluginLoader;

/** What the real loader hands a plugin (name, folder, commands) comes from the stand-in's PluginLoader. */
public abstract class JavaPlugin implements Plugin {
    private final PluginLoader.Description description = PluginLoader.describe(getClass());
    private final Logger logger = PluginLoader.logger(description.name);
    private boolean enabled;

    public JavaPlugin() {}

    @Override
    public String getName() { return description.name; }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    @Override
    public File getDataFolder() { return description.dataFolder; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public final boolean isEnabled() { return enabled; }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public void onLoad() {}

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    public PluginCommand getCommand(String name) { return description.commands.get(name.toLowerCase()); }

    public InputStream getResource(String filename) {
        try {
            return new URL(description.base, filename).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        // No null or empty check and no backslash normalising here, unlike Bukkit.
        File out = new File(getDataFolder(), resourcePath);
        // Returns silently here; Bukkit logs a warning that the file already exists.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e);
        }
    }

    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        JavaPlugin plugin = PluginLoader.providing(clazz);
        if (plugin == null) throw new IllegalArgumentException(clazz + " is not provided by a plugin");
        return plugin;
    }
}
