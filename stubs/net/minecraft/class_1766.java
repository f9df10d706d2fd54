// Stand-in for Minecraft's MiningToolItem (intermediary class_1766): a kind of item EvneZa sorts by.
package net.minecraft;

public class class_1766 extends class_1792 {
    public class_1766(class_1793 settings) {
        super(settings);
    }
}
