// Stand-in for Minecraft's ShapeContext (intermediary class_3726): what block shapes are asked for.
package net.minecraft;

public interface class_3726 {
}
