/*
 * Loads a YAML file from the plugin's data folder into this configuration at construction. If the
 * file is absent, the jar's resource of the same name is copied there first. save writes the
 * current values back to that file and logs a write failure instead of throwing it.
 */
package tc.trident.sync.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin's folder, copied there from the jar on the first start.
 */
public class YamlFile extends YamlConfiguration {

    private final File file;

    public YamlFile(JavaPlugin plugin, String name) {
        file = new File(plugin.getDataFolder(), name);
        // The exists check, together with saveResource's false flag, keeps a file that is already
        // there from being overwritten.
        if (!file.exists()) plugin.saveResource(name, false);
        try {
            load(file);
        } catch (IOException | InvalidConfigurationException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public void save() {
        try {
            save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("Cannot save " + file + ": " + e.getMessage());
        }
    }
}
