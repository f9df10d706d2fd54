// Stand-in for Minecraft's TextRenderer (intermediary class_327): draws nothing here.
package net.minecraft;

public class class_327 {
}
