// Stand-in for Mojang authlib's com.mojang.authlib.properties.Property: an unsigned property.
package com.mojang.authlib.properties;

public class Property {
    private final String value;

    // The name is the key it is put under in a PropertyMap
    public Property(String name, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
