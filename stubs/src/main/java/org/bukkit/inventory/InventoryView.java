// Stand-in for Spigot 1.16.5's org.bukkit.inventory.InventoryView: only the members STN and the server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();
}
