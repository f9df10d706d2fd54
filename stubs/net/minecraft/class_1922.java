// Stand-in for Minecraft's BlockView (intermediary class_1922): what block shapes are asked in.
package net.minecraft;

public interface class_1922 {
}
