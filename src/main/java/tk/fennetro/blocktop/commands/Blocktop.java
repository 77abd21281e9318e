/*
 * Handles /blocktop. With no arguments it shows the ranking from OtherUtil.getTopMiners(). A
 * player sees it as a chest GUI of heads when Top.Gui.Enabled is set; everyone else gets one chat
 * line per entry. The reset subcommand wipes both the in-memory counts and the database, but only
 * in standalone mode. The reload subcommand refreshes the cached config. Every path returns true,
 * so Bukkit never prints the command's usage text.
 */
package tk.fennetro.blocktop.commands;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;

import tk.fennetro.blocktop.Main;
import tk.fennetro.blocktop.handlers.DataHandler;
import tk.fennetro.blocktop.util.MySQL;
import tk.fennetro.blocktop.util.OtherUtil;

public class Blocktop implements CommandExecutor {

    private Plugin plugin;

    public Blocktop(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[]
            args) {

        FileConfiguration cfg = plugin.getConfig();
        String prefix = OtherUtil.getPrefix();

        if (args.length == 0) {
            // The map's iteration order is taken as rank order, so the counter i doubles as each
            // entry's ranking.
            LinkedHashMap<String, Integer> map = OtherUtil.getTopMiners();
            Iterator<String> data = map.keySet().iterator();
            int i = 0;
            // Console senders always get the chat form, because only a Player can open an
            // inventory.
            if (cfg.getBoolean("Top.Gui.Enabled") && sender instanceof Player) {
                String path = "Top.Gui.";
                // Size defaults to 54 slots when the key is unset.
                Inventory inv = Bukkit.createInventory(null, cfg.getInt(path + "Size", 54),
                        OtherUtil.format(cfg.getString(path + "Title")));
                while (data.hasNext()) {
                    i++;
                    // i is raised before this test, so Amount 10 admits ranks 1 to 10 and stops at
                    // the eleventh entry.
                    if (i > cfg.getInt(path + "Amount")) {
                        break;
                    }
                    String uuid = data.next();
                    int blocks = map.get(uuid);
                    Material material;
                    // Servers before 1.13 name the head item SKULL_ITEM and also get the
                    // durability set below; newer servers use PLAYER_HEAD.
                    if (Main.isMC113OrNewer()) {
                        material = Material.matchMaterial("PLAYER_HEAD");
                    } else {
                        material = Material.matchMaterial("SKULL_ITEM");
                    }
                    ItemStack head = new ItemStack(material);
                    if (!Main.isMC113OrNewer()) {
                        head.setDurability((short) 3);
                    }
                    SkullMeta meta = (SkullMeta) head.getItemMeta();
                    // Keys are UUID strings, and UUID.fromString throws on a malformed one.
                    OfflinePlayer player = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                    meta.setOwner(player.getName());
                    meta.setDisplayName(parseString(cfg.getString(path + "Name"), player, blocks, i));
                    head.setItemMeta(meta);
                    // Rank 1 goes in slot 0.
                    inv.setItem(i - 1, head);
                }
                Player player = (Player) sender;
                player.openInventory(inv);
                return true;
            }
            // The chat form lists every entry of the map, with no Amount cap.
            String format = cfg.getString("Top.Chat.Format");
            while (data.hasNext()) {
                i++;
                String uuid = data.next();
                int blocks = map.get(uuid);
                sender.sendMessage(OtherUtil.format(parseString(format,
                        Bukkit.getOfflinePlayer(UUID.fromString(uuid)), blocks, i)));
            }
        } else {
            // Subcommands match case-insensitively, and unknown ones do nothing apart from
            // returning true.
            String subCommand = args[0].toLowerCase();

            if (subCommand.equals("reset")) {
                if (!sender.hasPermission("blocktop.reset")) {
                    sender.sendMessage(prefix + OtherUtil.format("&cYou do not have permission to use this command."));
                    return true;
                }
                if (!Main.standalone()) {
                    sender.sendMessage(prefix
                            + OtherUtil.format("&cThis command cannot be used while the plugin is hooked into EZBlocks."));
                    return true;
                }
                // Memory is cleared along with the table, so a later saveAll() cannot write the
                // old counts back.
                DataHandler.resetData();
                MySQL.resetDatabase();
                sender.sendMessage(prefix + OtherUtil.format("&aSuccessfully reset the database"));
            } else if (subCommand.equals("reload")) {
                if (!sender.hasPermission("blocktop.reload")) {
                    sender.sendMessage(prefix + OtherUtil.format("&cYou do not have permission to use this command."));
                    return true;
                }
                // Refreshes only the cached getConfig(); Main.getConfiguration() reads the file on
                // its own anyway.
                plugin.reloadConfig();
                sender.sendMessage(prefix + OtherUtil.format("&aSuccessfully reloaded config"));
            }
        }
        return true;
    }

    /**
     * Fills %player%, %blocks% and %ranking%, then applies color formatting. For example,
     * "#%ranking% - %blocks%" with rank 2 and 500 blocks becomes "#2 - 500".
     */
    private String parseString(String string, OfflinePlayer player, int blocks, int ranking) {
        return OtherUtil.format(string.replace("%player%", player.getName())
                .replace("%blocks%", Integer.toString(blocks))
                .replace("%ranking%", Integer.toString(ranking)));
    }
}
