// Stand-in for Minecraft's MinecraftServer: the world folder, the player list, the user cache, the overworld, and the console output.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer implements Executor {
    private final Path worldFolder;
    private final Consumer<String> output;
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache;
    private final class_3218 overworld;

    public MinecraftServer(Path worldFolder, Consumer<String> output) {
        this.worldFolder = worldFolder;
        this.output = output;
        this.userCache = new class_3312(worldFolder.resolve("usercache.json"));
        this.overworld = new class_3218(this);
    }

    public Path method_27050(class_5218 path) {
        return worldFolder;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    /** Runs the task at once: the console host is the server thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** Prints a line of the console host's output, without § colour codes. */
    public void print(String line) {
        output.accept(line.replaceAll("§.", ""));
    }

    /** Prints a message that name received, as "[name] text". */
    public void say(String name, class_2561 message) {
        print("[" + name + "] " + message.getString());
    }
}
