// Stand-in for Spigot 1.16.5's org.bukkit.command.PluginCommand: a plugin.yml command handed to its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return executor.onCommand(sender, this, commandLabel, args);
    }
}
