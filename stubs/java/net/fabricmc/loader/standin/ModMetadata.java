// Stand-in for the Fabric loader's mod metadata: the parts of fabric.mod.json that the loader
// stand-in acts on (mixin configs and entrypoints), read from the class path.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

record ModMetadata(String id, List<String> mixinConfigs, List<String> mainEntrypoints, List<String> clientEntrypoints) {
    static ModMetadata read() {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the class path");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            return new ModMetadata(json.get("id").getAsString(), strings(json.getAsJsonArray("mixins")),
                    strings(entrypoints.getAsJsonArray("main")), strings(entrypoints.getAsJsonArray("client")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Entries are plain strings or objects with a "config" or "value" member. */
    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonPrimitive()) {
                    values.add(element.getAsString());
                } else {
                    JsonObject object = element.getAsJsonObject();
                    // Any "environment" or "adapter" member is ignored, so environment-limited
                    // mixin configs always load and every entrypoint is built as a plain Java
                    // class.
                    values.add((object.has("config") ? object.get("config") : object.get("value")).getAsString());
                }
            }
        }
        return values;
    }
}
