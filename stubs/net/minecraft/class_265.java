// Stand-in for Minecraft's VoxelShape (intermediary class_265): a shape; nothing here collides or renders.
package net.minecraft;

public class class_265 {
    class_265() {
    }
}
