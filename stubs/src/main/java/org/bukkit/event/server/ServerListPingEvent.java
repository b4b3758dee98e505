// Stand-in for Spigot 1.16.5's org.bukkit.event.server.ServerListPingEvent: only the members STN and the server call.
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.event.Event;

public class ServerListPingEvent extends Event {
    private final int numPlayers;
    private String motd;
    private int maxPlayers;

    /**
     * The address argument is dropped here; Spigot keeps it and returns it from getAddress.
     */
    public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }
}
