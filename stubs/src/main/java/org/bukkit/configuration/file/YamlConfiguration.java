// Stand-in for Spigot 1.16.5's org.bukkit.configuration.file.YamlConfiguration: YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.load(file);
            }
        } catch (IOException | YAMLException e) {
            // Errors go to standard error here rather than to the server logger, as Spigot does.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        // Non-map YAML leaves this stub empty and bad YAML throws SnakeYAML's YAMLException, where
        // Spigot throws InvalidConfigurationException for both.
        Object data = new Yaml().load(contents);
        if (data instanceof Map) {
            fill(this, (Map<?, ?>) data);
        }
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(toMap(this));
    }

    private static void fill(MemorySection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                MemorySection child = new MemorySection();
                fill(child, (Map<?, ?>) entry.getValue());
                section.set(key, child);
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    private static Map<String, Object> toMap(MemorySection section) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            values.put(key, value instanceof MemorySection ? toMap((MemorySection) value) : value);
        }
        return values;
    }
}
