// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): the server's end of a player's connection; its other end is the player's client.
package net.minecraft;

public class class_3244 {
    private final class_3222 player;
    public final class_310 client;

    public class_3244(class_3222 player, class_310 client) {
        this.player = player;
        this.client = client;
    }

    public class_3222 method_32311() {
        return player;
    }
}
