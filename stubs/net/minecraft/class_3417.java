// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds EvneZa plays; no sound plays here.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14627 = new class_3414();
    public static final class_3414 field_14709 = new class_3414();
    public static final class_3414 field_15015 = new class_3414();
}
