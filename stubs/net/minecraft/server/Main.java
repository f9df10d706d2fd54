// Stand-in for the game that loads EvneZa: a console host that starts the mod as Fabric Loader does, runs a server on a world folder, and plays the players' part from typed lines.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_7157;

public class Main {
    private static final Map<String, String> USAGE = Map.ofEntries(
            Map.entry("join", "join NAME"), Map.entry("leave", "leave NAME"), Map.entry("op", "op NAME"),
            Map.entry("give", "NAME give ITEM [COUNT]"), Map.entry("hand", "NAME hand SLOT (0-8)"),
            Map.entry("click", "NAME click SLOT [right|shift|double]"), Map.entry("place", "NAME place X Y Z"),
            Map.entry("use", "NAME use X Y Z [sneak]"), Map.entry("break", "NAME break X Y Z"),
            Map.entry("explode", "explode X Y Z"), Map.entry("kill", "kill VICTIM [by KILLER]"),
            Map.entry("tick", "tick [N]"), Map.entry("sleep", "sleep SECONDS"), Map.entry("tooltip", "NAME tooltip SLOT"),
            Map.entry("rightclick", "NAME rightclick SLOT"), Map.entry("type", "NAME type TEXT"),
            Map.entry("press", "NAME press LABEL"), Map.entry("esc", "NAME esc"));
    private static final String LINES = "lines are: join NAME, leave NAME, op NAME, /COMMAND, NAME /COMMAND, NAME give ITEM [COUNT], "
            + "NAME hand SLOT, NAME inv, NAME click SLOT [right|shift|double], NAME screen, NAME close, NAME place|use|break X Y Z, "
            + "NAME pickup, entities, explode X Y Z, kill VICTIM [by KILLER], tick [N], sleep SECONDS, stop, "
            + "NAME tooltip SLOT, NAME rightclick SLOT, NAME type TEXT, NAME press LABEL, NAME esc";
    private static boolean entryPointsStarted;

    private final MinecraftServer server;
    private final class_3218 world;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private boolean running = true;

