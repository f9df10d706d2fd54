/*
 * Stores one bounty amount per player UUID in a map that is read from and written to a
 * pretty-printed JSON file in the world's shop_mod folder. load records the server so the
 * argument-less save can find the file, and every setBounty or addBounty call rewrites the whole
 * file right away.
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

public class BountyManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until load runs, and save does nothing while it is null.
     */
    private static MinecraftServer currentServer;
    
    private static Map<UUID, Double> bounties = new HashMap<>();
    
    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/bounties.json").toFile();
    }
    
    public static void load(MinecraftServer server) {
        currentServer = server;
        bounties = new HashMap<>();
        File file = getFile(server);
        // Only load creates the folder, so save relies on load having run first.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<UUID, Double>>(){}.getType();
                Map<UUID, Double> loaded = GSON.fromJson(reader, type);
                // An empty file parses to null, which keeps the fresh empty map.
                if (loaded != null) bounties = loaded;
            } catch (Exception e) {
                EvneZa.LOGGER.error("Failed to load bounty data", e);
                file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
            }
        }
    }
    
    public static void save() {
        if (currentServer == null) return;
        File file = getFile(currentServer);
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(bounties, writer);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save bounty data", e);
        }
    }
    
    public static double getBounty(UUID player) {
        return bounties.getOrDefault(player, 0.0);
    }
    
    public static void setBounty(UUID player, double amount) {
        // Zero or negative amounts remove the entry, so the map holds only positive amounts and
        // getBounty falls back to 0.0.
        if (amount <= 0) {
            bounties.remove(player);
        } else {
            bounties.put(player, amount);
        }
        save();
    }
    
    public static void addBounty(UUID player, double amount) {
        // A negative amount lowers the bounty; 50 plus -70 gives -20, which removes the entry.
        setBounty(player, getBounty(player) + amount);
    }
    
    public static Map<UUID, Double> getAllBounties() {
        // Returns the live map; direct edits are written only at the next setBounty or addBounty.
        return bounties;
    }
}
