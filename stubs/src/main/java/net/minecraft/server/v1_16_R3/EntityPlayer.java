// Stand-in for the Minecraft 1.16.5 server's net.minecraft.server.v1_16_R3.EntityPlayer: holds the player's connection.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

public class EntityPlayer {
    public PlayerConnection playerConnection;
    private final CraftPlayer bukkitEntity;

    /**
     * Unlike the server class, builds its own connection when constructed.
     */
    public EntityPlayer(CraftPlayer bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        this.playerConnection = new PlayerConnection(this);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
