/*
 * Sends on-screen title and subtitle packets to a Bukkit player by reflecting on the server's
 * versioned internal classes. Loading the class fills an int table and then a string table. Every
 * class, field and method name used for reflection, and the text placed around each message, is
 * read from the string table at an index held in the int table. sendTitle resolves classes through
 * getNMSClass, builds components and packets, and passes each packet to sendPacket, which goes
 * from the player to its connection and calls its send method. Failures are printed and swallowed
 * rather than thrown, and the class also has Base64 decryption and XOR decoding helpers.
 */
package torvito.bukkit.other;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import torvito.bukkit.Main.STNMain;

public class XTitle {

   /**
    * Holds ints computed once at class load; they serve as indices into decodedStrings, as a flag
    * in getField and as a cipher mode in the decrypt helpers.
    */
   private static int[] intConstants;
   STNMain plugin;
   /**
    * String table sized and indexed by intConstants, so it can only be filled after intConstants
    * exists.
    */
   private static String[] decodedStrings;

   static {
      // Order matters: initStringTable reads intConstants for both its size and its indices, so
      // running it first would fail with a NullPointerException during class initialisation.
      initIntConstants();
      initStringTable();
   }



    /**
     * Plain null check used as a guard in sendTitle.
     */
    private static boolean isNotNull(Object value) {
      return value != null;
   }

