// Stand-in for the TokenEnchant plug-in: the console line "explode NAME N" fires the event of
// NAME's explosive tool breaking N blocks at once.
package com.vk2gpz.tokenenchant;

import java.util.Collections;

import com.vk2gpz.tokenenchant.event.TEBlockExplodeEvent;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenEnchant extends JavaPlugin implements CommandExecutor {

    public void onEnable() {
        getCommand("explode").setExecutor(this);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) getServer().getOfflinePlayer(args[0]);
        Block block = new Block() {
        };
        getServer().getPluginManager().callEvent(
                new TEBlockExplodeEvent(player, Collections.nCopies(Integer.parseInt(args[1]), block)));
        return true;
    }
}
