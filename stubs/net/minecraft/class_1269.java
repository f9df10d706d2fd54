// Stand-in for Minecraft's ActionResult (intermediary class_1269): what using a block gave.
package net.minecraft;

public enum class_1269 {
    field_5812,
    PASS
}
