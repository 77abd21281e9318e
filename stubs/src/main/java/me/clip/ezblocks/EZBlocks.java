// Stand-in for the EZBlocks plug-in: its counts of blocks broken, kept in the flat file
// plugins/EZBlocks/players.yml, or in MySQL when plugins/EZBlocks/config.yml names a database.
package me.clip.ezblocks;

import java.io.File;

import me.clip.ezblocks.database.Database;

import org.bukkit.plugin.java.JavaPlugin;

public class EZBlocks extends JavaPlugin {

    private static EZBlocks instance;
    public static Database database;
    public PlayerConfig playerconfig;

    public static EZBlocks getEZBlocks() {
        return instance;
    }

    public void onEnable() {
        instance = this;
        playerconfig = new PlayerConfig(new File(getDataFolder(), "players.yml"));
        database = getConfig().getString("database.name") == null ? null : new Database(getConfig());
    }
}
