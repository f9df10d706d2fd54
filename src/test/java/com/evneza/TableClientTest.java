/*
 * Tests auction tables from the buyer's and the client's side: buying, a full inventory and an
 * offline owner, the rotating floating item, the price packet, client registration, tooltips and
 * the price entry screen. Most tests start from stockedTable, and price reads a slot's price
 * straight from the table's AuctionBlockEntity to check what packets and screens changed. Lines
 * without a player name, such as /balance give or /price set, run without any player.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evneza.block.ModBlocks;
import com.evneza.block.entity.AuctionBlockEntity;
import com.evneza.client.ItemTooltipHandler;
import com.evneza.network.ModNetworking;

import java.nio.file.Path;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 26 and 29-33: the client, table prices, buying from a table, the floating display. */
class TableClientTest {
    /**
     * Where stockedTable places the table; price and the packets address the same spot.
     */
    private static final class_2338 TABLE = new class_2338(0, 64, 0);

    @TempDir
    Path dir;

    /** alice's wooden table at 0 64 0: 3 diamonds at $1500, 2 emeralds at $40, 1 unpriced bread. */
    private static Host stockedTable(Path dir) {
        Host host = new Host(dir);
        // On the 9-slot table, slots 36 to 38 are alice's hotbar slots 0 to 2; right-clicking a
        // table slot opens the price screen, where 1.5k becomes $1500, and the bread gets no
        // price.
        host.run("join alice", "join bob", "alice give evneza:wooden_auction_table", "alice place 0 64 0", "alice give diamond 3",
                "alice give emerald 2", "alice give bread 1", "alice use 0 64 0", "alice click 36", "alice click 0", "alice click 37",
                "alice click 1", "alice click 38", "alice click 2", "alice rightclick 0", "alice type 1.5k", "alice press Confirm",
                "alice rightclick 1", "alice type 40", "alice press Confirm", "alice close");
        return host;
    }

    private static double price(Host host, int slot) {
        // Casts what method_8321 returns for TABLE to AuctionBlockEntity and reads the slot's
        // price; unpriced slots read 0.
        return ((AuctionBlockEntity) host.main.getServer().getOverworld().method_8321(TABLE)).getPrice(slot);
    }

    @Test
    void buyingFromATablePaysTheOwnerAndResetsThePrice() {
        Host host = stockedTable(dir);
        // bob first has no money; he is then given 100, enough for the $40 emeralds but not the
        // $1500 diamonds, and the bread in slot 2 has no price.
        String out = host.run("bob use 0 64 0", "bob click 1", "/balance give bob 100", "bob click 1", "bob click 2", "bob close",
                "bob inv", "alice /balance", "bob /balance stats", "alice use 0 64 0 sneak");
        assertHas(out, "[bob] You don't have enough money!", "[alice] bob bought your Emerald for $40.00!",
                "[bob] You bought an item for $40.00!", "[bob] This item does not have a price set yet!", "  0: 2x Emerald",
                "[alice] Your balance: $40.00", "[bob]   Auction Blocks: $40.00", "[alice] Today's Sales: 2 items | $40.00",
                "[alice] bob bought 2x Emerald for $40.00");
        // A sale clears the slot's price back to 0.
        assertEquals(0.0, price(host, 1));
        // bob's diamond sits in hotbar slot 1, slot 37 here; after he picks it up, a double click
        // on the now empty slot leaves it on the cursor.
        assertHas(host.run("bob give diamond 1", "bob use 0 64 0", "bob click 37", "bob click 37 double"),
                "[bob] slot 37: empty; cursor: 1x Diamond\n[bob] slot 37: empty; cursor: 1x Diamond");
    }

    @Test
    void aBuyerWithAFullInventoryGetsTheItemDroppedAndAnOfflineOwnerIsCreditedOnJoin() {
        Host host = stockedTable(dir);
        // 2304 dirt is 36 stacks of 64, filling every inventory slot, so the $1500 diamonds cannot
        // go into bob's inventory.
        String out = host.run("leave alice", "/balance give bob 2000", "bob give dirt 2304", "bob use 0 64 0", "bob click 0",
                "entities", "join alice");
        // The diamonds drop as an item above the table, and alice's $1500 is reported when she
        // rejoins.
        assertHas(out, "[bob] You bought an item for $1500.00!", "[server] 1 item entities\n  item at 0.50 65.30 0.50: 3x Diamond",
                "[alice] Welcome back! Your Bazaar Tables / Auctions earned $1500.00 while you were offline!");
    }

    @Test
    void aStockedPricedTableShowsItsItemsInTurnAsAFloatingItem() {
        Host host = stockedTable(dir);
        // No item shows after 59 ticks; on the 60th the first priced slot, the diamonds, appears.
        String first = host.run("tick 59", "entities", "tick", "entities");
        assertHas(first, "[server] 0 item entities", "  item at 0.50 65.25 0.50: 3x Diamond (cannot be picked up)");
        // 60 ticks later the next priced item, the emeralds, is shown, and bob cannot pick it up.
        assertHas(host.run("tick 60", "entities", "bob pickup"), "  item at 0.50 65.25 0.50: 2x Emerald (cannot be picked up)");
        // alice moves the diamonds and emeralds to hotbar slots 4 and 5, leaving only the unpriced
        // bread, so nothing is shown.
        String emptied = host.run("alice use 0 64 0", "alice click 0", "alice click 40", "alice click 1", "alice click 41",
                "alice close", "tick 60", "entities");
        assertHas(emptied, "[server] 0 item entities");
        // Putting the diamonds back at $5 brings the display back.
        host.run("alice use 0 64 0", "alice click 40", "alice click 0", "alice rightclick 0", "alice type 5", "alice press Confirm",
                "alice close", "tick 60");
        // Breaking the table removes the display and leaves only the dropped table item.
        assertHas(host.run("entities", "alice break 0 64 0", "entities"), "65.25 0.50: 3x Diamond (cannot be picked up)",
                "[server] 1 item entities\n  item at 0.50 64.50 0.50: 1x Wooden Auction Table");
    }

