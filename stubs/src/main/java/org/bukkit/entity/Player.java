// Stand-in for Spigot 1.16.5's org.bukkit.entity.Player: only the members STN and XSeries call.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {
    InetSocketAddress getAddress();

    void setWalkSpeed(float value);

    void setAllowFlight(boolean flight);

    void setFlying(boolean value);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
