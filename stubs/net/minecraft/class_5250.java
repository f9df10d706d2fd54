// Stand-in for Minecraft's MutableText (intermediary class_5250): a text with appended parts and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        StringBuilder string = new StringBuilder(text);
        for (class_2561 sibling : siblings) {
            string.append(sibling.getString());
        }
        return string.toString();
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /**
     * Minecraft's toString gives a debug form with the siblings and style; this stub gives the
     * plain string.
     */
    @Override
    public String toString() {
        return getString();
    }
}
