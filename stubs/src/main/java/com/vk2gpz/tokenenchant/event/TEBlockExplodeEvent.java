// Stand-in for TokenEnchant's TEBlockExplodeEvent: only the members that BlockTop calls.
package com.vk2gpz.tokenenchant.event;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class TEBlockExplodeEvent extends Event {

    private final Player player;
    private final List<Block> blocks;
    private boolean cancel;

    public TEBlockExplodeEvent(Player player, List<Block> blocks) {
        this.player = player;
        this.blocks = blocks;
    }

    public Player getPlayer() {
        return player;
    }

    public List<Block> blockList() {
        return blocks;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
