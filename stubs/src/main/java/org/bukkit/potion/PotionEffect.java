// Stand-in for Spigot 1.16.5's org.bukkit.potion.PotionEffect: only the members STN and the server call.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;

    /**
     * A null type is accepted here, where Spigot's constructor throws.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    @Override
    public String toString() {
        return type.getName() + " amplifier " + amplifier + " for " + duration + " ticks" + (ambient ? ", ambient" : "") + (particles ? ", particles" : "");
    }
}
