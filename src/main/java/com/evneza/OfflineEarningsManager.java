/*
 * Keeps a running total owed to each player UUID in a static map and mirrors it to a
 * pretty-printed JSON file under the server's directory. load must run first, because it records
 * the server that save needs to locate the file. addEarnings and claimEarnings rewrite the whole
 * file after each change.
 */
package com.evneza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class OfflineEarningsManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until load is called, and until then save returns without writing.
     */
    private static MinecraftServer currentServer;
    private static Map<UUID, Double> offlineEarnings = new HashMap<>();

    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/offline_earnings.json").toFile();
    }

    public static void load(MinecraftServer server) {
        currentServer = server;
        // The map is cleared first, so a missing, empty or unreadable file leaves it empty rather
        // than holding earlier data.
        offlineEarnings = new HashMap<>();
        File file = getFile(server);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<UUID, Double>>(){}.getType();
                Map<UUID, Double> loaded = GSON.fromJson(reader, type);
                // Gson returns null for an empty file, so this check keeps the map from becoming
                // null.
                if (loaded != null) {
                    offlineEarnings = loaded;
                }
            } catch (Exception e) {
                EvneZa.LOGGER.error("Failed to load offline earnings data", e);
                file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
            }
        }
    }

    public static void save() {
        if (currentServer == null) return;
        File file = getFile(currentServer);
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(offlineEarnings, writer);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save offline earnings data", e);
        }
    }

    public static void addEarnings(UUID owner, double amount) {
        // Zero or negative amounts change nothing and skip the write. Adding 2.5 and then 1.0 for
        // one owner leaves 3.5.
        if (amount <= 0) return;
        offlineEarnings.put(owner, offlineEarnings.getOrDefault(owner, 0.0) + amount);
        save();
    }

    public static double claimEarnings(UUID owner) {
        // Because the entry is removed, a second claim returns 0.0.
        Double amount = offlineEarnings.remove(owner);
        if (amount != null && amount > 0) {
            save();
            return amount;
        }
        return 0.0;
    }
}
