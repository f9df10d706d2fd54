// Stand-in for Minecraft's WorldSavePath (intermediary class_5218): the world folder itself.
package net.minecraft;

/**
 * Holds no relative path, unlike WorldSavePath.
 */
public class class_5218 {
    public static final class_5218 field_24188 = new class_5218();
}
