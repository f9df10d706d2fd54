// Stand-in for Minecraft's TooltipContext (intermediary class_1836): how a tooltip is asked for.
package net.minecraft;

public interface class_1836 {
    class_1836 NORMAL = new class_1836() {
    };
}
