/*
 * Holds each player's undelivered item stacks in a static map keyed by player id and saves it as
 * NBT to shop_mod/postbox.dat, with one list per player stored under the id's string form. addMail
 * stores a copy of a stack and rewrites the whole file on each call. clearMail drops a player's
 * list and saves. OrderManager mails filled order items here. load clears the map, so it must run
 * before any mail is added.
 */
package com.evneza;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PostboxManager {

    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/postbox.dat").toFile();
    }
    /**
     * After load, no player maps to an empty list, because empty lists are skipped.
     */
    private static final Map<UUID, List<class_1799>> postboxes = new HashMap<>();

    public static void load(MinecraftServer server) {
        postboxes.clear();
        File file = getFile(server);
        if (!file.exists()) return;

        try {
            class_2487 nbt = class_2507.method_30613(file);
            for (String key : nbt.method_10541()) {
                // A key that is not a valid UUID string throws, which fails the whole load and
                // renames the file.
                UUID playerUuid = UUID.fromString(key);
                class_2499 list = nbt.method_10554(key, 10);
                List<class_1799> items = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    class_2487 itemNbt = list.method_10602(i);
                    class_1799 stack = class_1799.method_7915(itemNbt);
                    if (!stack.method_7960()) {
                        items.add(stack);
                    }
                }
                if (!items.isEmpty()) {
                    postboxes.put(playerUuid, items);
                }
            }
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to load postbox data", e);
            // A file that fails to load leaves the map empty from the clear above, so the server
            // starts with no mail.
            file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
        }
    }

    public static void save(MinecraftServer server) {
        try {
            File file = getFile(server);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            class_2487 nbt = new class_2487();
            for (Map.Entry<UUID, List<class_1799>> entry : postboxes.entrySet()) {
                class_2499 list = new class_2499();
                for (class_1799 stack : entry.getValue()) {
                    if (!stack.method_7960()) {
                        list.add(stack.method_7953(new class_2487()));
                    }
                }
                // Players with nothing worth writing are left out of the file entirely.
                if (!list.isEmpty()) {
                    nbt.method_10566(entry.getKey().toString(), list);
                }
            }
            class_2507.method_30614(nbt, file);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save postbox data", e);
        }
    }

    public static List<class_1799> getMail(UUID player) {
        // Returns the live list when the player has mail, so changes to it alter the postbox
        // without a save; otherwise it returns a fresh empty list that is not stored.
        return postboxes.getOrDefault(player, new ArrayList<>());
    }

    public static void addMail(MinecraftServer server, UUID player, class_1799 stack) {
        // Empty stacks are ignored and trigger no save.
        if (stack.method_7960()) return;
        List<class_1799> items = postboxes.computeIfAbsent(player, k -> new ArrayList<>());
        // A copy is stored, so later changes the caller makes to its own stack do not reach the
        // mail.
        items.add(stack.method_7972());
        save(server);
    }

    public static void clearMail(MinecraftServer server, UUID player) {
        // The player's entry is removed outright rather than emptied, and the file is rewritten
        // straight away.
        postboxes.remove(player);
        save(server);
    }
}
