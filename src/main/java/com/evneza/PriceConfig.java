package com.evneza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evneza.network.ModNetworking;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Used on both sides. The server loads and saves the file. Clients receive prices through
 * setClientPrices, where currentServer stays null, so save writes nothing there.
 */
public class PriceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MinecraftServer currentServer;

    public static class PriceData {
        public double defaultFallbackPrice = 0.0;
        public Map<String, Double> itemPrices = new HashMap<>();
    }

    private static PriceData priceData = new PriceData();

    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/prices.json").toFile();
    }

    public static void load(MinecraftServer server) {
        currentServer = server;
        priceData = new PriceData();
        File file = getFile(server);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                PriceData loaded = GSON.fromJson(reader, PriceData.class);
                // A file in the older flat map format parses as PriceData with an empty
                // itemPrices. For that reason an empty result is read again as a plain map.
                if (loaded != null && loaded.itemPrices != null && !loaded.itemPrices.isEmpty()) {
                    priceData = loaded;
                } else {
                    // migrate old format if it wasn't parsed
                    try (FileReader reader2 = new FileReader(file)) {
                        Type oldType = new TypeToken<Map<String, Double>>() {}.getType();
                        Map<String, Double> oldMap = GSON.fromJson(reader2, oldType);
                        if (oldMap != null) {
                            priceData.itemPrices.putAll(oldMap);
                        }
                    } catch (Exception e) {
                        EvneZa.LOGGER.error("Failed to migrate old prices format", e);
                    }
                }
            } catch (Exception e) {
                EvneZa.LOGGER.error("Failed to load prices data", e);
                file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
            }
        }

        boolean updated = false;
        // Every registered item gets an entry, and existing values are kept. The file is written
        // only when keys were added, which also runs after a broken file was renamed.
        for (class_2960 id : class_2378.field_11142.method_10235()) {
            String key = id.toString();
            if (!priceData.itemPrices.containsKey(key)) {
                priceData.itemPrices.put(key, DefaultPrices.getDefaultPrice(key));
                updated = true;
            }
        }
        if (updated) {
            save();
        }
    }

    public static void save() {
        // Before load, nothing is written and nothing is synced.
        if (currentServer == null) return;
        File file = getFile(currentServer);
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(priceData, writer);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save prices data", e);
        }
        // Every save sends the full price map to all online players.
        syncToAll();
    }
    
    public static void syncToPlayer(class_3222 player) {
        ModNetworking.sendSyncPrices(player, priceData.defaultFallbackPrice, priceData.itemPrices); // zeros too: the client merges
    }

    public static void syncToAll() {
        if (currentServer != null) {
            for (class_3222 player : currentServer.method_3760().method_14571()) {
                ModNetworking.sendSyncPrices(player, priceData.defaultFallbackPrice, priceData.itemPrices);
            }
        }
    }

    public static void setClientPrices(double fallback, Map<String, Double> prices) {
        priceData.defaultFallbackPrice = fallback;
        // Keys missing from the received map keep their earlier values, while the fallback is
        // always overwritten.
        priceData.itemPrices.putAll(prices); // merge prices received from the server
    }

    public static double getPrice(class_1792 item) {
        class_2960 id = class_2378.field_11142.method_10221(item);
        // Items with no registry id cost 0.
        if (id == null) return 0.0;
        String key = id.toString();
        
        Double price = priceData.itemPrices.get(key);
        // Zero or negative counts as unset. A stored 0 with a fallback of 0 gives the
        // DefaultPrices value.
        if (price != null && price > 0.0) return price;
        
        if (priceData.defaultFallbackPrice > 0.0) return priceData.defaultFallbackPrice;
        
        return DefaultPrices.getDefaultPrice(key);
    }

    public static double getClientPrice(class_1792 item) {
        return getPrice(item);
    }

    public static void setPrice(class_1792 item, double price) {
        class_2960 id = class_2378.field_11142.method_10221(item);
        if (id != null) {
            priceData.itemPrices.put(id.toString(), price);
            save();
        }
    }

    public static double getDefaultFallbackPrice() {
        return priceData.defaultFallbackPrice;
    }

    public static void setDefaultFallbackPrice(double price) {
        priceData.defaultFallbackPrice = price;
        save();
    }
}
