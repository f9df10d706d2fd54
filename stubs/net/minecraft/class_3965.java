// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): where a used block was hit.
package net.minecraft;

/**
 * Holds no hit data, unlike BlockHitResult.
 */
public class class_3965 {
}
