// Stand-in for Minecraft's ArmorItem (intermediary class_1738): a kind of item EvneZa sorts by.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738(class_1793 settings) {
        super(settings);
    }
}
