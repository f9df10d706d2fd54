// Stand-in for Minecraft's NbtElement (intermediary class_2520): what compounds and lists hold.
package net.minecraft;

public interface class_2520 {
    class_2520 copy();
}