    /** Starts a server on the world folder (first argument, default run/world) and runs the lines typed on standard input. */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main host = new Main(Path.of(args.length > 0 ? args[0] : "run/world"), out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && host.running; line = in.readLine()) {
            host.line(line);
        }
        host.stop();
    }

    /** Starts a server on the world folder; every line of output goes to out. */
    public Main(Path worldFolder, Consumer<String> out) {
        startEntryPoints();
        server = new MinecraftServer(worldFolder, out);
        world = server.getOverworld();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTING fires here; SERVER_STARTED, which Fabric fires once the server has
        // finished starting, never fires in this host.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        server.print("[server] Started on " + worldFolder);
    }

    /** Fabric Loader's part, once a JVM: the vanilla items, then the entry points fabric.mod.json names, main before client. */
    private static synchronized void startEntryPoints() {
        if (entryPointsStarted) {
            return;
        }
        entryPointsStarted = true;
        Objects.requireNonNull(class_1802.AIR, "the vanilla items");
        try (InputStream json = Main.class.getResourceAsStream("/fabric.mod.json");
             Reader reader = new InputStreamReader(json, StandardCharsets.UTF_8)) {
            // Only this one fabric.mod.json is read, each entry as a plain class name, where
            // Fabric Loader reads every mod's file and also accepts entries given as objects with
            // an adapter and a value.
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
            // Fabric Loader runs client entry points only in a game client and server ones only on
            // a dedicated server; this host runs the client list beside a server and never reads a
            // server list.
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start the entry points of fabric.mod.json", e);
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Runs one typed line, then sends the world's changes to the clients, syncs their screens and draws them. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        if (!running || words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            run(line.trim(), words);
        } catch (IllegalStateException e) {
            server.print("[server] Cannot do \"" + line.trim() + "\": " + e.getMessage());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            String usage = USAGE.get(words.length > 1 && USAGE.containsKey(words[1]) ? words[1] : words[0]);
            server.print("[server] Cannot read \"" + line.trim() + "\": " + (usage != null ? "usage: " + usage : LINES));
        }
        world.sendChanges();
        for (class_3222 player : server.method_3760().method_14571()) {
            player.networkHandler.client.sync();
            player.networkHandler.client.render();
        }
    }

    private void run(String line, String[] words) {
        if (line.startsWith("/")) {
            command(new class_2168(server, null, 4, "server"), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> leave(player(words[1]));
            case "op" -> {
                server.method_3760().ops.add(offlineUuid(words[1]));
                server.print("[server] Made " + words[1] + " a server operator");
            }
            case "entities" -> entities();
            // An explosion here only sets the one named block to air, with no blast radius and no
            // harm to entities.
            case "explode" -> world.setBlockState(pos(words, 1), class_2246.AIR.getDefaultState());
            case "kill" -> kill(player(words[1]), words.length > 3 && words[2].equals("by") ? player(words[3]) : null);
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "sleep" -> sleep(Double.parseDouble(words[1]));
            case "stop" -> stop();
            default -> playerLine(player(words[0]), line.substring(words[0].length()).trim(), words);
        }
    }

    private void playerLine(class_3222 player, String rest, String[] words) {
        if (rest.startsWith("/")) {
            command(player.getCommandSource(), rest.substring(1));
            return;
        }
        String name = player.method_7334().getName();
        class_310 client = player.networkHandler.client;
        class_310.current = client;
        switch (words[1]) {
            case "give" -> give(player, words);
            case "hand" -> player.method_31548().selectedSlot = hotbarSlot(words[2]);
            case "inv" -> inventory(player);
            case "click" -> click(player, Integer.parseInt(words[2]), words.length > 3 ? words[3] : "left");
            case "screen" -> player.printScreen();
            case "close" -> player.method_7346();
            case "place" -> place(player, pos(words, 2));
            case "use" -> use(player, pos(words, 2), words.length > 5 && words[5].equals("sneak"));
            case "break" -> breakBlock(player, pos(words, 2));
            case "pickup" -> pickup(player);
            case "tooltip" -> tooltip(player, client, Integer.parseInt(words[2]));
            case "rightclick" -> {
                class_465<?> screen = screen(client, class_465.class);
                screen.hover(Integer.parseInt(words[2]));
                screen.method_25402(client.mouseX, client.mouseY, 1);
            }
            case "type" -> {
                if (!(screen(client, class_437.class).focused instanceof class_342 field)) {
                    throw new IllegalStateException("no text field has the focus");
                }
                field.write(rest.substring(words[1].length()).trim());
            }
            case "press" -> press(screen(client, class_437.class), rest.substring(words[1].length()).trim());
            case "esc" -> screen(client, class_437.class).keyPressed(256);
            default -> throw new IllegalArgumentException(name + ": " + words[1]);
        }
    }

    private void command(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    private static <T extends class_437> T screen(class_310 client, Class<T> type) {
        if (!type.isInstance(client.currentScreen)) {
            throw new IllegalStateException("no client screen of that kind is open");
        }
        return type.cast(client.currentScreen);
    }

    /** Offline mode: a player's UUID comes from the name, so a restart finds the same players. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().getPlayer(name);
        if (player == null) {
            throw new IllegalStateException(name + " is not online");
        }
        return player;
    }

    private static class_2338 pos(String[] words, int first) {
        return new class_2338(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private static int hotbarSlot(String word) {
        int slot = Integer.parseInt(word);
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("hotbar slot " + slot);
        }
        return slot;
    }

    /** The player connects: their client gets the world, then JOIN fires. */
    private void join(String name) {
        if (server.method_3760().getPlayer(name) != null) {
            throw new IllegalStateException(name + " is online already");
        }
        class_3222 player = new class_3222(server, new GameProfile(offlineUuid(name), name));
        server.method_3760().method_14571().add(player);
        server.method_3793().add(player.method_7334());
        server.print("[server] " + name + " joined the game");
        world.sendAll(player.networkHandler.client);
        // JOIN gets a null packet sender here, where Fabric passes a real one, and INIT, which
        // Fabric fires before JOIN, never fires.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, null, server);
    }

    /** The player disconnects: the open screen handler closes. */
    private void leave(class_3222 player) {
        // Fabric fires ServerPlayConnectionEvents.DISCONNECT when a player leaves; no connection
        // event fires here.
        player.onScreenClosed();
        server.method_3760().method_14571().remove(player);
        server.print("[server] " + player.method_7334().getName() + " left the game");
    }

    /** The victim dies (killed by the killer, if any): the death message, then AFTER_DEATH. */
    private void kill(class_3222 victim, class_3222 killer) {
        String name = victim.method_7334().getName();
        server.method_3760().method_43514(class_2561.method_43470(killer == null ? name + " died" : name + " was slain by " + killer.method_7334().getName()), false);
        // Fabric first fires ALLOW_DEATH, which can cancel the death; this host fires only
        // AFTER_DEATH, so a death can never be refused.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(victim, new class_1282(killer));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK and the
            // per-world START_WORLD_TICK and END_WORLD_TICK events around each tick.
            world.tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    private static void sleep(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** SERVER_STOPPING fires, then every player leaves. */
    public void stop() {
        if (!running) {
            return;
        }
        // SERVER_STOPPED, which Fabric fires after shutdown completes, never fires in this host.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
            leave(player);
        }
        running = false;
        server.print("[server] Stopped");
    }

    private void give(class_3222 player, String[] words) {
        class_1792 item = class_2378.field_11142.get(new class_2960(words[2]));
        if (item == null) {
            server.print("[server] Unknown item " + words[2]);
            return;
        }
        player.method_31548().method_7398(new class_1799(item, words.length > 3 ? Integer.parseInt(words[3]) : 1));
    }

    private void inventory(class_3222 player) {
        class_1661 inventory = player.method_31548();
        StringBuilder text = new StringBuilder("[" + player.method_7334().getName() + "] inventory, main hand " + inventory.selectedSlot + ":");
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960()) {
                text.append("\n  ").append(i).append(": ").append(inventory.method_5438(i).describe());
            }
        }
        server.print(text.toString());
    }

    /** A click on a slot of the open screen; if that screen stays open, the slot and the cursor after it. */
    private void click(class_3222 player, int slot, String button) {
        class_1703 handler = player.currentScreenHandler;
        if (handler == null) {
            player.printScreen();
            return;
        }
        handler.method_7593(slot, button.equals("right") ? 1 : 0, button.equals("shift") ? class_1713.field_7794 : button.equals("double") ? class_1713.field_7793 : class_1713.field_7790, player);
        if (player.currentScreenHandler == handler && slot >= 0 && slot < handler.field_7761.size()) {
            server.print("[" + player.method_7334().getName() + "] slot " + slot + ": " + handler.field_7761.get(slot).method_7677().describe()
                    + "; cursor: " + handler.getCursorStack().describe());
        }
    }

    /** As a block item does: the block's default state, its block entity given the BlockEntityTag, then onPlaced. */
    private void place(class_3222 player, class_2338 pos) {
        class_1799 stack = player.method_6047();
        // Only an air block accepts a placement here, where the game also replaces replaceable
        // blocks such as grass or water.
        if (!(stack.method_7909() instanceof class_1747 blockItem) || world.method_8320(pos).method_26204() != class_2246.AIR) {
            server.print("[" + player.method_7334().getName() + "] cannot place " + stack.describe() + " there");
            return;
        }
        class_2680 state = blockItem.getBlock().getDefaultState();
        world.setBlockState(pos, state);
        class_2586 blockEntity = world.method_8321(pos);
        class_2487 tag = stack.getBlockEntityTag();
        if (blockEntity != null && tag != null) {
            blockEntity.method_11014(blockEntity.method_38244().method_10543(tag));
            blockEntity.method_5431();
        }
        state.method_26204().method_9567(world, pos, state, player, stack);
        stack.method_7934(1);
    }

    private void use(class_3222 player, class_2338 pos, boolean sneaking) {
        class_2680 state = world.method_8320(pos);
        player.sneaking = sneaking;
        // Here onUse runs even when the player sneaks with an item in hand, where the game skips
        // it; Fabric's UseBlockCallback does not fire and the held item's own use on the block is
        // never tried.
        state.method_26204().method_9534(state, world, pos, player, class_1268.field_5808, new class_3965());
        player.sneaking = false;
    }

    /** As the game does: BEFORE may refuse; then onBreak, the block replaced by air, and afterBreak. */
    private void breakBlock(class_3222 player, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_2586 blockEntity = world.method_8321(pos);
        // When BEFORE refuses, Fabric fires PlayerBlockBreakEvents.CANCELED, and after a break it
        // fires AFTER; neither fires in this host.
        if (state.method_26204() == class_2246.AIR || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
            return;
        }
        state.method_26204().method_9576(world, pos, state, player);
        world.setBlockState(pos, class_2246.AIR.getDefaultState());
        state.method_26204().method_9556(world, player, pos, state, blockEntity, player.method_6047().method_7972());
    }

    private void pickup(class_3222 player) {
        for (class_1297 entity : new ArrayList<>(world.getEntities())) {
            if (entity instanceof class_1542 item && !item.cannotPickup()) {
                String picked = item.getStack().describe();
                player.method_31548().insertStack(item.getStack());
                if (item.getStack().method_7960()) {
                    entity.method_31472();
                    server.print("[" + player.method_7334().getName() + "] picked up " + picked);
                }
            }
        }
    }

    private void entities() {
        List<String> lines = new ArrayList<>();
        for (class_1297 entity : world.getEntities()) {
            if (entity instanceof class_1542 item) {
                lines.add(String.format(Locale.US, "\n  item at %.2f %.2f %.2f: %s%s", item.getX(), item.getY(), item.getZ(),
                        item.getStack().describe(), item.cannotPickup() ? " (cannot be picked up)" : ""));
            }
        }
        server.print("[server] " + lines.size() + " item entities" + String.join("", lines));
    }

    /** The tooltip the client draws for a slot of its screen, or for an inventory slot when no screen is open. */
    private void tooltip(class_3222 player, class_310 client, int slot) {
        List<class_2561> lines;
        if (client.currentScreen instanceof class_465<?> screen) {
            screen.hover(slot);
            client.render();
            lines = screen.tooltip;
        } else {
            class_1799 stack = client.field_1724.method_31548().method_5438(slot);
            lines = stack.method_7960() ? null : stack.getTooltip(client.field_1724, class_1836.NORMAL);
        }
        List<String> text = new ArrayList<>();
        for (class_2561 line : lines == null ? List.<class_2561>of() : lines) {
            text.add(line.getString());
        }
        server.print("[" + player.method_7334().getName() + "] tooltip: " + (text.isEmpty() ? "none" : String.join(" | ", text)));
    }

    private static void press(class_437 screen, String label) {
        for (Object child : screen.children) {
            if (child instanceof class_4185 button && button.getMessage().getString().equals(label)) {
                button.onPress();
                return;
            }
        }
        throw new IllegalStateException("no button " + label + " on the client screen");
    }
}
