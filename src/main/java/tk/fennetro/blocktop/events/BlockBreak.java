/*
 * Adds one block to the breaking player's count for each break event that is not cancelled. HIGH
 * priority lets it see cancellations made by listeners at lower priorities.
 */
package tk.fennetro.blocktop.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import tk.fennetro.blocktop.handlers.DataHandler;

public class BlockBreak implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onBreak(BlockBreakEvent event) {
        if (!event.isCancelled()) {
            DataHandler.increasePlayerBreaks(event.getPlayer());
        }
    }
}
