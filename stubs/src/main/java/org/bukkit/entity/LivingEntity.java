// Stand-in for Spigot 1.16.5's org.bukkit.entity.LivingEntity: only the members STN calls.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);
}
