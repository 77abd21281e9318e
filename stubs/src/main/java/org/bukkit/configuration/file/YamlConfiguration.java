// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Bukkit logs read and YAML errors; here IOException is silent and YAMLException escapes.
        try (InputStream in = new FileInputStream(file)) {
            Object data = new Yaml().load(in);
            if (data instanceof Map) {
                config.map = (Map<?, ?>) data;
            }
        } catch (IOException ignored) {
        }
        return config;
    }
}
