// Stand-in for Minecraft's Inventories (intermediary class_1262): slot helpers, and the "Items" list that saves a stack list by slot.
package net.minecraft;

import java.util.List;

public class class_1262 {
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && amount > 0 ? stacks.get(slot).split(amount) : class_1799.field_8037;
    }

    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
    }

    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks) {
        class_2499 items = new class_2499();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).method_7960()) {
                class_2487 item = new class_2487();
                // Slot is stored as an int here, while Minecraft stores it as a byte and reads it
                // back masked to 0-255.
                item.method_10569("Slot", slot);
                items.add(stacks.get(slot).method_7953(item));
            }
        }
        nbt.method_10566("Items", items);
        return nbt;
    }

    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks) {
        class_2499 items = nbt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 item = items.method_10602(i);
            int slot = item.method_10550("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, class_1799.method_7915(item));
            }
        }
    }
}
