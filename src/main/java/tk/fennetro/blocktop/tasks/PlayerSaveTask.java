/*
 * A scheduler runnable that writes one fixed count for one UUID to the database, with the UUID
 * string taken at construction either from a player or given directly.
 */
package tk.fennetro.blocktop.tasks;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import tk.fennetro.blocktop.util.MySQL;

public class PlayerSaveTask extends BukkitRunnable {

  private String uuid;
  private int amount;

  public PlayerSaveTask(Player player, int amount) {
    this.uuid = player.getUniqueId().toString();
    this.amount = amount;
  }

  public PlayerSaveTask(String uuid, int amount) {
    this.uuid = uuid;
    this.amount = amount;
  }

  public void run() {
    // This sets the stored value to amount rather than adding to it.
    MySQL.updateBlocksMined(uuid, amount);
  }
}
