/*
 * Keeps per-player money totals, keyed by UUID, in one static map that is read from a JSON file
 * and written back whole. load must run first: it records the server that save later uses to
 * locate the file, and until then save returns without writing. Each add method finds or creates
 * the player's record, adds the amount, then saves at once, so every change rewrites the entire
 * file.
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

public class StatsManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set only by load; while it is null, changes stay in memory and are never written.
     */
    private static MinecraftServer currentServer;

    /**
     * Gson reads and writes these public fields by name, so renaming one orphans the matching
     * value in existing files.
     */
    public static class PlayerStats {
        public double earnedSell = 0.0;
        public double earnedAuction = 0.0;
        public double earnedAuctionBlock = 0.0;
        public double spentAuction = 0.0;
        public double spentAuctionBlock = 0.0;
    }

    private static Map<UUID, PlayerStats> stats = new HashMap<>();

    /**
     * The relative path shop_mod/stats.json is resolved against the directory that method_27050
     * returns for class_5218.field_24188.
     */
    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/stats.json").toFile();
    }

    public static void load(MinecraftServer server) {
        currentServer = server;
        // The map is reset before reading, so a missing or unreadable file leaves an empty map
        // rather than an earlier server's data.
        stats = new HashMap<>();
        File file = getFile(server);
        // The parent directories are created here so that a later save can open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<UUID, PlayerStats>>(){}.getType();
                Map<UUID, PlayerStats> loaded = GSON.fromJson(reader, type);
                // Gson yields null for an empty file, and this check keeps the empty map in that
                // case.
                if (loaded != null) {
                    stats = loaded;
                }
            } catch (Exception e) {
                EvneZa.LOGGER.error("Failed to load stats data", e);
                file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
            }
        }
    }

    public static void save() {
        if (currentServer == null) return;
        File file = getFile(currentServer);

        // FileWriter truncates the file first, so it ends up holding exactly the current map; on
        // failure the error is only logged and the in-memory totals are kept.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(stats, writer);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save stats data", e);
        }
    }

    private static PlayerStats getOrCreateStats(UUID player) {
        // The first access creates and stores a zeroed record, so even a plain getStats call adds
        // an entry that the next save writes.
        return stats.computeIfAbsent(player, k -> new PlayerStats());
    }

    public static PlayerStats getStats(UUID player) {
        return getOrCreateStats(player);
    }

    /**
     * The amount is not checked, so a negative value lowers the total; for example, earnedSell
     * 10.0 plus 2.5 gives 12.5, followed by a full save.
     */
    public static void addEarnedSell(UUID player, double amount) {
        getOrCreateStats(player).earnedSell += amount;
        save();
    }

    public static void addEarnedAuction(UUID player, double amount) {
        getOrCreateStats(player).earnedAuction += amount;
        save();
    }

    public static void addEarnedAuctionBlock(UUID player, double amount) {
        getOrCreateStats(player).earnedAuctionBlock += amount;
        save();
    }

    public static void addSpentAuction(UUID player, double amount) {
        getOrCreateStats(player).spentAuction += amount;
        save();
    }

    public static void addSpentAuctionBlock(UUID player, double amount) {
        getOrCreateStats(player).spentAuctionBlock += amount;
        save();
    }
}
