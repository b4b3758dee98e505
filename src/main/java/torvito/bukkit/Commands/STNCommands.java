/*
 * Handles the plugin's command by its first argument, lower-cased. Reload and setspawn need the
 * stn.admin permission, while setspawn and the six menu subcommands need a player sender. Each
 * menu subcommand builds a fresh menu object and opens it for the sender. Every reply is looked up
 * by key through the plugin's file utilities, and a failed check sends its own message, so each
 * case only has to break.
 */
package torvito.bukkit.Commands;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import torvito.bukkit.GUI.STNAbovename;
import torvito.bukkit.GUI.STNLanguage;
import torvito.bukkit.GUI.STNShopKeeper;
import torvito.bukkit.GUI.killeffects.STNKillEffects;
import torvito.bukkit.GUI.killeffects.STNKillEffects2;
import torvito.bukkit.GUI.killeffects.STNKillEffects3;
import torvito.bukkit.Main.STNMain;

public class STNCommands implements CommandExecutor {

  private final STNMain plugin = STNMain.getPlugin(STNMain.class);

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // With no arguments the key is the empty string, which matches no case and falls to the usage
    // message; lower-casing lets "RELOAD" match "reload".
    switch (args.length == 0 ? "" : args[0].toLowerCase()) {
      case "reload":
        if (isAdmin(sender)) {
          plugin.getLoadAllFiles();
          sender.sendMessage(message("Messages.Reloaded"));
        }
        break;
      case "setspawn":
        // isPlayer runs first and && stops there, so the console gets only the Only-Players
        // message and never a permission one as well.
        if (isPlayer(sender) && isAdmin(sender)) {
          setSpawn((Player) sender);
        }
        break;
      case "language":
        if (isPlayer(sender)) {
          new STNLanguage().getInventory((Player) sender);
        }
        break;
      case "shop":
        if (isPlayer(sender)) {
          new STNShopKeeper().getInventory((Player) sender);
        }
        break;
      case "abovename":
        if (isPlayer(sender)) {
          new STNAbovename().getInventory((Player) sender);
        }
        break;
      case "killeffects":
        if (isPlayer(sender)) {
          new STNKillEffects().getInventory((Player) sender);
        }
        break;
      case "killeffects2":
        if (isPlayer(sender)) {
          new STNKillEffects2().getInventory((Player) sender);
        }
        break;
      case "killeffects3":
        if (isPlayer(sender)) {
          new STNKillEffects3().getInventory((Player) sender);
        }
        break;
      default:
        sender.sendMessage(message("Messages.Usage"));
    }
    // Always true, so Bukkit never adds the usage text from plugin.yml; the default branch sends
    // this plugin's own usage message instead.
    return true;
  }

  private void setSpawn(Player player) {
    Location location = player.getLocation();
    FileConfiguration spawn = plugin.getSpawn();
    spawn.set("Spawn.World", location.getWorld().getName());
    spawn.set("Spawn.X", location.getX());
    spawn.set("Spawn.Y", location.getY());
    spawn.set("Spawn.Z", location.getZ());
    spawn.set("Spawn.Yaw", location.getYaw());
    spawn.set("Spawn.Pitch", location.getPitch());
    // The values went into getSpawn() but the save goes through plugin.spawn, so they reach
    // spawn.yml only if both refer to the same configuration.
    plugin.spawn.saveFile("spawn.yml");
    player.sendMessage(message("Messages.Spawn-Set"));
  }

  private boolean isPlayer(CommandSender sender) {
    if (sender instanceof Player) {
      return true;
    }
    sender.sendMessage(message("Messages.Only-Players"));
    return false;
  }

  private boolean isAdmin(CommandSender sender) {
    if (sender.hasPermission("stn.admin")) {
      return true;
    }
    sender.sendMessage(message("Messages.No-Permission"));
    return false;
  }

  private String message(String key) {
    return plugin.getFileUtils().getMessage(key);
  }
}
