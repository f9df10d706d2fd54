// Stand-in for Minecraft's ClientPlayPacketListener (intermediary class_2602): the client side that packets go to.
package net.minecraft;

public interface class_2602 {
}
