// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's end of the connection; its other end is the server's player.
package net.minecraft;

public class class_634 {
    /**
     * Holds the server player directly, where the real handler has a connection.
     */
    public final class_3222 player;

    class_634(class_3222 player) {
        this.player = player;
    }
}
