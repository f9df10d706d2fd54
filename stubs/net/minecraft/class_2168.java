// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, with what permission level; its feedback is printed.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final String name;

    public class_2168(MinecraftServer server, class_3222 player, int level, String name) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.name = name;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9213(class_2561 message) {
        server.say(name, message);
    }

    /**
     * broadcastToOps is ignored here; Minecraft also relays the feedback to other operators when
     * it is set.
     */
    public void method_9226(class_2561 message, boolean broadcastToOps) {
        server.say(name, message);
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }
}
