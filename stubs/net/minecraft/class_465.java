// Stand-in for Minecraft's HandledScreen (intermediary class_465): a client screen showing a screen handler's slots.
package net.minecraft;

import java.util.List;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25270;
    protected class_1735 field_2787;
    /** The left and top of the background on screen. */
    public int x;
    public int y;
    /** The tooltip drawn last, or null. */
    public List<class_2561> tooltip;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        x = (field_22789 - field_2792) / 2;
        y = (field_22790 - field_2779) / 2;
    }

    /** Draws the background and widgets, and finds the slot under the mouse. */
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_2389(matrices, delta, mouseX, mouseY);
        super.method_25394(matrices, mouseX, mouseY, delta);
        field_2787 = slotAt(mouseX, mouseY);
    }

    protected abstract void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY);

    protected void method_2380(class_4587 matrices, int mouseX, int mouseY) {
        tooltip = field_2787 != null && field_2787.method_7681() ? method_25408(field_2787.method_7677()) : null;
    }

    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        double relativeX = pointX - this.x;
        double relativeY = pointY - this.y;
        return relativeX >= x - 1 && relativeX < x + width + 1 && relativeY >= y - 1 && relativeY < y + height + 1;
    }

    public T method_17577() {
        return field_2797;
    }

    /** A click on a slot goes to the server's handler as a plain click with that button. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        class_1735 slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        field_22787.clickSlot(slot.field_7874, button, class_1713.field_7790);
        return true;
    }

    /** Closing the screen closes the handler on the server. */
    @Override
    public void method_25419() {
        field_22787.networkHandler.player.onScreenClosed();
        field_22787.closeScreen();
    }

    /** Puts the client's mouse over the middle of a slot. */
    public void hover(int slotId) {
        class_1735 slot = field_2797.field_7761.get(slotId);
        field_22787.mouseX = x + slot.field_7873 + 8;
        field_22787.mouseY = y + slot.field_7872 + 8;
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }
}
