// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498): the sound groups EvneZa's tables use; no sound plays.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11547 = new class_2498();
    public static final class_2498 field_11533 = new class_2498();
    public static final class_2498 field_11544 = new class_2498();
    public static final class_2498 field_22150 = new class_2498();
}
