// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, x, y, z);
        this.stack = stack;
    }

    public void method_6982(int pickupDelay) {
        // The delay never counts down here, unlike ItemEntity's tick.
        this.pickupDelay = pickupDelay;
    }

    /** Items lying in the console host's world never despawn. */
    public void method_35190() {
    }

    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }

    public class_1799 getStack() {
        return stack;
    }

    public boolean cannotPickup() {
        return pickupDelay > 0;
    }
}
