/*
 * Replaces an item stack's lore with the given lines, each stored as a JSON text string in a list
 * under the display tag.
 */
package com.evneza.util;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;

public class ItemUtils {
    public static void setLore(class_1799 stack, List<class_2561> lore) {
        class_2487 display = stack.method_7911("display");
        class_2499 loreList = new class_2499();
        
        for (class_2561 text : lore) {
            loreList.add(class_2519.method_23256(class_2561.class_2562.method_10867(text)));
        }
        
        // Putting the list overwrites any earlier Lore, so an empty input leaves an empty list.
        display.method_10566("Lore", loreList);
    }
}
