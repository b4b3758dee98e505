// Stand-in for the Minecraft 1.16.5 server's net.minecraft.server.v1_16_R3.PlayerConnection: packets reach the player's output.
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
    public final EntityPlayer player;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet<?> packet) {
        player.getBukkitEntity().receive(packet.toString());
    }
}
