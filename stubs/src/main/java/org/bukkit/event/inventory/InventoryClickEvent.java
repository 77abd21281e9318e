// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancel;
    }

    /**
     * Only stores the flag, where Bukkit sets the result to DENY.
     */
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
