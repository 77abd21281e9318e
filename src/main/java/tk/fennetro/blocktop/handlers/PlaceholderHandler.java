/*
 * Serves the blocktop placeholders to PlaceholderAPI, and both request methods pass the player's
 * UUID string to handleRequest. blocks_mined reads from EZBlocks when not standalone; otherwise it
 * reads from memory and falls back to MySQL. total, place and the top_N values come from the order
 * and counts of OtherUtil.getTopMiners().
 */
package tk.fennetro.blocktop.handlers;

import java.util.ArrayList;
import java.util.UUID;

import me.clip.ezblocks.EZBlocks;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import tk.fennetro.blocktop.Main;
import tk.fennetro.blocktop.util.MySQL;
import tk.fennetro.blocktop.util.OtherUtil;

public class PlaceholderHandler extends PlaceholderExpansion {

    private Plugin plugin;

    public PlaceholderHandler(Plugin plugin) {
        this.plugin = plugin;
    }

    public boolean canRegister() {
        return true;
    }

    public String getAuthor() {
        return "Ashgrove";
    }

    public String getIdentifier() {
        return "blocktop";
    }

    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onRequest(OfflinePlayer player, String identifier) {
        // Without a player, as for total or top, no UUID matches.
        return handleRequest(player == null ? "" : player.getUniqueId().toString(), identifier);
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // Expects a non-null player, unlike onRequest.
        return handleRequest(player.getUniqueId().toString(), identifier);
    }

    private String handleRequest(String uuid, String identifier) {
        // Matched case-sensitively, whereas total ignores case.
        if (identifier.equals("blocks_mined")) {
            if (!Main.standalone()) {
                return Integer.toString(EZBlocks.getEZBlocks().playerconfig.getBlocksBroken(uuid));
            }
            // Players with no entry in memory, such as those who have quit, are looked up in MySQL
            // on every request.
            if (!DataHandler.getBreaks().containsKey(uuid)) {
                return Integer.toString(MySQL.getBlocksBroken(uuid));
            }
            return Integer.toString(DataHandler.getBreaks().get(uuid));
        }
        else if (identifier.equalsIgnoreCase("total")) {
            int amount = OtherUtil.getTopMiners().values().stream().mapToInt(Integer::intValue).sum();
            return Integer.toString(amount);
        }
        else if (identifier.startsWith("place")) {
            // A UUID that is not ranked gives 0.
            int i = 0;
            int place = 0;
            // The place is the 1-based position of the UUID in the map's iteration order.
            for (String string : OtherUtil.getTopMiners().keySet()) {
                i++;
                if (uuid.equals(string)) {
                    place = i;
                    break;
                }
            }
            // For example, place_formatted gives "3rd" for third place and "0th" for an unranked
            // player.
            if (identifier.endsWith("formatted")) {
                return ordinal(place);
            }
            return Integer.toString(place);
        }
        else if (identifier.startsWith("top")) {
            try {
                // For top_3_blocks the split gives "3", so list index 2 is read. A missing or
                // non-numeric rank, or one outside the list, throws and is caught as Unknown.
                int ranking = Integer.parseInt(identifier.split("_")[1]);
                if (identifier.endsWith("blocks")) {
                    ArrayList<Integer> list = new ArrayList<>(OtherUtil.getTopMiners().values());
                    return Integer.toString(list.get(ranking - 1));
                }
                else if (identifier.endsWith("name")) {
                    String topUuid = (String) OtherUtil.getTopMiners().keySet().toArray()[ranking - 1];
                    return Bukkit.getOfflinePlayer(UUID.fromString(topUuid)).getName();
                }
            }
            catch (Exception ex) {
                return "Unknown";
            }
            // Reached by top identifiers that end in neither blocks nor name.
            return "Unknown";
        } else {
            // Any other identifier yields null.
            return null;
        }
    }

    private static String ordinal(int i) {
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // The suffix comes from the last digit, so 22 gives "22nd". Remainders 11 to 13 of 100
        // override that, so 112 gives "112th".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + suffixes[i % 10];

        }
    }
}
