// Stand-in for Spigot 1.16.5's org.bukkit.World: only the members STN and the stand-in server call.
package org.bukkit;

public interface World {
    String getName();

    Location getSpawnLocation();
}