   /**
    * Looks up a field declared directly on the given type, not an inherited one, and makes it
    * accessible, since intConstants[1] is one and the flag is therefore true; a missing field
    * prints the stack trace and yields null.
    */
   private Field getField(Class<?> type, String name) {
      try {
         Field field = type.getDeclaredField(name);
         field.setAccessible(intConstants[1] != 0);
         return field;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Keeps the plugin instance, while every sending method is static and works without it.
    */
   public XTitle(STNMain plugin) {
      this.plugin = plugin;
   }

   /**
    * Hashes the UTF-8 bytes of the key to form the secret key, Base64-decodes the input and
    * decrypts it, returning UTF-8 text; any failure prints the trace and returns null.
    */
   private static String decryptAes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // intConstants[2] is two, the value of Cipher.DECRYPT_MODE.
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }



    /**
     * Loop test used by decodeXor.
     */
    private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   private static void initIntConstants() {
      intConstants = new int[46];
      // Each entry is evaluated from literals at class load; entries 1 to 3 are the lengths of
      // one, two and three spaces, so they equal 1, 2 and 3.
      intConstants[0] = (0xe1 ^ 0xb0) & ~(0x2d ^ 0x7c);
      intConstants[1] = " ".length();
      intConstants[2] = "  ".length();
      intConstants[3] = "   ".length();
      intConstants[4] = 0x2f ^ 0x2b;
      intConstants[5] = 0x92 ^ 0x97;
      intConstants[6] = 0xb6 ^ 0xb0;
      intConstants[7] = 0x21 ^ 0x26;
      intConstants[8] = 0x12 ^ 0x1a;
      intConstants[9] = 0x19 ^ 0x10;
      intConstants[10] = 0xaa ^ 0xa0;
      intConstants[11] = 0xb3 ^ 0xb8;
      intConstants[12] = 0x5f ^ 0x53;
      intConstants[13] = 0x4f ^ 0x3b ^ (0x1e ^ 0x67);
      intConstants[14] = 0x69 ^ 0x67;
      intConstants[15] = 0x55 ^ 0x5a;
      intConstants[16] = 0x5a ^ 0x4a;
      intConstants[17] = 0x64 ^ 0x75;
      intConstants[18] = 8 ^ 0x36 ^ (0x5b ^ 0x77);
      intConstants[19] = 0xd5 ^ 0xa2 ^ (0xdd ^ 0xb9);
      intConstants[20] = 0x77 ^ 0x63;
      intConstants[21] = 0xd1 ^ 0xc4;
      intConstants[22] = 0x22 ^ 0x34;
      // Addition binds tighter than XOR in Java, so this is the XOR of two whole sums rather than
      // a chain mixing both operators; entries 25, 31 and 103's neighbours follow the same rule.
      intConstants[23] = 116 + 8 - 8 + 37 ^ 140 + 40 - 66 + 28;
      intConstants[24] = 0x32 ^ 0x2a;
      intConstants[25] = 139 + 135 - 213 + 112 ^ 24 + 135 - 36 + 57;
      intConstants[26] = 0x73 ^ 0x7f ^ (0x48 ^ 0x5e);
      intConstants[27] = 0x8d ^ 0x96;
      intConstants[28] = 0x5e ^ 0x67 ^ (0xbf ^ 0x9a);
      intConstants[29] = 0x24 ^ 0x39;
      intConstants[30] = 0x50 ^ 0x4e;
      intConstants[31] = 78 + 77 - 76 + 71 ^ 64 + 29 - 79 + 123;
      intConstants[32] = 0x58 ^ 0x78;
      intConstants[33] = 0xa4 ^ 0x85;
      intConstants[34] = 0x29 ^ 0x36 ^ (0x93 ^ 0xae);
      intConstants[35] = 0x18 ^ 0x3b;
      intConstants[36] = " ".length() ^ (0xc ^ 0x29);
      intConstants[37] = 0xba ^ 0x9f;
      intConstants[38] = 0x47 ^ 0x50 ^ (0x10 ^ 0x21);
      intConstants[39] = 0x56 ^ 0x71;
      intConstants[40] = 0x36 ^ 0x1e;
      intConstants[41] = 0x6f ^ 0x46;
      intConstants[42] = 0x38 ^ 0x12;
      intConstants[43] = 0xa8 ^ 0x83;
      intConstants[44] = 0xa9 ^ 0x85;
      intConstants[45] = 0xf0 ^ 0x98 ^ (0xa ^ 0x4f);
   }

   private static void initStringTable() {
      // The table length comes from intConstants[45]; any stored index not below that length would
      // throw ArrayIndexOutOfBoundsException while the class loads.
      decodedStrings = new String[intConstants[45]];
      decodedStrings[intConstants[0]] = "getHandle";
      decodedStrings[intConstants[1]] = "playerConnection";
      decodedStrings[intConstants[2]] = "sendPacket";
      decodedStrings[intConstants[3]] = "Packet";
      decodedStrings[intConstants[4]] = "\\.";
      decodedStrings[intConstants[5]] = "net.minecraft.server.";
      decodedStrings[intConstants[6]] = ".";
      decodedStrings[intConstants[7]] = "";
      decodedStrings[intConstants[8]] = "";
      decodedStrings[intConstants[9]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[10]] = "TIMES";
      decodedStrings[intConstants[11]] = "IChatBaseComponent";
      decodedStrings[intConstants[12]] = "a";
      decodedStrings[intConstants[13]] = "{\"text\":\"";
      decodedStrings[intConstants[14]] = "\"}";
      decodedStrings[intConstants[15]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[16]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[17]] = "IChatBaseComponent";
      decodedStrings[intConstants[18]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[19]] = "TITLE";
      decodedStrings[intConstants[20]] = "IChatBaseComponent";
      decodedStrings[intConstants[21]] = "a";
      decodedStrings[intConstants[22]] = "{\"text\":\"";
      decodedStrings[intConstants[23]] = "\"}";
      decodedStrings[intConstants[24]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[25]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[26]] = "IChatBaseComponent";
      decodedStrings[intConstants[27]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[28]] = "TIMES";
      decodedStrings[intConstants[29]] = "IChatBaseComponent";
      decodedStrings[intConstants[30]] = "a";
      decodedStrings[intConstants[31]] = "{\"text\":\"";
      decodedStrings[intConstants[32]] = "\"}";
      decodedStrings[intConstants[33]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[34]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[35]] = "IChatBaseComponent";
      decodedStrings[intConstants[36]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[37]] = "SUBTITLE";
      decodedStrings[intConstants[38]] = "IChatBaseComponent";
      decodedStrings[intConstants[39]] = "a";
      decodedStrings[intConstants[40]] = "{\"text\":\"";
      decodedStrings[intConstants[41]] = "\"}";
      decodedStrings[intConstants[42]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[43]] = "PacketPlayOutTitle";
      decodedStrings[intConstants[44]] = "IChatBaseComponent";
   }

   /**
    * Title timings go to the packets in the first block and the three subtitle timings to the
    * packets in the second block; player must be online with a server handle for sendPacket to
    * reach a connection.
    */
   public static void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut, String subtitle, int subtitleFadeIn, int subtitleStay, int subtitleFadeOut) {
      // A null title or subtitle is replaced by a fixed table entry, so the later isNotNull guards
      // always see a non-null value.
      if (isNull(title)) {
         title = decodedStrings[intConstants[7]];
      }

      if (isNull(subtitle)) {
         subtitle = decodedStrings[intConstants[8]];
      }

      // One try covers all four packets, so an exception part way through stops the remaining
      // sends while packets already sent stay delivered; a null from getNMSClass surfaces here as
      // a NullPointerException.
      try {
         Object action;
         Constructor constructor;
         if (isNotNull(title)) {
            // The action is a static field read from the first nested class of the packet class,
            // passing null because the field is static.
            action = getNMSClass(decodedStrings[intConstants[9]]).getDeclaredClasses()[intConstants[0]].getField(decodedStrings[intConstants[10]]).get((Object)null);
            // Builds the component by invoking a static one-String method on a nested class, with
            // the text wrapped between two table entries; quotes or backslashes in the title are
            // not escaped.
            Object component = getNMSClass(decodedStrings[intConstants[11]]).getDeclaredClasses()[intConstants[0]].getMethod(decodedStrings[intConstants[12]], new Class[]{String.class}).invoke((Object)null, new Object[]{String.valueOf((new StringBuilder()).append(decodedStrings[intConstants[13]]).append(title).append(decodedStrings[intConstants[14]]))});
            // Selects the five-argument constructor: action, component and three int timings.
            constructor = getNMSClass(decodedStrings[intConstants[15]]).getConstructor(new Class[]{getNMSClass(decodedStrings[intConstants[16]]).getDeclaredClasses()[intConstants[0]], getNMSClass(decodedStrings[intConstants[17]]), Integer.TYPE, Integer.TYPE, Integer.TYPE});
            Object packet = constructor.newInstance(new Object[]{action, component, fadeIn, stay, fadeOut});
            sendPacket(player, packet);
            action = getNMSClass(decodedStrings[intConstants[18]]).getDeclaredClasses()[intConstants[0]].getField(decodedStrings[intConstants[19]]).get((Object)null);
            component = getNMSClass(decodedStrings[intConstants[20]]).getDeclaredClasses()[intConstants[0]].getMethod(decodedStrings[intConstants[21]], new Class[]{String.class}).invoke((Object)null, new Object[]{String.valueOf((new StringBuilder()).append(decodedStrings[intConstants[22]]).append(title).append(decodedStrings[intConstants[23]]))});
            // The second title packet uses the two-argument constructor, so it carries no timings.
            constructor = getNMSClass(decodedStrings[intConstants[24]]).getConstructor(new Class[]{getNMSClass(decodedStrings[intConstants[25]]).getDeclaredClasses()[intConstants[0]], getNMSClass(decodedStrings[intConstants[26]])});
            packet = constructor.newInstance(new Object[]{action, component});
            sendPacket(player, packet);
         }

         if (isNotNull(subtitle)) {
            action = getNMSClass(decodedStrings[intConstants[27]]).getDeclaredClasses()[intConstants[0]].getField(decodedStrings[intConstants[28]]).get((Object)null);
            Object subtitleComponent = getNMSClass(decodedStrings[intConstants[29]]).getDeclaredClasses()[intConstants[0]].getMethod(decodedStrings[intConstants[30]], new Class[]{String.class}).invoke((Object)null, new Object[]{String.valueOf((new StringBuilder()).append(decodedStrings[intConstants[31]]).append(title).append(decodedStrings[intConstants[32]]))});
            // Both subtitle packets use the five-argument constructor with the subtitle timings.
            constructor = getNMSClass(decodedStrings[intConstants[33]]).getConstructor(new Class[]{getNMSClass(decodedStrings[intConstants[34]]).getDeclaredClasses()[intConstants[0]], getNMSClass(decodedStrings[intConstants[35]]), Integer.TYPE, Integer.TYPE, Integer.TYPE});
            Object subtitlePacket = constructor.newInstance(new Object[]{action, subtitleComponent, subtitleFadeIn, subtitleStay, subtitleFadeOut});
            sendPacket(player, subtitlePacket);
            action = getNMSClass(decodedStrings[intConstants[36]]).getDeclaredClasses()[intConstants[0]].getField(decodedStrings[intConstants[37]]).get((Object)null);
            subtitleComponent = getNMSClass(decodedStrings[intConstants[38]]).getDeclaredClasses()[intConstants[0]].getMethod(decodedStrings[intConstants[39]], new Class[]{String.class}).invoke((Object)null, new Object[]{String.valueOf((new StringBuilder()).append(decodedStrings[intConstants[40]]).append(subtitle).append(decodedStrings[intConstants[41]]))});
            constructor = getNMSClass(decodedStrings[intConstants[42]]).getConstructor(new Class[]{getNMSClass(decodedStrings[intConstants[43]]).getDeclaredClasses()[intConstants[0]], getNMSClass(decodedStrings[intConstants[44]]), Integer.TYPE, Integer.TYPE, Integer.TYPE});
            subtitlePacket = constructor.newInstance(new Object[]{action, subtitleComponent, subtitleFadeIn, subtitleStay, subtitleFadeOut});
            sendPacket(player, subtitlePacket);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Resolves a server class using the version segment of the running server's package name.
   private static Class<?> getNMSClass(String name) {
      // Splits the implementation package name with a table entry as the regex and takes the
      // segment at index three, intConstants[3] being three; a package with fewer segments throws
      // ArrayIndexOutOfBoundsException, which is not caught here.
      String version = Bukkit.getServer().getClass().getPackage().getName().split(decodedStrings[intConstants[4]])[intConstants[3]];

      try {
         // Joins a table prefix, the version segment, a table separator and the simple name into a
         // fully qualified name; an unknown class prints the trace and returns null.
         return Class.forName(String.valueOf((new StringBuilder()).append(decodedStrings[intConstants[5]]).append(version).append(decodedStrings[intConstants[6]]).append(name)));
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   /**
    * Same flow as decryptAes, but the digest is truncated to intConstants[8] bytes with
    * Arrays.copyOf before forming the DES key.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String decodeXor(String encoded, String key) {
      // Base64-decodes the input and reads the bytes as UTF-8 before XORing, so the key works on
      // characters, not raw bytes.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intConstants[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = intConstants[0];

      // i and keyIndex advance together, and the key position is keyIndex modulo the key length,
      // so the key repeats; with a two-character key, successive characters alternate between the
      // two key characters. An empty key throws ArithmeticException on the first character.
      while(isLessThan(i, length)) {
         char c = chars[i];
         result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         ++keyIndex;
         ++i;
      }

      return String.valueOf(result);
   }

   /**
    * Calls the player's no-argument handle method, reads a public field on the handle to get the
    * connection, then calls the connection's send method looked up by the table's packet class;
    * failures are printed and the packet is dropped.
    */
   private static void sendPacket(Player player, Object packet) {
      try {
         Object handle = player.getClass().getMethod(decodedStrings[intConstants[0]]).invoke(player);
         Object connection = handle.getClass().getField(decodedStrings[intConstants[1]]).get(handle);
         // The parameter type must be the resolved packet base class because getMethod matches
         // exact parameter types; passing the packet's own class would not find the method.
         connection.getClass().getMethod(decodedStrings[intConstants[2]], new Class[]{getNMSClass(decodedStrings[intConstants[3]])}).invoke(connection, new Object[]{packet});
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
