// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin declares many more methods than these.
 */
public interface Plugin {

    FileConfiguration getConfig();

    void reloadConfig();

    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
