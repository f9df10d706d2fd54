// Stand-in for Minecraft's DrawableHelper (intermediary class_332): drawing; nothing is drawn here.
package net.minecraft;

public class class_332 {
    public void method_25302(class_4587 matrices, int x, int y, int u, int v, int width, int height) {
    }

    public static void method_27534(class_4587 matrices, class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
    }
}
