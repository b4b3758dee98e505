// Stand-in for Spigot 1.16.5's org.bukkit.inventory.meta.SkullMeta.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
}