    @Test
    void onlyTheOwnerSetsAFiniteNonNegativePriceThroughThePacket() {
        Host host = stockedTable(dir);
        // sendSetPrice sends as class_310.current, so switching it switches the sender; bob is not
        // the owner.
        class_310.current = host.client("bob");
        ModNetworking.sendSetPrice(TABLE, 2, 5);
        class_310.current = host.client("alice");
        // NaN, a negative and an infinite price are refused, so slot 2 keeps 0 until the valid 7.
        ModNetworking.sendSetPrice(TABLE, 2, Double.NaN);
        ModNetworking.sendSetPrice(TABLE, 2, -1);
        ModNetworking.sendSetPrice(TABLE, 2, Double.POSITIVE_INFINITY);
        assertEquals(0.0, price(host, 2));
        ModNetworking.sendSetPrice(TABLE, 2, 7);
        assertEquals(7.0, price(host, 2));
    }

    @Test
    void theClientStartRegistersRenderLayersTheTableScreenPricesAndTooltips() {
        // Each of the six table blocks must be mapped to the layer that class_1921.method_23581
        // returns.
        for (class_2248 table : new class_2248[] {ModBlocks.WOODEN_AUCTION_TABLE, ModBlocks.IRON_AUCTION_TABLE, ModBlocks.GOLDEN_AUCTION_TABLE,
                ModBlocks.DIAMOND_AUCTION_TABLE, ModBlocks.OBSIDIAN_AUCTION_TABLE, ModBlocks.NETHERITE_AUCTION_TABLE}) {
            assertSame(class_1921.method_23581(), BlockRenderLayerMap.LAYERS.get(table));
        }
        Host host = new Host(dir);
        // The netherite table has 54 slots, so slot 81 is alice's first hotbar slot, holding the 5
        // emeralds at $2 each.
        String out = host.run("join alice", "alice give evneza:netherite_auction_table", "alice place 0 64 0", "alice use 0 64 0",
                "alice give emerald 5", "alice tooltip 81");
        assertHas(out, "[alice] client screen AuctionBlockScreen \"Bazaar Stand\"", "[alice] tooltip: Emerald | ~ $ 10");
        assertEquals(9, ((class_465<?>) host.client("alice").currentScreen).y);
    }

    @Test
    void tooltipsShowTheStackTotalFromTheSyncedPrices() {
        Host host = new Host(dir);
        // bob's tooltips follow each new price without him reopening anything; slot 2 is empty.
        String out = host.run("join bob", "bob give emerald 2", "bob tooltip 0", "/price set emerald 2000", "bob tooltip 0",
                "bob give bread 3", "bob tooltip 1", "/price set bread 0.5", "bob tooltip 1", "bob tooltip 2");
        // 2 emeralds are $4, then 2 x $2000 = 4K; 3 bread at $0.35 are $1.05, then 3 x $0.50 =
        // $1.50.
        assertHas(out, "[bob] tooltip: Emerald | ~ $ 4", "[bob] tooltip: Emerald | ~ $ 4K", "[bob] tooltip: Bread | ~ $ 1.05",
                "[bob] tooltip: Bread | ~ $ 1.50", "[bob] tooltip: none");
    }

    @Test
    void pricesAreShortenedWithKMBAndT() {
        // Under 1000 the value keeps two decimals, or none when whole; from 1000 up it is scaled
        // down with a K, M, B or T and at most one decimal, dropping a trailing .0.
        assertEquals("0.35", ItemTooltipHandler.formatPrice(0.35));
        assertEquals("75", ItemTooltipHandler.formatPrice(75));
        assertEquals("1.5K", ItemTooltipHandler.formatPrice(1500));
        assertEquals("4K", ItemTooltipHandler.formatPrice(4000));
        assertEquals("250K", ItemTooltipHandler.formatPrice(250_000));
        assertEquals("2.3M", ItemTooltipHandler.formatPrice(2_300_000));
        assertEquals("1B", ItemTooltipHandler.formatPrice(1_000_000_000));
        assertEquals("1T", ItemTooltipHandler.formatPrice(1e12));
    }

    @Test
    void theOwnerSetsPricesOnTheTableScreenAndOthersSeeThem() {
        Host host = stockedTable(dir);
        // Cancel and Esc both close the screen without changing the $40 price; a right click on
        // empty slot 5 opens no screen, so only three open.
        String owner = host.run("alice use 0 64 0", "alice tooltip 0", "alice rightclick 1", "alice type 99", "alice press Cancel",
                "alice rightclick 1", "alice type 99", "alice esc", "alice rightclick 2", "alice press Cancel", "alice rightclick 5");
        assertHas(owner, "[alice] tooltip: Diamond | ~ $ 75 | ---------------------- | Seller: alice | Price: $1500.00 | [Your Listing] | "
                + "Right-Click to change price | Left-Click to take back", "[alice] client screen SetPriceScreen \"Set Price\"");
        assertEquals(3, owner.split("client screen SetPriceScreen").length - 1, owner);
        assertEquals(40.0, price(host, 1));
        assertEquals(0.0, price(host, 2));
        // bob sees the price as a buyer, and his right click on slot 0 leaves it unchanged.
        assertHas(host.run("bob use 0 64 0", "bob tooltip 1", "bob rightclick 0"),
                "[bob] tooltip: Emerald | ~ $ 4 | ---------------------- | Seller: alice | Price: $40.00 | Click to buy");
        assertEquals(1500.0, price(host, 0));
    }
}
