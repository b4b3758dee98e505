// Stand-in for Spigot 1.16.5's org.bukkit.plugin.Plugin: only the members the stand-in server calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
