/*
 * Covers shop help, item prices and their fallback, balances, stats, the top list and payments,
 * mostly by running Host sessions and once by calling parseAmount directly. The prices seen here
 * are diamond $25 and iron ingot $1 unless a test sets them, and only ops may set prices or give
 * and set balances.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static com.evneza.Host.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3-11: help, prices, balances and payments. */
class MoneyCommandsTest {
    @TempDir
    Path dir;

    @Test
    void shopHelpShowsTheOpLinesOnlyToOps() {
        Host host = new Host(dir);
        host.run("join alice", "join bob", "op alice");
        // alice is an op, so her help includes the lines marked (OP).
        assertHas(host.run("alice /shop"), "[alice] /price set <item> <price> - Sets global item price (OP)",
                "[alice] /balance give <player> <amount> - Gives money to a player (OP)");
        String bob = host.run("bob /shop help");
        assertHas(bob, "[bob] --- Shop Mod Help ---", "[bob] /bounty list - List all active bounties");
        // bob is no op and sees no line marked (OP).
        assertLacks(bob, "(OP)");
    }

    @Test
    void priceShowsTheHeldItemsPricesAndTheCheapestAuction() {
        Host host = new Host(dir);
        String out = host.run("join alice", "alice /price", "alice give iron_ingot 4", "alice /auction sell 10",
                "alice give diamond 10", "alice give iron_ingot 3", "alice hand 1", "alice /price");
        // At $1 each the 3 held ingots are $3 and a stack of 64 is $64.
        assertHas(out, "[alice] You must hold an item to check its price!", "[alice] --- Price Info for Iron Ingot ---",
                "[alice] Single item: $1.00", "[alice] In hand (3): $3.00", "[alice] Full stack (64): $64.00",
                "[alice] All in inventory (3): $3.00", "[alice] Cheapest Auction (unit price): $2.50");
    }

    @Test
    void priceSetIsForOpsAndIsSavedAndSynced() throws Exception {
        Host host = new Host(dir);
        // bob is no op, so his price set is refused as a bad argument, and he sees alice's $30,
        // also in the tooltip for his 2 diamonds: $60.
        String out = host.run("join alice", "join bob", "op alice", "alice /price set diamond 30", "bob /price set diamond 1",
                "bob give diamond 2", "bob /price", "bob tooltip 0");
        assertHas(out, "[alice] Set single item price of Diamond to $30.0", "[bob] Incorrect argument for command",
                "[bob] Single item: $30.00", "[bob] tooltip: Diamond | ~ $ 60");
        // The price is saved under the item's id in shop_mod/prices.json inside the world folder.
        assertHas(Files.readString(dir.resolve("shop_mod/prices.json")), "\"minecraft:diamond\": 30.0");
    }

    @Test
    void priceNotsetIsTheFallbackForItemsWithoutAPrice() {
        Host host = new Host(dir);
        // A price of 0 leaves dirt without a price, so it uses the $2 fallback, while diamond
        // keeps its own $25.
        String out = host.run("join alice", "op alice", "alice /price set dirt 0", "alice /price notset 2", "alice give dirt 1",
                "alice /price", "alice give diamond 1", "alice hand 1", "alice /price");
        assertHas(out, "[alice] Set fallback price for items with no price set to $2.00", "[alice] --- Price Info for Dirt ---\n[alice] Single item: $2.00",
                "[alice] --- Price Info for Diamond ---\n[alice] Single item: $25.00");
    }

    @Test
    void balanceAndStatsShowOwnMoneyAndEarnings() {
        Host host = new Host(dir);
        // Two diamonds sold through the Sell Box at $25 make $50, counted under Sell Box in the
        // stats.
        String out = host.run("join alice", "alice /balance", "alice give diamond 2", "alice /sell", "alice click 54",
                "alice click 0", "alice close", "alice /balance", "alice /balance stats");
        assertHas(out, "[alice] Your balance: $0.00", "[alice] Your balance: $50.00", "[alice] --- Financial Stats ---",
                "[alice]   Sell Box: $50.00", "[alice]   Auction Blocks: $0.00");
    }

    @Test
    void balanceGiveAndSetTakeAmountFormsAndOnlyOps() {
        Host host = new Host(dir);
        // 1.5k and $2m give bob 1500 and 2,000,000, $2,001,500 in all; abc is refused, 1t sets
        // alice to 10^12, and bob's own give fails because he is no op.
        String out = host.run("join alice", "join bob", "op alice", "alice /balance give bob 1.5k", "alice /balance give bob $2m",
                "alice /balance give bob abc", "alice /balance set alice 1t", "bob /balance give bob 5", "bob /balance", "alice /balance");
        assertHas(out, "[bob] You received $1500.00 from an administrator!", "[bob] You received $2000000.00 from an administrator!",
                "[alice] Invalid amount! Use numbers or 1k, 1m, 1b, 1t.", "[alice] Your balance has been set to $1000000000000.00",
                "[bob] Incorrect argument for command", "[bob] Your balance: $2001500.00", "[alice] Your balance: $1000000000000.00");
    }

    @Test
    void amountsTakeSuffixesAndADollarSignAndRefuseTheRest() {
        // Spaces are trimmed, suffixes work in upper case and a leading $ is allowed.
        assertEquals(250, EconomyManager.parseAmount(" 250 "));
        assertEquals(1500, EconomyManager.parseAmount("1.5k"));
        assertEquals(2_000_000, EconomyManager.parseAmount("2M"));
        assertEquals(3_000_000_000.0, EconomyManager.parseAmount("$3b"));
        assertEquals(1e12, EconomyManager.parseAmount("1t"));
        // An empty string, a bare suffix, a negative number, nan and an unknown suffix are all
        // refused with IllegalArgumentException.
        for (String bad : new String[] {"abc", "", "k", "-5", "nan", "1x"}) {
            assertThrows(IllegalArgumentException.class, () -> EconomyManager.parseAmount(bad), bad);
        }
    }

    @Test
    void balanceListShowsTheTopBalancesAndOwnRank() {
        Host host = new Host(dir);
        // alice leaves before the list is asked for, yet she still heads it, so the list is not
        // limited to online players.
        String out = host.run("join alice", "join bob", "join carol", "op alice", "alice /balance set alice 2m",
                "alice /balance set bob 1400", "leave alice", "carol /balance list");
        // carol, at $0.00, is Unranked, while bob is #2.
        assertHas(out, "[carol] 1. alice: $2000000.00\n[carol] 2. bob: $1400.00", "[carol] Your rank: Unranked (carol: $0.00)");
        assertHas(host.run("bob /balance list"), "[bob] Your rank: #2 (bob: $1400.00)");
    }

    @Test
    void payMovesMoneyButNotToYourselfOrBeyondTheBalance() {
        Host host = new Host(dir);
        // bob gets 150, pays 100 and keeps 50; paying himself, more than he has or 0 all fail, 0
        // because the amount argument's minimum is 0.01.
        String out = host.run("join alice", "join bob", "op alice", "alice /balance give bob 150", "bob /pay alice 100",
                "bob /pay bob 5", "bob /pay alice 99999", "bob /pay alice 0", "bob /balance", "alice /balance");
        assertHas(out, "[bob] You paid $100.00 to alice!", "[alice] You received $100.00 from bob!", "[bob] You cannot pay yourself!",
                "[bob] You do not have enough money!", "[bob] Double must not be less than 0.01", "[bob] Your balance: $50.00",
                "[alice] Your balance: $100.00");
    }
}
