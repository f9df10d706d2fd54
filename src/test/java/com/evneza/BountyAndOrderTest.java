/*
 * Checks bounties and buy orders through Host sessions, with the op alice handing out money where
 * a player needs some. A bounty's money is taken when it is placed and paid out on a kill. A buy
 * order takes its whole cost into escrow when it is created; sellers fill it from a screen of
 * their items, and the buyer receives the items in the postbox.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static com.evneza.Host.assertLacks;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 21-24: bounties and buy orders. */
class BountyAndOrderTest {
    @TempDir
    Path dir;

    @Test
    void bountiesAreBroadcastListedAndNeedTheMoneyButNotOnYourself() {
        Host host = new Host(dir);
        // bob's 150 covers the $100 and $20 bounties, leaving $30; carol has no money for hers.
        String out = host.run("join alice", "join bob", "join carol", "op alice", "alice /balance give bob 150", "bob /bounty carol 100",
                "bob /bounty carol 20", "bob /bounty bob 5", "carol /bounty bob 5", "bob /bounty list", "bob /balance");
        // The two bounties on carol add up to one $120 entry in the list.
        assertHas(out, "[carol] [Bounty] bob placed a bounty of $100.00 on carol!", "[alice] [Bounty] bob placed a bounty of $20.00 on carol!",
                "[bob] You cannot put a bounty on yourself!", "[carol] You do not have enough money!", "[bob] carol: $120.00",
                "[bob] Your balance: $30.00");
    }

    @Test
    void aBountyIsPaidToThePlayerWhoKillsTheTargetOnly() {
        Host host = new Host(dir);
        host.run("join alice", "join bob", "join carol", "op alice", "alice /balance give bob 100", "bob /bounty carol 100");
        // A death with no killer leaves the bounty in place.
        String noKiller = host.run("kill carol", "carol /bounty list");
        assertHas(noKiller, "[bob] carol died", "[carol] carol: $100.00");
        assertLacks(noKiller, "claimed");
        // Only a kill by a player pays the bounty: alice, starting at $0, ends with exactly the
        // $100.
        String out = host.run("kill carol by alice", "bob /bounty list", "alice /balance");
        assertHas(out, "[bob] [Bounty] alice claimed the bounty of $100.00 on carol!", "[bob] No active bounties!",
                "[alice] Your balance: $100.00");
    }

    @Test
    void ordersLockTheirCostInEscrowInEitherForm() {
        Host host = new Host(dir);
        // 10 diamonds at $20 lock $200 and 3 emeralds at $5 lock $15, leaving bob $85, too little
        // for 1000 x $1; the op alice has $0 for 1000 x $1000. The first create 5 3 fails because
        // bob holds nothing, and the second uses the emerald in his hand.
        String out = host.run("join alice", "join bob", "op alice", "alice /balance give bob 300", "bob /order create diamond 20 10",
                "bob /order create 5 3", "bob give emerald 1", "bob /order create 5 3", "bob /order create 1 1000", "bob /balance",
                "alice /order create diamond 1000 1000", "alice /order");
        assertHas(out, "[bob] Created buy order for 10x Diamond for $20.00 each (Total locked in escrow: $200.00)",
                "[alice] [Order] bob placed a buy order for 10x Diamond at $20.00 each! Type /order to sell!",
                "[bob] You must specify an item", "[bob] Created buy order for 3x Emerald for $5.00 each (Total locked in escrow: $15.00)",
                "[bob] You don't have enough money! Total cost: $1000.00 (Balance: $85.00)", "[bob] Your balance: $85.00",
                "[alice] You don't have enough money! Total cost: $1000000.00 (Balance: $0.00)",
                "  0: 1x Diamond | ---------------------- | Buyer: bob | Price: $20.00 each | Progress: 0 / 10 (0%)",
                "  1: 1x Emerald | ---------------------- | Buyer: bob | Price: $5.00 each");
    }

