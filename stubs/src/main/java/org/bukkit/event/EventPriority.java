// Stand-in for Spigot 1.16.5's org.bukkit.event.EventPriority: handlers are called in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
