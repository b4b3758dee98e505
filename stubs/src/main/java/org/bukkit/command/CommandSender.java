// Stand-in for Spigot 1.16.5's org.bukkit.command.CommandSender: only the members STN calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
