/*
 * Gives skull meta a head texture. The value is appended to the Minecraft texture URL and wrapped
 * in textures JSON, which is Base64-encoded into a GameProfile property. The profile is then
 * written into the meta's private profile field by reflection; on failure the stack trace is
 * printed and the meta comes back untextured.
 */
package torvito.bukkit.other;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.inventory.meta.SkullMeta;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public final class XSkull {

   // Gives the skull the texture http://textures.minecraft.net/texture/<value> through a GameProfile
   public static SkullMeta getTexturesFromUrlValue(SkullMeta meta, String value) {
      String url = "http://textures.minecraft.net/texture/" + value;
      String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
      // The UUID is name-based on the URL, so the same value always gives the same profile id.
      GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), null);
      profile.getProperties().put("textures", new Property("textures", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
      try {
         Field field = meta.getClass().getDeclaredField("profile");
         field.setAccessible(true);
         field.set(meta, profile);
      } catch (ReflectiveOperationException e) {
         e.printStackTrace();
      }
      return meta;
   }
}
