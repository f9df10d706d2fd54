// Stand-in for Minecraft's SlotActionType (intermediary class_1713): a plain click, a shift-click, or a double-click that collects.
package net.minecraft;

/**
 * Only three of SlotActionType's seven actions.
 */
public enum class_1713 {
    field_7790,
    field_7794,
    field_7793
}
