// Stand-in for the Minecraft 1.16.5 server's net.minecraft.server.v1_16_R3.IChatBaseComponent, read from JSON with Gson.
package net.minecraft.server.v1_16_R3;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent {
    String getString();

    class ChatSerializer {
        // Reads the "text" of a JSON chat component
        public static IChatBaseComponent a(String json) {
            JsonObject component = JsonParser.parseString(json).getAsJsonObject();
            String text = component.has("text") ? component.get("text").getAsString() : "";
            return () -> text;
        }
    }
}
