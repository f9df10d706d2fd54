// Stand-in for Minecraft's Block (intermediary class_2248): a kind of block, its default state and its item.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    class_1792 item;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_2251 settings) {
        super(settings);
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    @Override
    public class_1792 method_8389() {
        return item != null ? item : class_1802.AIR;
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265();
    }

    /** Drops the stack as an item entity at the middle of the block. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world instanceof class_3218 serverWorld && !stack.method_7960()) {
            serverWorld.method_8649(new class_1542(world, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, stack));
        }
    }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
    }

    /** A broken block drops its item. */
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        method_9577(world, pos, new class_1799(this));
    }
}
