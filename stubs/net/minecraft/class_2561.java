// Stand-in for Minecraft's Text (intermediary class_2561): plain text, and its JSON form for names and lore.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    class class_2562 {
        public static String method_10867(class_2561 text) {
            JsonObject json = new JsonObject();
            json.addProperty("text", text.getString());
            return json.toString();
        }

        /** Reads back what method_10867 wrote. */
        public static class_5250 fromJson(String json) {
            return class_2561.method_43470(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
