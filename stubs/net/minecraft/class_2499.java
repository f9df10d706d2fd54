// Stand-in for Minecraft's NbtList (intermediary class_2499): an ordered list of compounds or strings.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10608(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2519 string ? string.value : "";
    }

    /** The NBT type id of the elements: 10 for compounds, 8 for strings, 0 when empty. */
    int elementType() {
        return isEmpty() ? 0 : get(0) instanceof class_2487 ? 10 : 8;
    }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 element : this) {
            copy.add(element.copy());
        }
        return copy;
    }
}
