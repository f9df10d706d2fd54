// Stand-in for Minecraft's ShovelItem (intermediary class_1821): a kind of item EvneZa sorts by.
package net.minecraft;

public class class_1821 extends class_1792 {
    public class_1821(class_1793 settings) {
        super(settings);
    }
}
