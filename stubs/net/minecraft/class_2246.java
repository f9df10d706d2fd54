// Stand-in for Minecraft's Blocks (intermediary class_2246): air and the few vanilla blocks the console host can place.
package net.minecraft;

public class class_2246 {
    public static final class_2248 AIR = register("air");
    static final class_2248 STONE = register("stone");
    static final class_2248 COBBLESTONE = register("cobblestone");
    static final class_2248 DIRT = register("dirt");

    private static class_2248 register(String name) {
        // All blocks share one settings, unlike vanilla.
        return class_2378.method_10230(class_2378.field_11146, new class_2960("minecraft", name),
                new class_2248(class_4970.class_2251.method_9637(class_3614.field_15914)));
    }
}
