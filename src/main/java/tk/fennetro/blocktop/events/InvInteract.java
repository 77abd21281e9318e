/*
 * Cancels every click in any inventory view whose title equals the configured Top.Gui.Title after
 * color formatting, so the ranking heads cannot be taken out. The title is read from config again
 * on each click.
 */
package tk.fennetro.blocktop.events;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;

import tk.fennetro.blocktop.util.OtherUtil;

public class InvInteract implements Listener {

    private Plugin plugin;

    public InvInteract(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(InventoryClickEvent event) {
        FileConfiguration cfg = plugin.getConfig();
        String title = OtherUtil.format(cfg.getString("Top.Gui.Title"));
        if (event.getView().getTitle().equals(title)) {
            event.setCancelled(true);
        }
    }
}
