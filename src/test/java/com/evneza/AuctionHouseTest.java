/*
 * Plays whole sessions through Host for the Sell Box, the listing and buying screens, private
 * listings and the postbox, then checks the printed lines. Each test starts a fresh Host on its
 * own temporary world folder, so balances, listings and inventories start empty. A command line is
 * a player name followed by what that player types or does. Screen slots past the container's own
 * size address the player's inventory, so on a 27-slot screen slot 54 is the first hotbar slot,
 * where give puts a new item.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12-15, 19 and 20: the Sell Box, the Auction House, private sales and the postbox. */
class AuctionHouseTest {
    /**
     * JUnit gives each test a new folder, so files saved by one test are not seen by the next.
     */
    @TempDir
    Path dir;

    @Test
    void theSellBoxSellsWhatItHoldsWhenItCloses() {
        Host host = new Host(dir);
        // Clicks 54 and 55 pick up the diamonds and bread from hotbar slots 0 and 1, clicks 0 and
        // 1 drop them into the box, and closing sells them.
        String out = host.run("join alice", "alice give diamond 5", "alice give bread 3", "alice /sell", "alice click 54",
                "alice click 0", "alice click 55", "alice click 1", "alice close", "alice /balance", "alice inv");
        // $126.05 is 5 diamonds at $25 plus 3 bread at $0.35: 125 + 1.05.
        assertHas(out, "[alice] screen \"Sell Box\" (27 slots)", "[alice] You sold 8 items for $126.05!",
                "[alice] Your balance: $126.05");
        // Nothing follows the inventory header, so the sold items have left the inventory.
        assertTrue(out.endsWith("[alice] inventory, main hand 0:"), out);
    }

    @Test
    void aPrivateListingIsSeenOnlyByItsBuyerAndSeller() {
        Host host = new Host(dir);
        // The first sell runs before alice holds anything, so it fails; the later ones try a zero
        // price, a listing for herself and finally a valid private listing for bob.
        String out = host.run("join alice", "join bob", "join carol", "alice /sell 50 bob", "alice give emerald 1",
                "alice /sell 0 bob", "alice /sell 50 alice", "alice /sell 50 bob", "carol /auction", "bob /auction", "alice /auction");
        // carol's screen prints slot 45 straight after its header, so slots 0 to 44, where
        // listings go, are empty for her.
        assertHas(out, "[alice] You must hold an item in your main hand to sell it!", "[alice] Price must be greater than 0!",
                "[alice] You cannot list a private auction for yourself!", "[bob] alice has listed an item privately for you",
                "[carol] screen \"Auction House\" (54 slots)\n  45:", "  0: 1x Emerald | ---------------------- | Seller: alice | Price: $50.00 | Click to buy",
                "  0: 1x Emerald | ---------------------- | Seller: alice | Price: $50.00 | [Your Listing]");
    }

    @Test
    void buyingFromTheAuctionHousePaysTheSellerAndGivesTheItem() {
        Host host = new Host(dir);
        // /ah and /bz open the same listing screen as /auction; bob's first click fails because he
        // has no money yet.
        String out = host.run("join alice", "join bob", "op alice", "alice give emerald 2", "alice /auction sell 1.5k",
                "bob /ah", "bob click 0", "alice /balance give bob 2k", "bob /bz", "bob click 0", "bob inv", "alice /balance",
                "bob /balance stats");
        // alice ends at exactly $1500, the sale price, so the 2k she gave bob as an op did not
        // come out of her own balance.
        assertHas(out, "[bob] You don't have enough money!", "[alice] bob bought your Emerald for $1500.00!",
                "[bob] You bought an item for $1500.00!", "[bob] inventory, main hand 0:\n  0: 2x Emerald",
                "[alice] Your balance: $1500.00", "[bob]   Auctions: $1500.00");
    }

