// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;

public enum Material {
    PLAYER_HEAD, SKULL_ITEM;

    public static Material matchMaterial(String name) {
        return Arrays.stream(values()).filter(m -> m.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
