// Stand-in for Minecraft's PickaxeItem (intermediary class_1810): a kind of item EvneZa sorts by.
package net.minecraft;

public class class_1810 extends class_1792 {
    public class_1810(class_1793 settings) {
        super(settings);
    }
}
