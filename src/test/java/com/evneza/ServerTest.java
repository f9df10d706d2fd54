package com.evneza;

import static com.evneza.Host.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 2: start and stop, join, and the mod's data files. */
class ServerTest {
    @Test
    void twoPlayersPayEachOtherThroughTheConsoleHost(@TempDir Path dir) {
        String out = new Host(dir).run("join alice", "join bob", "op alice", "alice /balance give bob 1.5k", "bob /balance",
                "bob /pay alice 100", "alice /balance");
        assertHas(out, "[bob] You received $1500.00 from an administrator!", "[bob] Your balance: $1500.00",
                "[bob] You paid $100.00 to alice!", "[alice] You received $100.00 from bob!", "[alice] Your balance: $100.00");
    }

    @Test
    void aRestartKeepsBalancesListingsOrdersBountiesAndMail(@TempDir Path dir) throws Exception {
        // 1000 minus the order's 5 × 2 = 10 minus the bounty's 10 leaves 980. Clicking slot 1
        // cancels the iron listing into the postbox, and "stop" saves.
        new Host(dir).run("join alice", "join bob", "op alice", "alice /balance give alice 1000", "alice give emerald 2",
                "alice /auction sell 30", "alice give iron_ingot 1", "alice /auction sell 7", "alice /auction", "alice click 1",
                "alice close", "alice /order create diamond 5 2", "alice /bounty bob 10", "stop");
        // A new host on the same folder must load everything the first host saved.
        String out = new Host(dir).run("join alice", "join bob", "alice /balance", "alice /auction", "alice /order",
                "alice /bounty list", "alice /postbox");
        assertHas(out, "[alice] Your balance: $980.00", "0: 2x Emerald | ---------------------- | Seller: alice | Price: $30.00",
                "0: 1x Diamond | ---------------------- | Buyer: alice | Price: $5.00 each", "[alice] bob: $10.00",
                "screen \"Your Postbox\" (54 slots)\n  0: 1x Iron Ingot");

        JsonObject prices = JsonParser.parseString(Files.readString(dir.resolve("shop_mod/prices.json"))).getAsJsonObject()
                .getAsJsonObject("itemPrices");
        assertEquals(25.0, prices.get("minecraft:diamond").getAsDouble());
        // Default prices are written for the mod's own tables as well.
        assertEquals(0.1, prices.get("evneza:netherite_auction_table").getAsDouble());
    }

    @Test
    void oldFlatPricesAreMigratedAndUnreadableDataFilesAreSetAsideNotWrittenOver(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("old/shop_mod"));
        // A bare item-to-price map, without "itemPrices", must still be read as prices.
        Files.writeString(dir.resolve("old/shop_mod/prices.json"), "{\"minecraft:diamond\": 30.0}");
        assertHas(new Host(dir.resolve("old")).run("join alice", "alice give diamond 1", "alice /price"), "[alice] Single item: $30.00");

        Path data = Files.createDirectories(dir.resolve("cut/shop_mod"));
        String[] files = {"economy.json", "prices.json", "auctions.dat", "orders.dat", "bounties.json", "postbox.dat",
                "offline_earnings.json"};
        for (String name : files) {
            // Each data file is cut off mid-JSON. After "stop", each must be kept unchanged under
            // ".broken" rather than written over.
            Files.writeString(data.resolve(name), "{\"cut");
        }
        new Host(dir.resolve("cut")).run("stop");
        for (String name : files) {
            assertEquals("{\"cut", Files.readString(data.resolve(name + ".broken")), name);
        }
    }

    @Test
    void joiningGetsPricesAndWhatAuctionsEarnedOffline(@TempDir Path dir) {
        Host host = new Host(dir);
        host.run("join alice", "join bob", "op alice", "alice give emerald 1", "alice /auction startbid 40 10",
                "alice /balance give bob 100", "bob /bid", "bob click 0", "bob /bid 40", "leave alice");
        // The auction ends while alice is offline. Her $40 is held and paid on her next join, and
        // the tooltip shows that prices reach her on join: 2 × 25 = 50.
        AuctionManager.getAuctions().get(0).bidEndTime = System.currentTimeMillis() - 1;
        host.run("tick", "stop");
        String out = new Host(dir).run("join alice", "alice give diamond 2", "alice tooltip 0", "alice /balance");
        assertHas(out, "[alice] Welcome back! Your Bazaar Tables / Auctions earned $40.00 while you were offline!",
                "[alice] tooltip: Diamond | ~ $ 50", "[alice] Your balance: $40.00");
    }
}
