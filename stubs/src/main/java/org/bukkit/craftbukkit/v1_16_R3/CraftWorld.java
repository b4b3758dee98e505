// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.CraftWorld: a named world with a spawn point.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.Location;
import org.bukkit.World;

public class CraftWorld implements World {
    private final String name;

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5, 0, 0);
    }
}