    @Test
    void aListingBoughtOrCancelledMeanwhileIsNoLongerAvailable() {
        Host host = new Host(dir);
        // bob and carol both open the screen before either buys, so carol clicks a listing that
        // bob has already bought.
        String out = host.run("join alice", "join bob", "join carol", "op alice", "alice /balance give bob 100",
                "alice /balance give carol 100", "alice give emerald 1", "alice /auction sell 10", "bob /auction",
                "carol /auction", "bob click 0", "carol click 0", "carol /balance");
        // carol keeps her $100, so the failed purchase charged nothing.
        assertHas(out, "[bob] You bought an item for $10.00!", "[carol] This listing is no longer available.",
                "[carol] Your balance: $100.00");
    }

    @Test
    void ownListingsCancelToThePostboxAndTheButtonsFilterAndPage() {
        Host host = new Host(dir);
        host.run("join alice");
        // 46 iron listings plus the sword make 47, more than the 45 listing slots, so there are
        // two pages.
        for (int i = 0; i < 46; i++) {
            host.run("alice give iron_ingot 1", "alice /auction sell 5");
        }
        host.run("alice give diamond_sword 1", "alice /auction sell 99");
        // The clicks on bottom-row slots 45 to 53 page, filter and open alice's own listings; the
        // search screen then lists only the sword, and clicking alice's own listing cancels it.
        String out = host.run("alice /auction", "alice click 53", "alice click 45", "alice click 48", "alice click 47",
                "alice click 49", "alice /auction sword", "alice click 0", "alice /postbox");
        assertHas(out, "Current Page: 1 / 2 | Total listings: 47", "Current Page: 2 / 2", "Filter: Weapons & Armor",
                "[alice] screen \"My Listings\"", "[alice] To search, use: /auction <search terms>",
                "[alice] screen \"Auction House - sword\" (54 slots)\n  0: 1x Diamond Sword",
                "[alice] You cancelled the listing. The item was sent to your /postbox!",
                "[alice] screen \"Your Postbox\" (54 slots)\n  0: 1x Diamond Sword");
    }

    @Test
    void auctionSellTakesAmountFormsAndNeedsAnItemAndAPositivePrice() {
        Host host = new Host(dir);
        // The 1k listing takes the whole held stack of 4 ingots, so the following sell 5 finds an
        // empty hand.
        String out = host.run("join alice", "alice give iron_ingot 4", "alice /auction sell abc", "alice /auction sell 0",
                "alice /auction sell 1k", "alice /auction sell 5", "alice /auction");
        assertHas(out, "[alice] Invalid price format! Use numbers or 1k, 1m, 1b, 1t.", "[alice] Price must be greater than 0!",
                "[alice] Successfully listed item on the auction house for $1000.00",
                "[alice] You must hold an item in your main hand to sell it!", "  0: 4x Iron Ingot | ---------------------- | Seller: alice | Price: $1000.00");
    }

    @Test
    void postboxItemsAreClaimedOneByOneOrAllAtOnce() {
        Host host = new Host(dir);
        // Each click 0 cancels alice's first listing and the next one moves up to slot 0, so the
        // three reach the postbox as emerald, diamond, bread.
        host.run("join alice", "alice give emerald 1", "alice /auction sell 5", "alice give diamond 2", "alice /auction sell 5",
                "alice give bread 1", "alice /auction sell 5", "alice /auction", "alice click 0", "alice click 0", "alice click 0");
        // click 1 claims only the diamonds; claimall then takes the other 2, and the second
        // claimall finds the postbox empty.
        String out = host.run("alice /auction claim", "alice click 1", "alice /postbox claimall",
                "alice /auction claimall", "alice inv");
        // The diamonds were claimed first, so they land in inventory slot 0, ahead of the emerald
        // and the bread.
        assertHas(out, "[alice] screen \"Your Postbox\" (54 slots)\n  0: 1x Emerald\n  1: 2x Diamond\n  2: 1x Bread",
                "[alice] Claimed item from postbox!", "[alice] screen \"Your Postbox\" (54 slots)\n  0: 1x Emerald\n  1: 1x Bread",
                "[alice] Successfully claimed all 2 items from your /postbox!", "[alice] Your postbox is empty!",
                "  0: 2x Diamond\n  1: 1x Emerald\n  2: 1x Bread");
    }
}
