package tk.fennetro.blocktop.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import me.clip.ezblocks.EZBlocks;
import me.clip.ezblocks.PlayerConfig;
import me.clip.ezblocks.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

import tk.fennetro.blocktop.Main;
import tk.fennetro.blocktop.handlers.DataHandler;

public class OtherUtil {

  /**
   * Read when the class loads, so Main.plugin must be set before OtherUtil is first used.
   */
  private static Plugin plugin = Main.plugin;

  public static String getPrefix() {
    // Falls back to the built-in prefix when the config has no "prefix" key, and appends a space.
    return format(plugin.getConfig().getString("prefix", "&bBlock&fTop")) + " ";
  }

  /** Formats text **/
  public static String format(String message) {
    return ChatColor.translateAlternateColorCodes('&', message);
  }

  /** Gets the map of all data in the DB or local storage
   * @return top miner map
   **/
  public static LinkedHashMap<String, Integer> getTopMiners() {

    // Creates temp map for calculations and later sorting
    HashMap<String, Integer> map = new HashMap<>();

    // If BT isn't hooking into EZBlocks
    if (Main.standalone()) {

      // Put sql data into map
      map.putAll(MySQL.getTopMiners());

      // If data already exists in map that means we want to replace that mapping with the new
      // value from local storage.
      map.putAll(DataHandler.getBreaks());

      // General hooking
    } else {

      // Gets ezblocks instance and database
      EZBlocks ezBlocks = EZBlocks.getEZBlocks();

      // If not using flat file
      if (EZBlocks.database != null) {

        Database db = EZBlocks.database;

        // getTablePrefix() is used as the whole table name.
        ResultSet rs = db
            .query("SELECT * FROM " + db.getTablePrefix() + " ORDER BY blocksmined DESC");

        try {
          while (rs.next()) {
            map.put(rs.getString("uuid"), rs.getInt("blocksmined"));
          }
          // Errors are printed, and the rows read so far are kept.
        } catch (SQLException e) {
          e.printStackTrace();
        }

        // Using flat file
      } else {

        PlayerConfig config = ezBlocks.playerconfig;

        config.getAllEntries().stream().sorted(Comparator.comparingInt(config::getBlocksBroken))
            .forEach(uuid -> map.put(uuid, config.getBlocksBroken(uuid)));

      }

    }

    // Sorts map in reverse order (desc) and collects it into a returnable map
    LinkedHashMap<String, Integer> sorted = map.entrySet().stream()
        .sorted(Collections.reverseOrder(Map.Entry.comparingByValue())).collect(
            Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue,
                LinkedHashMap::new));

    // Entries are in descending count order. Equal counts come from a HashMap, so their relative
    // order is not defined. Keys are already unique, so the merge function never runs.
    return sorted;
  }


}
