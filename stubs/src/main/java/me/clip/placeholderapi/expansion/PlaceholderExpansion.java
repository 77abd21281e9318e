// Stand-in for PlaceholderAPI's PlaceholderExpansion: only the members that BlockTop calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Records the expansion under its identifier when canRegister() is true. */
    public boolean register() {
        return canRegister() && PlaceholderAPI.registerExpansion(this);
    }
}
