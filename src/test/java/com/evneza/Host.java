/*
 * Wraps a Main started on a world folder, feeding it text lines and collecting every line it
 * prints in one list, so each run returns only what its own lines printed. The static asserts
 * check texts as substrings of such output.
 */
package com.evneza;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

/** Drives the console host as a user does: lines in, what they printed out. */
final class Host {
    /**
     * Every printed line in order, across all runs; run notes its size first to slice off only its
     * own part.
     */
    private final List<String> output = new ArrayList<>();
    final Main main;

    Host(Path world) {
        main = new Main(world, output::add);
    }

    /** Runs the lines and returns what they printed, line by line. */
    String run(String... lines) {
        int start = output.size();
        for (String line : lines) {
            main.line(line);
        }
        // Joined with \n, so an expected text may span several printed lines.
        return String.join("\n", output.subList(start, output.size()));
    }

    class_3222 player(String name) {
        return main.getServer().method_3760().getPlayer(name);
    }

    class_310 client(String name) {
        // TableClientTest sets this object as class_310.current before sending a packet as that
        // player.
        return player(name).networkHandler.client;
    }

    static void assertHas(String output, String... expected) {
        for (String text : expected) {
            // A plain substring test, so a text may be only the start or middle of a printed line.
            assertTrue(output.contains(text), () -> "expected \"" + text + "\" in:\n" + output);
        }
    }

    static void assertLacks(String output, String... unexpected) {
        for (String text : unexpected) {
            assertFalse(output.contains(text), () -> "did not expect \"" + text + "\" in:\n" + output);
        }
    }
}
