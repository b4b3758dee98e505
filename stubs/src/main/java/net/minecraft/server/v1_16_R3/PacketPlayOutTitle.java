// Stand-in for the Minecraft 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutTitle: the title packets XTitle sends.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutTitle implements Packet<Object> {
    private final EnumTitleAction a;
    private final IChatBaseComponent b;
    private final int c;
    private final int d;
    private final int e;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component) {
        this(action, component, -1, -1, -1);
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component, int fadeIn, int stay, int fadeOut) {
        this.a = action;
        this.b = component;
        this.c = fadeIn;
        this.d = stay;
        this.e = fadeOut;
    }

    // What the player's client shows for this packet
    @Override
    public String toString() {
        if (a == EnumTitleAction.TIMES) {
            return "title times: fade in " + c + ", stay " + d + ", fade out " + e + " ticks";
        }
        return a.name().toLowerCase() + ": " + b.getString();
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET
    }
}
