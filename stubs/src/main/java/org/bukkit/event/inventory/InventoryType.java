// Stand-in for Spigot 1.16.5's org.bukkit.event.inventory.InventoryType: only the kinds STN's menus meet.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER
    }
}
