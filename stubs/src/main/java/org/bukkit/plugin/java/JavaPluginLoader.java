// Stand-in for Spigot 1.16.5's org.bukkit.plugin.java.JavaPluginLoader: loads a plugin jar from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    // Its commands join knownCommands
    public JavaPlugin loadPlugin(File file, Map<String, PluginCommand> knownCommands) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IOException(file + " does not contain plugin.yml");
        }
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = descriptionUrl.openStream()) {
            description.loadFromString(new String(readAll(in), "UTF-8"));
        }
        // Spigot rejects a plugin.yml without name or main, and a main class that does not extend
        // JavaPlugin, with its own exceptions; none of this is checked here.
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        ConfigurationSection commands = description.getConfigurationSection("commands");
        plugin.init(server, name, new File(file.getParentFile(), name), loader,
                commands == null ? Collections.<String>emptySet() : commands.getKeys(false), knownCommands);
        return plugin;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
