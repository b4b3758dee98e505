// Stand-in for Spigot 1.16.5's org.bukkit.command.Command: only the members the stand-in server calls.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
