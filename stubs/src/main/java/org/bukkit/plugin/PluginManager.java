// Stand-in for Spigot 1.16.5's org.bukkit.plugin.PluginManager: only the members STN and the server call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
