// Stand-in for Minecraft's Slot (intermediary class_1735): one slot of an inventory, placed in a screen.
package net.minecraft;

import java.util.List;

/**
 * Reads and writes one index of an inventory; setStack here leaves out the markDirty call that
 * Minecraft's Slot makes after the write.
 */
public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public int method_34266() {
        return index;
    }

    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack);
    }

    class_1799 takeStack(int amount) {
        return inventory.method_5434(index, amount);
    }

    /** Moves what fits of stack into the slots, onto equal stacks first, then into empty ones; true if anything moved. */
    static boolean insert(class_1799 stack, List<class_1735> slots) {
        int before = stack.method_7947();
        for (class_1735 slot : slots) {
            class_1799 present = slot.method_7677();
            if (!stack.method_7960() && !present.method_7960() && class_1799.canCombine(present, stack)) {
                int moved = Math.min(stack.method_7947(), Math.min(present.method_7914(), slot.inventory.method_5444()) - present.method_7947());
                if (moved > 0) {
                    present.increment(moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (class_1735 slot : slots) {
            if (!stack.method_7960() && slot.method_7677().method_7960()) {
                slot.setStack(stack.split(Math.min(stack.method_7914(), slot.inventory.method_5444())));
            }
        }
        return stack.method_7947() != before;
    }
}
