// Stand-in for Spigot 1.16.5's org.bukkit.configuration.ConfigurationSection: only the members STN calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    void set(String path, Object value);

    String getString(String path);

    int getInt(String path);

    boolean getBoolean(String path);

    double getDouble(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
