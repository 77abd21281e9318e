/*
 * Keeps block counts in a static map keyed by player UUID string, shared by the break listeners,
 * the command and the placeholders. A join schedules an asynchronous LoadTask. A quit schedules an
 * asynchronous PlayerSaveTask with the count taken at quit time, then drops the player's entry.
 * saveAll() without arguments writes each entry straight to MySQL on the calling thread.
 */
package tk.fennetro.blocktop.handlers;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

import tk.fennetro.blocktop.tasks.LoadTask;
import tk.fennetro.blocktop.tasks.PlayerSaveTask;
import tk.fennetro.blocktop.util.MySQL;

public class DataHandler implements Listener {

    private Plugin plugin;

    public DataHandler(Plugin plugin) {
        this.plugin = plugin;
    }

    private static Map<String, Integer> breaks = new HashMap<>();

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        new LoadTask(event.getPlayer()).runTaskAsynchronously(plugin);

    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The count is read and handed to the task before the entry is removed below, so the
        // removal does not lose it.
        new PlayerSaveTask(player, DataHandler.getPlayerBreaks(player)).runTaskAsynchronously(plugin);
        breaks.remove(player.getUniqueId().toString());
    }

    public static Map<String, Integer> getBreaks() {
        return breaks;
    }

    public static void resetData() {
        breaks.clear();
    }

    public static void increasePlayerBreaks(Player player) {
        setPlayerBreaks(player, DataHandler.getPlayerBreaks(player) + 1);
    }

    public static void setPlayerBreaks(Player player, int amount) {
        breaks.put(player.getUniqueId().toString(), amount);
    }

    public static int getPlayerBreaks(Player player) {
        // A player with no entry counts as 0, so the first increment stores 1.
        return breaks.getOrDefault(player.getUniqueId().toString(), 0);
    }

    public static void saveAll(Plugin plugin) {
        breaks.forEach((uuid, amount) -> new PlayerSaveTask(uuid, amount).runTask(plugin));
    }

    public static void saveAll() {
        breaks.forEach(MySQL::updateBlocksMined);
    }
}
