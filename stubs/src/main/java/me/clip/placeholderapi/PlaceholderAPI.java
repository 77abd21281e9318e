// Stand-in for the PlaceholderAPI plug-in: its registry of expansions, setPlaceholders, and the
// console line "papi NAME TEXT", where NAME - is no player.
package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin implements CommandExecutor {

    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    public void onEnable() {
        getCommand("papi").setExecutor(this);
    }

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier(), expansion);
        return true;
    }

    /** Replaces each %identifier_params% that a registered expansion answers; the rest stay as typed. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(matcher.group(1));
            // In this stub the online check picks the method: an online player gets
            // onPlaceholderRequest, any other player, null included, gets onRequest; the real
            // PlaceholderAPI always calls onRequest.
            String value = expansion == null ? null
                    : Bukkit.getServer().getOnlinePlayers().contains(player)
                            ? expansion.onPlaceholderRequest((Player) player, matcher.group(2))
                            : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        OfflinePlayer player = args[0].equals("-") ? null : getServer().getOfflinePlayer(args[0]);
        sender.sendMessage(setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 1, args.length))));
        return true;
    }
}
