// Stand-in for Minecraft's UserCache (intermediary class_3312): the name of everyone who joined, kept in a JSON file.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private static final Gson GSON = new Gson();
    private final Path file;
    private final Map<UUID, String> names = new HashMap<>();

    public class_3312(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                // The file holds a JSON map from UUID to name, unlike the game's usercache.json,
                // which is a list of entries with expiry dates.
                names.putAll(GSON.fromJson(Files.readString(file), new TypeToken<Map<UUID, String>>() {}.getType()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<GameProfile> method_14512(UUID uuid) {
        return Optional.ofNullable(names.get(uuid)).map(name -> new GameProfile(uuid, name));
    }

    public void add(GameProfile profile) {
        names.put(profile.getId(), profile.getName());
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(names));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
