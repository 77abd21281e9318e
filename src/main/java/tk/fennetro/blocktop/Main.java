/*
 * Starts the plugin and picks one of two modes. Startup writes the default config, registers the
 * /blocktop command and the GUI click guard, then branches on standalone(). In standalone mode a
 * MySQL connection is required; the plugin then starts a periodic save, registers the
 * block-counting listeners and loads players already online. Otherwise block counts come from
 * EZBlocks. PlaceholderAPI support is added whenever that plugin is present. Other classes call
 * standalone() again at run time, and each call reads config.yml from disk.
 */
package tk.fennetro.blocktop;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

import tk.fennetro.blocktop.commands.Blocktop;
import tk.fennetro.blocktop.events.BlockBreak;
import tk.fennetro.blocktop.events.InvInteract;
import tk.fennetro.blocktop.events.TokenEnchant;
import tk.fennetro.blocktop.handlers.DataHandler;
import tk.fennetro.blocktop.handlers.PlaceholderHandler;
import tk.fennetro.blocktop.tasks.IntervalSaveTask;
import tk.fennetro.blocktop.tasks.LoadTask;
import tk.fennetro.blocktop.util.MySQL;

public class Main extends JavaPlugin {

    private CommandSender cs = Bukkit.getConsoleSender();
    /**
     * Set only in standalone mode after MySQL connects, and null otherwise, which is why onDisable
     * checks it before cancelling.
     */
    private BukkitTask saveTask;
    /**
     * Assigned as the first step of onEnable and null until then.
     */
    public static Plugin plugin;

    public void onEnable() {
        plugin = this;
        cs.sendMessage(ChatColor.GREEN + ChatColor.STRIKETHROUGH.toString() + "---------------------------");
        cs.sendMessage(ChatColor.GREEN + "      Enabling BlockTop");
        cs.sendMessage(ChatColor.GREEN + " Developed by ashgrove.example");
        cs.sendMessage(ChatColor.GREEN + ChatColor.STRIKETHROUGH.toString() + "---------------------------");
        // Runs before standalone() below, so the config file that standalone() reads from disk
        // already exists.
        registerConfig();
        registerCommands();
        // Registered in both modes, since the GUI opened by /blocktop works either way.
        this.getServer().getPluginManager().registerEvents(new InvInteract(this), this);
        if (standalone()) {
            cs.sendMessage(ChatColor.YELLOW + "[BlockTop] Currently in standalone mode");
            if (!MySQL.connect()) {
                cs.sendMessage(ChatColor.RED + "[BlockTop] Unable to connect to MySQL database. Disabling plugin");
                this.getServer().getPluginManager().disablePlugin(this);
                // Returning here also skips the PlaceholderAPI hook further down.
                return;
            }
            // Delay 0 and period 6000 ticks, which is one save every five minutes at the nominal
            // 20 ticks per second.
            saveTask = new IntervalSaveTask(this).runTaskTimer(this, 0, 6000);
            registerEvents();
            // Players already online when the plugin enables fire no join event, so each of them
            // is loaded here asynchronously.
            this.getServer().getOnlinePlayers().forEach(player -> new LoadTask(player).runTaskAsynchronously(this));
        } else {
            cs.sendMessage(ChatColor.GREEN + "[BlockTop] Hooking into EZBlocks...");
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHandler(this).register();
            cs.sendMessage(ChatColor.GREEN + "[BlockTop] Hooking into PlaceholderAPI...");
        } else {
            cs.sendMessage(ChatColor.RED + "[BlockTop] PlaceholderAPI not found. Custom placeholders will not be available");
        }
    }

    public void onDisable() {
        cs.sendMessage(ChatColor.RED + ChatColor.STRIKETHROUGH.toString() + "---------------------------");
        cs.sendMessage(ChatColor.RED + "    Disabling BlockTop");
        cs.sendMessage(ChatColor.RED + " Developed by ashgrove.example");
        cs.sendMessage(ChatColor.RED + ChatColor.STRIKETHROUGH.toString() + "---------------------------");
        if (standalone()) {
            if (MySQL.isConnected()) {
                // Counts are written synchronously before disconnecting, because the writes need
                // the open connection. If the connection is already gone, nothing is saved.
                DataHandler.saveAll();
                MySQL.disconnect();
            }
            if (saveTask != null) {
                saveTask.cancel();
            }
        }
    }

    private void registerCommands() {
        this.getCommand("blocktop").setExecutor(new Blocktop(this));
    }

    private void registerEvents() {
        this.getServer().getPluginManager().registerEvents(new DataHandler(this), this);
        this.getServer().getPluginManager().registerEvents(new BlockBreak(), this);
        if (this.getServer().getPluginManager().getPlugin("TokenEnchant") != null) {
            this.getServer().getPluginManager().registerEvents(new TokenEnchant(), this);
            cs.sendMessage(ChatColor.GREEN + "[BlockTop] Successfully hooked into TokenEnchants");
        }
    }

    private void registerConfig() {
        // The path is relative to the server's working directory; getDataFolder() is not used.
        File f = new File("plugins/BlockTop", "config.yml");
        if (!f.exists()) {
            this.saveDefaultConfig();
        }
    }

    /**
     * Parses the file fresh on each call, so it sees edits without reloadConfig(). The result is
     * separate from the cached getConfig().
     */
    public static FileConfiguration getConfiguration() {
        File f = new File("plugins/BlockTop", "config.yml");
        return YamlConfiguration.loadConfiguration(f);
    }

    public static boolean standalone() {
        // Standalone unless the EZBlocks plugin is installed and the config key EZBlocks is true;
        // a missing key counts as false.
        return Bukkit.getServer().getPluginManager().getPlugin("EZBlocks") == null || !Main.getConfiguration().getBoolean("EZBlocks", false);
    }

    private static boolean isMC114() {
        return Bukkit.getBukkitVersion().contains("1.14");
    }

    private static boolean isMC113() {
        return Bukkit.getBukkitVersion().contains("1.13");
    }

    /**
     * True when the Bukkit version is 1.13 or newer.
     */
    public static boolean isMC113OrNewer() {
        String[] version = Bukkit.getBukkitVersion().split("[.-]");
        // For "1.12.2-R0.1-SNAPSHOT" the split yields 1 and 12, so no test passes and the result
        // is false. For "1.16.5-R0.1-SNAPSHOT" the minor part 16 exceeds 14, so the result is
        // true.
        return isMC113() || isMC114() || Integer.parseInt(version[0]) > 1 || Integer.parseInt(version[1]) > 14;
    }
}
