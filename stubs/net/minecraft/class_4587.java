// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a drawing transform; nothing is drawn here.
package net.minecraft;

/**
 * Keeps no matrices, unlike MatrixStack.
 */
public class class_4587 {
}
