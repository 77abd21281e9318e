// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;

public enum Material {
    PLAYER_HEAD, SKULL_ITEM;

    /** PLAYER_HEAD from 1.13 on and SKULL_ITEM before it, by the server's version. */
    public static Material matchMaterial(String name) {
        boolean legacy = Bukkit.getBukkitVersion().matches("1\\.([0-9]|1[0-2])\\D.*");
        return Arrays.stream(values()).filter(m -> m.name().equalsIgnoreCase(name) && (m == SKULL_ITEM) == legacy)
                .findFirst().orElse(null);
    }
}
