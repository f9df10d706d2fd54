// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): the 36 main slots, 0-8 the hotbar.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 extends class_1277 {
    public final class_1657 field_7546;
    /** The hotbar slot that is the main hand. */
    public int selectedSlot;
    private final List<class_1735> slots = new ArrayList<>();

    public class_1661(class_1657 player) {
        super(36);
        this.field_7546 = player;
        for (int i = 0; i < 36; i++) {
            slots.add(new class_1735(this, i, 0, 0));
        }
    }

    /** Puts what fits in (equal stacks first, then free slots); the stack keeps what did not fit. */
    public void insertStack(class_1799 stack) {
        class_1735.insert(stack, slots);
    }

    /** Puts what fits in and drops the rest at the player, leaving the given stack empty. */
    public void method_7398(class_1799 stack) {
        insertStack(stack);
        if (!stack.method_7960()) {
            field_7546.method_7328(stack.method_7972(), false);
            stack.method_7939(0);
        }
    }
}
