// Stand-in for Minecraft's ButtonWidget (intermediary class_4185): a labelled button and what pressing it does.
package net.minecraft;

public class class_4185 implements class_364 {
    private final class_2561 message;
    private final class_4241 action;

    /**
     * Ignores position and size, unlike ButtonWidget.
     */
    public class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        this.message = message;
        this.action = onPress;
    }

    public class_2561 getMessage() {
        return message;
    }

    public void onPress() {
        action.onPress(this);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
