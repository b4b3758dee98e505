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
    String sub = args.length == 0 ? "" : args[0].toLowerCase();
    if (sub.equals("reload")) {
      if (isAdmin(sender)) {
        plugin.getLoadAllFiles();
        sender.sendMessage(message("Messages.Reloaded"));
      }
      return true;
    }
    if (!sub.matches("setspawn|language|shop|abovename|killeffects[23]?")) {
      sender.sendMessage(message("Messages.Usage"));
      return true;
    }
    if (!(sender instanceof Player)) {
      sender.sendMessage(message("Messages.Only-Players"));
      return true;
    }
    Player player = (Player) sender;
    switch (sub) {
      case "setspawn":
        if (isAdmin(player)) {
          setSpawn(player);
        }
        break;
      case "language":
        new STNLanguage().getInventory(player);
        break;
      case "shop":
        new STNShopKeeper().getInventory(player);
        break;
      case "abovename":
        new STNAbovename().getInventory(player);
        break;
      case "killeffects":
        new STNKillEffects().getInventory(player);
        break;
      case "killeffects2":
        new STNKillEffects2().getInventory(player);
        break;
      default:
        new STNKillEffects3().getInventory(player);
    }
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
    plugin.spawn.saveFile("spawn.yml");
    player.sendMessage(message("Messages.Spawn-Set"));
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
