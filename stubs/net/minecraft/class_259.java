// Stand-in for Minecraft's VoxelShapes (intermediary class_259): shape unions; nothing here collides or renders.
package net.minecraft;

public class class_259 {
    public static class_265 method_17786(class_265 first, class_265... others) {
        return new class_265();
    }
}
