package com.evneza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Player balances are kept in memory and the whole map is written to economy.json after every
 * change. State is static, so only one server is served at a time.
 */
public class EconomyManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MinecraftServer currentServer;
    private static Map<UUID, Double> balances = new HashMap<>();

    // Resolves the economy file: <world>/shop_mod/economy.json
    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/economy.json").toFile();
    }

    public static void load(MinecraftServer server) {
        currentServer = server;
        // The map is cleared before reading. A missing, empty or unreadable file then starts from
        // no balances rather than those of a previously loaded server.
        balances = new HashMap<>();
        File file = getFile(server);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<UUID, Double>>(){}.getType();
                Map<UUID, Double> loaded = GSON.fromJson(reader, type);
                if (loaded != null) {
                    balances = loaded;
                }
            } catch (Exception e) {
                EvneZa.LOGGER.error("Failed to load economy data", e);
                file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
            }
        }
    }

    public static void save() {
        // Does nothing until load has set a server.
        if (currentServer == null) return;
        File file = getFile(currentServer);
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(balances, writer);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save economy data", e);
        }
    }

    public static double getBalance(UUID player) {
        // A player with no entry reads as 0.0, and this call does not store them.
        return balances.getOrDefault(player, 0.0);
    }

    public static void setBalance(UUID player, double amount) {
        balances.put(player, amount);
        save();
    }

    public static void addBalance(UUID player, double amount) {
        // The amount is not checked, so a negative value subtracts and may leave the balance below
        // zero.
        setBalance(player, getBalance(player) + amount);
    }

    public static boolean hasBalance(UUID player, double amount) {
        return getBalance(player) >= amount;
    }

    public static boolean removeBalance(UUID player, double amount) {
        // An exact balance is enough: 10.0 minus 10.0 succeeds and leaves 0.0. On failure nothing
        // changes and nothing is saved.
        if (hasBalance(player, amount)) {
            setBalance(player, getBalance(player) - amount);
            return true;
        }
        return false;
    }

    public static Map<UUID, Double> getAllBalances() {
        // Returns the live map, so changes made through it are written only at the next save.
        return balances;
    }

    /**
     * Parses a string amount into a double, supporting suffixes:
     * - k or K (thousands): 10k = 10,000
     * - m or M (millions): 5m = 5,000,000
     * - b or B (billions): 2b = 2,000,000,000
     * - t or T (trillions): 1t = 1,000,000,000,000
     * 
     * @param amountStr the amount string to parse
     * @return the numeric value
     * @throws IllegalArgumentException if the parsed amount is invalid or negative
     */
    public static double parseAmount(String amountStr) throws IllegalArgumentException {
        if (amountStr == null) {
            throw new IllegalArgumentException("Amount cannot be null");
        }

        String cleaned = amountStr.trim().toLowerCase(Locale.ROOT);
        if (cleaned.isEmpty()) {
            throw new IllegalArgumentException("Amount cannot be empty");
        }

        // Allow optional $ prefix (e.g. $100, $5k)
        if (cleaned.startsWith("$")) {
            cleaned = cleaned.substring(1).trim();
        }

        // Only one suffix is removed. 2.5k gives 2500.0 and $1.5m gives 1500000.0, while 5kk fails
        // to parse.
        double multiplier = 1.0;
        if (cleaned.endsWith("k")) {
            multiplier = 1000.0;
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        } else if (cleaned.endsWith("m")) {
            multiplier = 1_000_000.0;
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        } else if (cleaned.endsWith("b")) {
            multiplier = 1_000_000_000.0;
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        } else if (cleaned.endsWith("t")) {
            multiplier = 1_000_000_000_000.0;
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        }

        double result;
        try {
            result = Double.parseDouble(cleaned) * multiplier;
            if (Double.isNaN(result) || Double.isInfinite(result) || result < 0.0) {
                // This is a plain IllegalArgumentException, not a NumberFormatException, so the
                // catch below lets it through with this message. Zero is accepted, but an overflow
                // such as 1e300t becomes infinite and is rejected.
                throw new IllegalArgumentException("Invalid number");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid amount: " + cleaned);
        }

        return result;
    }
}
