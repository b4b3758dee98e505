/*
 * Teleports the sending player to a spawn point stored in the plugin's spawn configuration.
 * onCommand reads its configuration and message keys from the static messages table. The static
 * block fills that table after intConstants, because initMessages sizes and indexes it through
 * intConstants. Senders that are not players, and servers with no Spawn section, get a colored
 * message from the plugin's file utilities instead of a teleport.
 */
package torvito.bukkit.Commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;

public class STNSpawn implements CommandExecutor {

  private final STNMain plugin = (STNMain) STNMain.getPlugin(STNMain.class);

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Only a Player can be teleported, so any other sender gets the Only-Players message and true,
    // which keeps Bukkit from printing the usage text.
    if (!(sender instanceof Player)) {
      sender.sendMessage(STNManager.addColors(plugin.getFileUtils().getMessage(messages[0])));
      return true;
    } else if (plugin.getSpawn().contains(messages[1])) {
      Player player = (Player) sender;
      // The world is looked up by its stored name, and Bukkit's getWorld returns null when no
      // loaded world has that name.
      World world = Bukkit.getServer().getWorld(plugin.getSpawn().getString(messages[2]));
      double x = plugin.getSpawn().getDouble(messages[3]);
      double y = plugin.getSpawn().getDouble(messages[4]);
      double z = plugin.getSpawn().getDouble(messages[5]);
      // Yaw and pitch are read as doubles and narrowed to float, which is the type Location takes
      // for them.
      float yaw = (float) plugin.getSpawn().getDouble(messages[6]);
      float pitch = (float) plugin.getSpawn().getDouble(messages[7]);
      Location location = new Location(world, x, y, z, yaw, pitch);
      player.teleport(location);
    } else {
      sender.sendMessage(STNManager.addColors(plugin.getFileUtils().getMessage(messages[8])));
    }
    // Both the teleport path and the no-spawn path reach this return false, and Bukkit answers
    // false by also sending the command's usage text.
    return false;
  }

  private static int[] intConstants;

  private static void initIntConstants() {
    intConstants = new int[10];
    intConstants[0] = ((((0x76 ^ 0x3B) ^ (0x6D ^ 0x2D)) ^ -1) & ((0x20 ^ 0x3F) ^ (0x11 ^ 0x2)));
    intConstants[1] = 1;
    intConstants[2] = 2;
    intConstants[3] = 3;
    intConstants[4] = 4;
    intConstants[5] = 5;
    intConstants[6] = 6;
    intConstants[7] = 7;
    intConstants[8] = 0xE ^ 0x6;
    intConstants[9] = 9;
  }

  private static String[] messages;

  /**
   * Sizes the table from intConstants[9] and stores each key at the slot named by intConstants.
   * onCommand reads these slots by literal index, so each intConstants entry used here must equal
   * its own position for the keys to line up.
   */
  private static void initMessages() {
    messages = new String[intConstants[9]];
    messages[intConstants[0]] = "Messages.Only-Players";
    messages[intConstants[1]] = "Spawn";
    messages[intConstants[2]] = "Spawn.World";
    messages[intConstants[3]] = "Spawn.X";
    messages[intConstants[4]] = "Spawn.Y";
    messages[intConstants[5]] = "Spawn.Z";
    messages[intConstants[6]] = "Spawn.Yaw";
    messages[intConstants[7]] = "Spawn.Pitch";
    messages[intConstants[8]] = "Messages.No-Spawn";
  }

  static {
    // intConstants must be filled before initMessages runs, since initMessages dereferences it;
    // swapping these calls throws a NullPointerException while the class loads.
    initIntConstants();
    initMessages();
  }

  /**
   * Base64-decodes the input into UTF-8 text, then XORs each char with the key's chars in turn,
   * wrapping around with the modulo; an empty key makes that modulo throw ArithmeticException.
   */
  private static String decodeXor(String encodedData, String key) {
    encodedData = new String(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder decoded = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = intConstants[0];
    for (char c : encodedData.toCharArray()) {
      decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      keyIndex++;
    }
    return String.valueOf(decoded);
  }

  private static String decryptDes(String encryptedText, String key) {
    try {
      MessageDigest digest = MessageDigest.getInstance("");
      // Arrays.copyOf fits the digest to intConstants[8] bytes, cutting a longer digest and
      // zero-padding a shorter one, and the result becomes the DES key.
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      // mode 2 is Cipher.DECRYPT_MODE
      cipher.init(intConstants[2], secretKey);
      byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
      return new String(decryptedBytes, StandardCharsets.UTF_8);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  private static String decryptAes(String encryptedText, String key) {
    try {
      // Unlike decryptDes, the full digest is used as the key, with no resizing.
      SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(intConstants[2], secretKey);
      byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
      return new String(decryptedBytes, StandardCharsets.UTF_8);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
