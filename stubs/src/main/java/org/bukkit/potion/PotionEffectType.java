// Stand-in for Spigot 1.16.5's org.bukkit.potion.PotionEffectType: a few effects, found by name as on a server.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    public static final PotionEffectType SPEED = register("SPEED");
    public static final PotionEffectType JUMP = register("JUMP");
    public static final PotionEffectType REGENERATION = register("REGENERATION");
    public static final PotionEffectType INVISIBILITY = register("INVISIBILITY");
    public static final PotionEffectType NIGHT_VISION = register("NIGHT_VISION");

    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the five types above are known here, so any other Spigot effect name gives null.
     */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
    }

    private static PotionEffectType register(String name) {
        PotionEffectType type = new PotionEffectType(name) {
        };
        BY_NAME.put(name.toLowerCase(Locale.ENGLISH), type);
        return type;
    }
}
