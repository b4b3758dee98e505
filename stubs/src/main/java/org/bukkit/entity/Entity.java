// Stand-in for Spigot 1.16.5's org.bukkit.entity.Entity: only the members STN and XSeries call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    UUID getUniqueId();
}
