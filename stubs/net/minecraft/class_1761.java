// Stand-in for Minecraft's ItemGroup (intermediary class_1761): the creative tab EvneZa names.
package net.minecraft;

public class class_1761 {
    public static final class_1761 field_7928 = new class_1761();
}
