// Stand-in for Spigot 1.16.5's org.bukkit.plugin.java.JavaPlugin: only the members STN calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader classLoader;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration newConfig;

    // Called by JavaPluginLoader before the plugin is enabled, as a server hands a plugin its place
    final void init(Server server, String name, File dataFolder, URLClassLoader classLoader, Iterable<String> commandNames,
            Map<String, PluginCommand> knownCommands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        for (String command : commandNames) {
            commands.put(command, new PluginCommand());
        }
        knownCommands.putAll(commands);
        PLUGINS.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // A class with no registered plugin gives null here, where Spigot throws instead.
        return clazz.cast(PLUGINS.get(clazz));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public InputStream getResource(String filename) {
        try {
            URL url = classLoader.findResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream resource = in) {
            outFile.getParentFile().mkdirs();
            // An existing file is kept silently here; Spigot logs a warning in that case.
            if (replace || !outFile.exists()) {
                Files.copy(resource, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            System.err.println("Could not save " + outFile + ": " + e);
        }
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    public void reloadConfig() {
        // Unlike Spigot, the jar's own config.yml is not set as defaults, so keys missing from the
        // file on disk read as absent.
        newConfig = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }
}
