// Stand-in for Spigot 1.16.5's org.bukkit.inventory.Inventory: only the members STN and the server call.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    void clear();
}
