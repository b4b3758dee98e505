// Stand-in for Spigot 1.16.5's org.bukkit.inventory.ItemStack: only the members STN and XSeries call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    // A copy, as on a server: changes show only once set back with setItemMeta
    public ItemMeta getItemMeta() {
        return meta == null ? CraftMetaItem.forMaterial(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public String toString() {
        return type + (meta == null ? "" : " " + meta);
    }
}
