// Stand-in for Minecraft's DefaultedList (intermediary class_2371): a list that starts full of a default and clears back to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;

public class class_2371<E> extends ArrayList<E> {
    private final E initialElement;

    private class_2371(int size, E initialElement) {
        super(Collections.nCopies(size, initialElement));
        this.initialElement = initialElement;
    }

    public static <E> class_2371<E> method_10213(int size, E initialElement) {
        return new class_2371<>(size, initialElement);
    }

    /** A growing list with no default (a screen handler's slots). */
    static <E> class_2371<E> of() {
        return new class_2371<>(0, null);
    }

    @Override
    public void clear() {
        if (initialElement == null) {
            super.clear();
        } else {
            Collections.fill(this, initialElement);
        }
    }
}
