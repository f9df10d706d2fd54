// Stand-in for Minecraft's LivingEntity (intermediary class_1309): what holds items in its hands.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public abstract class_1799 method_6047();

    public abstract void method_6122(class_1268 hand, class_1799 stack);
}
