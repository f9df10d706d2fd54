// Stand-in for Minecraft's GenericContainerScreenHandler (intermediary class_1707): rows of 9 container slots, then the player's 27 main slots, then the hotbar.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1707 extends class_1703 {
    private final class_1263 container;
    private final int rowCount;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        method_17359(inventory, rows * 9);
        this.container = inventory;
        this.rowCount = rows;
        inventory.method_5435(playerInventory.field_7546);
        for (int i = 0; i < rows * 9; i++) {
            method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        int playerY = 31 + rows * 18;
        for (int i = 9; i < 36; i++) {
            method_7621(new class_1735(playerInventory, i, 8 + i % 9 * 18, playerY + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            method_7621(new class_1735(playerInventory, i, 8 + i * 18, playerY + 58));
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return container.method_5443(player);
    }

    /** Moves a container stack to the player's slots (last first), or a player stack into the container. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        int containerSize = rowCount * 9;
        List<class_1735> targets = new ArrayList<>(index < containerSize ? field_7761.subList(containerSize, field_7761.size()) : field_7761.subList(0, containerSize));
        if (index < containerSize) {
            Collections.reverse(targets);
        }
        if (!class_1735.insert(stack, targets)) {
            return class_1799.field_8037;
        }
        // A slot left holding items is not marked dirty here; Minecraft calls markDirty on it.
        if (stack.method_7960()) {
            slot.setStack(class_1799.field_8037);
        }
        return original;
    }
}
