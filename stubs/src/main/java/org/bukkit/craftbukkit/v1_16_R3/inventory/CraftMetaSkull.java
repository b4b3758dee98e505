// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaSkull: a head whose texture is in its profile.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.inventory.meta.SkullMeta;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private GameProfile profile;

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    // The skin URL in the profile's "textures" property, as a client reads it
    @Override
    public String toString() {
        if (profile == null) {
            return super.toString();
        }
        for (Property property : profile.getProperties().get("textures")) {
            String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
            return super.toString() + " texture " + JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
        }
        return super.toString();
    }
}
