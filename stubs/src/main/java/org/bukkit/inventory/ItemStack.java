// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private short durability;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = Objects.requireNonNull(type);
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /**
     * Returns the live meta, not a copy as Bukkit does, so edits show even without setItemMeta.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = (Meta) itemMeta;
        return true;
    }

    /** Material, durability when set, skull owner and display name. */
    public String toString() {
        return type + (durability != 0 ? ":" + durability : "") + " owner=" + meta.owner + " name=" + meta.displayName;
    }

    private static class Meta implements SkullMeta {

        private String owner;
        private String displayName;

        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }

        public void setDisplayName(String name) {
            displayName = name;
        }
    }
}
