/*
 * A scheduler runnable that reads one player's broken-block count through the MySQL helper and
 * stores it with DataHandler.setPlayerBreaks.
 */
package tk.fennetro.blocktop.tasks;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import tk.fennetro.blocktop.handlers.DataHandler;
import tk.fennetro.blocktop.util.MySQL;

public class LoadTask extends BukkitRunnable {

  private Player player;

  public LoadTask(Player player) {
    this.player = player;
  }

  public void run() {
    // The lookup gives 0 when the player has no row or the query fails, and that 0 is stored as
    // well.
    DataHandler.setPlayerBreaks(player, MySQL.getBlocksBroken(player));
  }

}
