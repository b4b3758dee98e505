// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile: only the members STN and the server call.
package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    private final PropertyMap properties = new PropertyMap();

    // The stand-in keeps only the properties, where a skull's texture is
    public GameProfile(UUID id, String name) {
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
