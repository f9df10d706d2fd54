// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a joined player; what it receives is printed, and the screens it opens are shown on its client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 networkHandler;
    private class_2561 screenTitle;
    private int lastSyncId;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(server.getOverworld(), profile);
        this.field_13995 = server;
        this.networkHandler = new class_3244(this, new class_310(this));
    }

    public class_3218 method_14220() {
        return (class_3218) world;
    }

    @Override
    protected int getPermissionLevel() {
        return field_13995.method_3760().ops.contains(uuid) ? 4 : 0;
    }

    public class_2168 getCommandSource() {
        return new class_2168(field_13995, this, getPermissionLevel(), method_7334().getName());
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13995.say(method_7334().getName(), message);
    }

    /** Closes the open screen, makes the factory's handler, prints it, and shows it on the client. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        onScreenClosed();
        lastSyncId = lastSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(lastSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        class_2540 openingData = null;
        if (factory instanceof ExtendedScreenHandlerFactory extended) {
            openingData = PacketByteBufs.create();
            extended.writeScreenOpeningData(this, openingData);
        }
        currentScreenHandler = handler;
        screenTitle = factory.method_5476();
        printScreen();
        networkHandler.client.openScreen(handler, screenTitle, openingData);
        return OptionalInt.of(lastSyncId);
    }

    /** The server closes the screen, on the client too. */
    @Override
    public void method_7346() {
        if (currentScreenHandler != null) {
            field_13995.print("[" + method_7334().getName() + "] closed \"" + screenTitle.getString() + "\"");
        }
        onScreenClosed();
        networkHandler.client.closeScreen();
    }

    /** The open screen handler closes (the client closed it, the player left, or another screen opens). */
    public void onScreenClosed() {
        class_1703 handler = currentScreenHandler;
        currentScreenHandler = null;
        if (handler != null) {
            handler.method_7595(this);
        }
    }

    /** Prints the open screen: its title and each stocked container slot. */
    public void printScreen() {
        String name = method_7334().getName();
        if (currentScreenHandler == null) {
            field_13995.print("[" + name + "] no screen is open");
            return;
        }
        StringBuilder slots = new StringBuilder();
        int size = 0;
        for (class_1735 slot : currentScreenHandler.field_7761) {
            if (slot.inventory != method_31548()) {
                size++;
                if (slot.method_7681()) {
                    slots.append("\n  ").append(slot.field_7874).append(": ").append(slot.method_7677().describe());
                }
            }
        }
        field_13995.print("[" + name + "] screen \"" + screenTitle.getString() + "\" (" + size + " slots)" + slots);
    }
}
