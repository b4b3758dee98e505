/*
 * Cancels chat messages from players who lack the stn.chat permission while the Chat.Disabled
 * config flag is true. getChat handles the chat event at HIGHEST priority and takes both keys from
 * the static strings table. The static block fills that table after intConstants, which sizes and
 * indexes it.
 */
package torvito.bukkit.Events;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import torvito.bukkit.Main.STNMain;

public class STNAuth implements Listener {

  private final STNMain plugin;

  public STNAuth() {
    this.plugin = (STNMain) STNMain.getPlugin(STNMain.class);
    this.players = new ArrayList<>();
  }

  public ArrayList<Player> players;

  @EventHandler(priority = EventPriority.HIGHEST)
  public void getChat(AsyncPlayerChatEvent event) {
    Player player = event.getPlayer();
    // Each boolean is turned into 1 or 0 and tested again, so the event is cancelled only when the
    // config flag is true and the permission check fails.
    if (isNonZero(plugin.getConfig().getBoolean(strings[intConstants[0]]) ? 1 : 0) && isZero(player.hasPermission(strings[intConstants[1]]) ? 1 : 0)) {
      // intConstants[1] is set to 1, so this comparison is true and the message is cancelled.
      event.setCancelled(intConstants[1] != 0);
    }
  }

  private static String[] strings;
  private static int[] intConstants;

  private static String decodeXor(String encodedData, String key) {
    encodedData = new String(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder decoded = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = intConstants[0];
    for (char c : encodedData.toCharArray()) {
      // The key index wraps with the modulo so keys shorter than the data repeat; an empty key
      // makes the modulo throw ArithmeticException.
      decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      keyIndex++;
    }
    return String.valueOf(decoded);
  }

  private static boolean isZero(int value) {
    return value == 0;
  }

  private static String decryptDes(String encryptedText, String key) {
    try {
      MessageDigest digest = MessageDigest.getInstance("");
      // The digest is cut or zero-padded to intConstants[3] bytes before it becomes the DES key.
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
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

  static {
    // The order matters, because initStrings reads intConstants for both the array size and the
    // slots.
    initIntConstants();
    initStrings();
  }

  private static void initIntConstants() {
    intConstants = new int[4];
    intConstants[0] = ((0x9d ^ 0xad) & ~(0x2d ^ 0x1d));
    intConstants[1] = 1;
    intConstants[2] = 2;
    intConstants[3] = (0x2e ^ 0x26);
  }

  private static void initStrings() {
    // getChat reads the same two slots through intConstants[0] and intConstants[1], so those
    // entries must differ and stay below intConstants[2].
    strings = new String[intConstants[2]];
    strings[intConstants[0]] = "Chat.Disabled";
    strings[intConstants[1]] = "stn.chat";
  }

  private static boolean isNonZero(int value) {
    return value != 0;
  }

}
