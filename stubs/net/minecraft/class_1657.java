// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a profile, an inventory and an open screen handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /** The open screen handler, or null. */
    public class_1703 currentScreenHandler;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, 0.5, 64, 0.5);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_7337() {
        return false;
    }

    /** Drops the stack as an item entity where the player stands. */
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(world, getX(), getY() + 1.3, getZ(), stack);
        if (world instanceof class_3218 serverWorld) {
            serverWorld.method_8649(item);
        }
        return item;
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /**
     * Sets null here; Minecraft falls back to the player's own inventory handler.
     */
    public void method_7346() {
        currentScreenHandler = null;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }

    /**
     * The hand is ignored here, so the off hand also writes the selected slot, unlike Minecraft.
     */
    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(inventory.selectedSlot, stack);
    }
}
