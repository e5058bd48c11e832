package tc.trident.sync.hooks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;

/**
 * The economy that a Vault economy plugin registered with the server.
 */
public class VaultHook {

    public Economy getEconomy() {
        return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
    }
}
