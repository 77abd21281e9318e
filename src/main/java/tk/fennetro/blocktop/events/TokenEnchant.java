/*
 * For each TokenEnchant explosion that is not cancelled, adds the size of its block list to the
 * player's count. It does this in one set call rather than one increment per block.
 */
package tk.fennetro.blocktop.events;

import com.vk2gpz.tokenenchant.event.TEBlockExplodeEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

import tk.fennetro.blocktop.handlers.DataHandler;

public class TokenEnchant implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onExplode(TEBlockExplodeEvent event) {
        if (!event.isCancelled()) {
            Player player = event.getPlayer();
            DataHandler.setPlayerBreaks(player, DataHandler.getPlayerBreaks(player) + event.blockList().size());
        }
    }
}
