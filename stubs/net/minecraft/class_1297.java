// Stand-in for Minecraft's Entity (intermediary class_1297): a UUID, a world and a position.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    protected final class_1937 world;
    private double x;
    private double y;
    private double z;
    /** Set by the console host while a player uses a block sneaking. */
    public boolean sneaking;

    protected class_1297(class_1937 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public boolean method_5687(int level) {
        return getPermissionLevel() >= level;
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public boolean method_5715() {
        return sneaking;
    }

    /**
     * Plays nothing in this stub; in Minecraft an entity that is not silent plays the sound at its
     * position.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_5649(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public void method_31472() {
        if (world instanceof class_3218 serverWorld) {
            serverWorld.entities.remove(this);
        }
    }

    /**
     * The velocity is ignored here, while Minecraft sets it.
     */
    public void method_18800(double x, double y, double z) {
    }
}
