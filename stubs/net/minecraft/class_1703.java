// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): slots, a cursor stack, default clicks and close.
package net.minecraft;

/**
 * Holds the slots, the cursor stack and the default click handling; clicks here skip the per-slot
 * canInsert and canTakeItems checks that Minecraft's ScreenHandler makes.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of();
    private final class_3917<?> type;
    private final int syncId;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    protected static void method_17359(class_1263 inventory, int expectedSize) {
        if (inventory.method_5439() < expectedSize) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
        }
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** Left (button 0) and right (button 1) clicks move stacks between slot and cursor; QUICK_MOVE transfers the slot; PICKUP_ALL gathers equal stacks of every slot onto the cursor. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // An index outside the slots does nothing here, whereas Minecraft's ScreenHandler drops
        // the cursor stack for the outside index -999.
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7794) {
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && class_1799.method_7987(slot.method_7677(), moved)) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        if (actionType == class_1713.field_7793) {
            for (class_1735 other : field_7761) {
                if (!cursorStack.method_7960() && class_1799.canCombine(other.method_7677(), cursorStack)) {
                    cursorStack.increment(other.takeStack(cursorStack.method_7914() - cursorStack.method_7947()).method_7947());
                }
            }
            return;
        }
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) {
            if (!cursorStack.method_7960()) {
                slot.setStack(cursorStack.split(button == 0 ? cursorStack.method_7947() : 1));
            }
        } else if (cursorStack.method_7960()) {
            cursorStack = slot.takeStack(button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2);
        } else if (class_1799.canCombine(stack, cursorStack)) {
            int moved = Math.min(button == 0 ? cursorStack.method_7947() : 1, stack.method_7914() - stack.method_7947());
            stack.increment(moved);
            cursorStack.method_7934(moved);
        } else {
            slot.setStack(cursorStack);
            cursorStack = stack;
        }
    }

    /** Hands the cursor stack back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            player.method_31548().method_7398(cursorStack);
        }
        cursorStack = class_1799.field_8037;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public class_3917<?> getType() {
        return type;
    }

    public int getSyncId() {
        return syncId;
    }

    public class_1799 getCursorStack() {
        return cursorStack;
    }
}
