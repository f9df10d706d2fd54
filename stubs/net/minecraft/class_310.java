// Stand-in for Minecraft's MinecraftClient (intermediary class_310): a joined player's game client, in the console host's JVM.
package net.minecraft;

import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_310 implements Executor {
    /** The client the console host acts for (what the real game's getInstance() returns). */
    public static class_310 current;

    public final class_1937 world = new class_1937(true) {
    };
    public final class_634 networkHandler;
    public class_746 field_1724;
    final class_327 textRenderer = new class_327();
    public class_437 currentScreen;
    public double mouseX;
    public double mouseY;

    class_310(class_3222 player) {
        this.networkHandler = new class_634(player);
        this.field_1724 = new class_746(world, player.method_7334(), this);
    }

    public void method_1507(class_437 screen) {
        class_437 old = currentScreen;
        currentScreen = screen;
        if (screen != null) {
            // This is a fixed size; the real client uses its window's scaled size.
            screen.init(this, 427, 240);
            print("client screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        } else if (old != null) {
            print("client closed " + old.getClass().getSimpleName() + " \"" + old.getTitle().getString() + "\"");
        }
    }

    @Override
    public void execute(Runnable task) {
        // Runs at once on the caller's thread; the real client queues tasks for its render thread.
        task.run();
    }

    /**
     * The server opened a handler: for an extended type with a registered screen the client builds its own handler
     * from the opening data, and the screen; otherwise it shows no screen.
     */
    void openScreen(class_1703 serverHandler, class_2561 title, class_2540 openingData) {
        class_1703 handler = serverHandler.getType() instanceof ExtendedScreenHandlerType<?> type && openingData != null
                ? type.create(serverHandler.getSyncId(), field_1724.method_31548(), openingData) : null;
        class_437 screen = handler == null ? null : class_3929.create(serverHandler.getType(), handler, field_1724.method_31548(), title);
        field_1724.currentScreenHandler = screen == null ? null : handler;
        if (screen != null || currentScreen != null) {
            method_1507(screen);
        }
    }

    /** The server closed the screen. */
    void closeScreen() {
        field_1724.currentScreenHandler = null;
        if (currentScreen != null) {
            method_1507(null);
        }
    }

    /** A click on a slot of the client's screen, sent to the server's handler. */
    void clickSlot(int slotId, int button, class_1713 actionType) {
        class_3222 player = networkHandler.player;
        if (player.currentScreenHandler != null) {
            player.currentScreenHandler.method_7593(slotId, button, actionType, player);
        }
    }

    /** Copies what the server's player holds into the client's inventory and into the client's handler of the same screen. */
    public void sync() {
        class_3222 player = networkHandler.player;
        for (int i = 0; i < 36; i++) {
            field_1724.method_31548().method_5447(i, player.method_31548().method_5438(i).method_7972());
        }
        class_1703 mine = field_1724.currentScreenHandler;
        class_1703 theirs = player.currentScreenHandler;
        if (mine != null && theirs != null && mine.getSyncId() == theirs.getSyncId()) {
            for (int i = 0; i < Math.min(mine.field_7761.size(), theirs.field_7761.size()); i++) {
                mine.field_7761.get(i).setStack(theirs.field_7761.get(i).method_7677().method_7972());
            }
        }
    }

    /** Draws the open screen with the mouse where it is; drawing itself does nothing. */
    public void render() {
        if (currentScreen != null) {
            currentScreen.method_25394(new class_4587(), (int) mouseX, (int) mouseY, 0);
        }
    }

    void print(String line) {
        networkHandler.player.field_13995.print("[" + networkHandler.player.method_7334().getName() + "] " + line);
    }
}
