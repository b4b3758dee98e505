// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem: an item's name and lore.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore = new ArrayList<>();

    // The meta a new item of that material gets, as the server's item factory gives
    public static ItemMeta forMaterial(Material material) {
        return material == Material.PLAYER_HEAD ? new CraftMetaSkull() : new CraftMetaItem();
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? new ArrayList<>() : new ArrayList<>(lore);
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem clone = (CraftMetaItem) super.clone();
            clone.lore = new ArrayList<>(lore);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "'" + displayName + "' lore " + lore;
    }
}
