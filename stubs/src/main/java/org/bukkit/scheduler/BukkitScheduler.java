// Stand-in for Spigot 1.16.5's org.bukkit.scheduler.BukkitScheduler: only the members STN calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