    @Test
    void fulfilmentDeliversMatchingItemsInStacksPaysAndReturnsTheRest() {
        Host host = new Host(dir);
        // bob's order is 100 diamonds at $2, locking $200; alice's 94 diamonds fill hotbar slots 0
        // and 1 as 64 and 30, with the dirt in slot 2.
        host.run("join alice", "join bob", "op alice", "alice /balance give bob 1000", "bob /order create diamond 2 100",
                "alice give diamond 64", "alice give diamond 30", "alice give dirt 2");
        // click 0 picks the order; on the 27-slot fulfil screen slots 54 to 56 are alice's hotbar
        // slots 0 to 2, so both diamond stacks and the dirt go in.
        String out = host.run("alice /order", "alice click 0", "alice click 54", "alice click 0", "alice click 55",
                "alice click 1", "alice click 56", "alice click 2", "alice close", "alice inv", "bob /postbox", "alice /balance stats");
        // 94 diamonds at $2 pay $188; the dirt does not match and goes back to alice, and bob's
        // postbox gets the two stacks as they were given.
        assertHas(out, "[alice] screen \"Fulfill: 100x Diamond\" (27 slots)", "[alice] You fulfilled 94x Diamond for $188.00!",
                "[bob] [Order] alice sold you 94x Diamond (94/100)! Check /postbox.", "  0: 2x Dirt",
                "[bob] screen \"Your Postbox\" (54 slots)\n  0: 64x Diamond\n  1: 30x Diamond", "[alice]   Sell Box: $188.00");
        // Only 6 of the 100 remain, so of the 9 new diamonds in hotbar slot 1 (screen slot 55) 6
        // are taken and 3 come back.
        String rest = host.run("alice give diamond 9", "alice /order", "alice click 0", "alice click 55", "alice click 0",
                "alice close", "alice inv", "alice /order");
        // The order is fully filled, so it leaves the list and the count is 0.
        assertHas(rest, "[alice] screen \"Fulfill: 6x Diamond\"", "[alice] You fulfilled 6x Diamond for $12.00!",
                "[bob] [Order] Your order for 100x Diamond has been 100% fulfilled! Items in /postbox.", "  1: 3x Diamond",
                "Total orders: 0");
    }

    @Test
    void aCancelledOrderRefundsTheRestAndIsNoLongerFulfilled() {
        Host host = new Host(dir);
        // bob's whole $100 is locked in 10 emeralds at $10; alice puts 2 emeralds on the fulfil
        // screen but does not close it yet.
        host.run("join alice", "join bob", "op alice", "alice /balance give bob 100", "bob /order create emerald 10 10",
                "alice give emerald 2", "alice /order", "alice click 0", "alice click 54", "alice click 0");
        // bob cancels before alice closes, so he gets the full $100 back, and alice's closing
        // returns her emeralds unpaid.
        String out = host.run("bob /order", "bob click 0", "bob /balance", "alice close", "alice inv", "alice /balance");
        assertHas(out, "[bob] You cancelled your buy order. Refunded $100.00!", "[bob] Your balance: $100.00",
                "[alice] This order is no longer available or was already fulfilled.", "  0: 2x Emerald", "[alice] Your balance: $0.00");
    }

    @Test
    void theOrderMenuSearchesFiltersAndPages() {
        Host host = new Host(dir);
        host.run("join alice", "join bob", "op alice", "alice /balance give bob 1000", "alice /balance give alice 1000");
        // 46 orders from bob plus alice's one make 47, two pages of 45.
        for (int i = 0; i < 46; i++) {
            host.run("bob /order create diamond 1 1");
        }
        // /order bread shows only alice's order; in the full list the bottom-row clicks turn the
        // page, show only her own orders, and cycle the category four times.
        String out = host.run("alice /order create bread 1 1", "alice /order bread", "alice /order", "alice click 53", "alice click 45",
                "alice click 47", "alice click 48", "alice click 48", "alice click 48", "alice click 48");
        assertHas(out, "Current Page: 1 / 1 | Total orders: 1", "Current Page: 1 / 2 | Total orders: 47", "Current Page: 2 / 2",
                "Showing: Your Orders Only", "Category: Weapons & Armor", "Category: Food | Click to cycle category\n  49:");
    }
}
