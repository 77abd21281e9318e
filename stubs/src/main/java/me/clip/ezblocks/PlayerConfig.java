// Stand-in for EZBlocks' PlayerConfig: a flat file of UUID to blocks broken, read on every call.
package me.clip.ezblocks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PlayerConfig {

    private final File file;

    public PlayerConfig(File file) {
        this.file = file;
    }

    private Map<String, Object> entries() {
        try (InputStream in = new FileInputStream(file)) {
            Map<String, Object> entries = new Yaml().load(in);
            return entries == null ? Collections.emptyMap() : entries;
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    public Set<String> getAllEntries() {
        return entries().keySet();
    }

    public int getBlocksBroken(String uuid) {
        Object blocks = entries().get(uuid);
        return blocks instanceof Number ? ((Number) blocks).intValue() : 0;
    }
}
