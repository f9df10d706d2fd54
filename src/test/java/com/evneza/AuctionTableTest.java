/*
 * Places auction tables of each tier and checks their screen size, stocking and taking back by the
 * owner, the owner's sneak statistics, and what breaking or an explosion does with a table and its
 * contents. A tier's table has 9 slots per tier step, so the player's hotbar starts at that size
 * plus 27 on its screen: slot 36 for wooden, 45 for iron, 54 for golden.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static com.evneza.Host.assertLacks;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 25, 27 and 28: Auction Tables placed, stocked, inspected, broken and blown up. */
class AuctionTableTest {
    @TempDir
    Path dir;

    @Test
    void eachTierHasItsSlotCount() {
        Host host = new Host(dir);
        host.run("join alice");
        String[] tiers = {"wooden", "iron", "golden", "diamond", "obsidian", "netherite"};
        for (int i = 0; i < tiers.length; i++) {
            // Each tier is placed at its own x so the tables do not overlap; the expected size is
            // 9 times the tier number, from 9 for wooden up to 54 for netherite.
            String out = host.run("alice give evneza:" + tiers[i] + "_auction_table", "alice place " + i + " 64 0", "alice use " + i + " 64 0");
            assertHas(out, "[alice] screen \"Bazaar Stand\" (" + 9 * (i + 1) + " slots)");
        }
    }

    @Test
    void theOwnerStocksTheTableAndTakesItemsBack() {
        Host host = new Host(dir);
        // The bread is put in slot 1, picked up again and dropped back on hotbar slot 37, so the
        // reopened table holds only the diamonds.
        String out = host.run("join alice", "alice give evneza:wooden_auction_table", "alice place 0 64 0", "alice give diamond 3",
                "alice give bread 2", "alice use 0 64 0", "alice click 36", "alice click 0", "alice click 37", "alice click 1",
                "alice click 1", "alice click 37", "alice close", "alice use 0 64 0", "alice inv");
        assertHas(out, "[alice] slot 0: 3x Diamond; cursor: empty", "[alice] slot 1: 2x Bread; cursor: empty",
                "[alice] slot 37: 2x Bread; cursor: empty", "[alice] screen \"Bazaar Stand\" (9 slots)\n  0: 3x Diamond\n[alice]",
                "inventory, main hand 0:\n  1: 2x Bread");
    }

    @Test
    void sneakingOwnersSeeTheTableStatistics() {
        Host host = new Host(dir);
        // Sneaking opens the statistics only for the owner; bob, sneaking too, still gets the
        // normal screen.
        String out = host.run("join alice", "join bob", "alice give evneza:wooden_auction_table", "alice place 0 64 0",
                "alice use 0 64 0 sneak", "bob use 0 64 0 sneak");
        assertHas(out, "[alice] === Auction Table Statistics ===", "[alice] Today's Sales: 0 items | $0.00",
                "[alice] No sales logged yet.", "[bob] screen \"Bazaar Stand\"");
        assertLacks(out, "[alice] screen", "[bob] ===");
    }

    @Test
    void theOwnerBreaksTheTableIntoAnItemHoldingItsContents() {
        Host host = new Host(dir);
        // The iron table has 18 slots, so 46 and 47 are hotbar slots 1 and 2, holding the diamonds
        // and the bread; the bread goes to table slot 10.
        host.run("join alice", "join bob", "alice give evneza:iron_auction_table 2", "alice place 0 64 0", "alice give diamond 3",
                "alice give bread 2", "alice use 0 64 0", "alice click 46", "alice click 0", "alice click 47", "alice click 10", "alice close");
        // The picked-up table carries its contents and lands in hotbar slot 1, which hand 1
        // selects before placing it again.
        String out = host.run("bob break 0 64 0", "alice break 0 64 0", "entities", "alice pickup", "alice hand 1",
                "alice place 5 64 5", "alice use 5 64 5", "entities");
        // The replaced table shows the same slots 0 and 10, and no item entity is left after the
        // pickup.
        assertHas(out, "[bob] You can only break your own Auction Table!",
                "item at 0.50 64.50 0.50: 1x Iron Auction Table | Contains: | - 3x Diamond | - 2x Bread",
                "[alice] picked up 1x Iron Auction Table | Contains:", "[alice] screen \"Bazaar Stand\" (18 slots)\n  0: 3x Diamond\n  10: 2x Bread",
                "[server] 0 item entities");
    }

    @Test
    void anOpsBreakOrAnExplosionSendsTheTableToTheOwnersPostbox() {
        Host host = new Host(dir);
        // Table 0 gets an emerald and table 1 stays empty; carol is an op, so her break of alice's
        // table goes through but sends it to alice's postbox.
        String out = host.run("join alice", "join carol", "op carol", "alice give evneza:golden_auction_table 2", "alice place 0 64 0",
                "alice place 1 64 1", "alice give emerald 1", "alice use 0 64 0", "alice click 54", "alice click 0", "alice close",
                "carol break 0 64 0", "explode 1 64 1", "entities", "alice /postbox");
        // No item entity is left, so both tables went only to the postbox, the stocked one listing
        // its emerald.
        assertHas(out, "[alice] Your Auction Table at 0, 64, 0 was broken by carol and sent to your /postbox!",
                "[carol] This Auction Table belongs to alice. It has been sent to their /postbox.",
                "[alice] Your Auction Table at 1, 64, 1 was destroyed (e.g. by explosion) and sent to your /postbox!",
                "[server] 0 item entities", "  0: 1x Golden Auction Table | Contains: | - 1x Emerald\n  1: 1x Golden Auction Table");
    }
}
