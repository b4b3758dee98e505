// Stand-in for Spigot 1.16.5's org.bukkit.Material: the materials STN's menus use, looked up by name as XSeries does.
package org.bukkit;

public enum Material {
    AIR, PLAYER_HEAD, BARRIER, PAPER, NAME_TAG, DIAMOND_SWORD, REDSTONE, FIREWORK_ROCKET, BONE;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
