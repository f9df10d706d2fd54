// Stand-in for Minecraft's Items (intermediary class_1802): the items EvneZa names, and a few vanilla items of each category.
package net.minecraft;

/**
 * Registers only a few items, unlike Minecraft's Items, which registers every vanilla item.
 */
public class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8871 = register("gray_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8107 = register("arrow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8529 = register("book", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8106 = register("chest", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8251 = register("compass", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8239 = register("hopper", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8674 = register("writable_book", new class_1792(new class_1792.class_1793().maxCount(1)));

    static {
        register("stone", new class_1747(class_2246.STONE, new class_1792.class_1793()));
        register("cobblestone", new class_1747(class_2246.COBBLESTONE, new class_1792.class_1793()));
        register("dirt", new class_1747(class_2246.DIRT, new class_1792.class_1793()));
        register("bread", new class_1792(new class_1792.class_1793().food()));
        register("apple", new class_1792(new class_1792.class_1793().food()));
        register("diamond_sword", new class_1829(new class_1792.class_1793().maxCount(1)));
        register("bow", new class_1753(new class_1792.class_1793().maxCount(1)));
        register("iron_chestplate", new class_1738(new class_1792.class_1793().maxCount(1)));
        register("iron_pickaxe", new class_1810(new class_1792.class_1793().maxCount(1)));
        register("diamond", new class_1792(new class_1792.class_1793()));
        register("emerald", new class_1792(new class_1792.class_1793()));
        register("iron_ingot", new class_1792(new class_1792.class_1793()));
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_2378.field_11142, new class_2960("minecraft", name), item);
    }
}
