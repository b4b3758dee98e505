// Stand-in for Spigot 1.16.5's org.bukkit.event.player.PlayerChangedWorldEvent.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
    /**
     * Drops from, which Bukkit's getFrom returns.
     */
    public PlayerChangedWorldEvent(Player player, World from) {
        super(player);
    }
}
