package torvito.bukkit.other;

import org.bukkit.entity.Player;

// Hands sounds on to XSeries' XSound, shaded into the plugin jar
public final class XSound {

   // Parses "NAME[, volume[, pitch]]" and plays it for the player, in the calling thread
   public static void play(Player player, String sound) {
      com.cryptomorin.xseries.XSound.Record record = com.cryptomorin.xseries.XSound.parse(sound);
      if (record != null) {
         record.forPlayer(player).play();
      }
   }
}
