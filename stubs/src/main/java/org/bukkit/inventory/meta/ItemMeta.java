// Stand-in for Spigot 1.16.5's org.bukkit.inventory.meta.ItemMeta: only the members STN calls.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    ItemMeta clone();
}
