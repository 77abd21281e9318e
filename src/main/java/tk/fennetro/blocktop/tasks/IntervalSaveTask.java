/*
 * A scheduler runnable that, each time it runs, passes the plugin it was built with to
 * DataHandler.saveAll.
 */
package tk.fennetro.blocktop.tasks;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import tk.fennetro.blocktop.handlers.DataHandler;

public class IntervalSaveTask extends BukkitRunnable {

  private Plugin plugin;

  public IntervalSaveTask(Plugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void run() {
    DataHandler.saveAll(plugin);
  }
}
