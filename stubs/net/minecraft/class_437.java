// Stand-in for Minecraft's Screen (intermediary class_437): a client screen and its widgets; drawing does nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_332 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    public final List<class_364> children = new ArrayList<>();
    public class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    /** What setScreen does: sizes the screen, drops its widgets and runs its init. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
    }

    public void method_25420(class_4587 matrices) {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public List<class_2561> method_25408(class_1799 stack) {
        return stack.getTooltip(field_22787.field_1724, class_1836.NORMAL);
    }

    /**
     * Minecraft's screen passes a click to the child under the mouse and focuses it; this stub
     * ignores the click and returns false.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_20085(class_364 element) {
        focused = element;
    }

    /** A key press; Escape (256) closes the screen. */
    public boolean keyPressed(int keyCode) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return false;
    }
}
