// Stand-in for Spigot 1.16.5's org.bukkit.inventory.PlayerInventory: only the members STN calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    void setArmorContents(ItemStack[] items);
}
