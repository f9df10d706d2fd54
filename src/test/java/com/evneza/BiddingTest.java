/*
 * Runs bidding auctions through Host: listing with startbid, placing and outbidding bids,
 * cancelling, ending with and without bids, and timed warnings. No test waits for real time:
 * endsIn moves the auction's end time, and a tick line then lets the host act on it.
 */
package com.evneza;

import static com.evneza.Host.assertHas;
import static com.evneza.Host.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 16-18: bidding auctions. */
class BiddingTest {
    @TempDir
    Path dir;

    /**
     * Moves the end of the first auction in the AuctionManager list to millis from now; a negative
     * value makes it already over. Each test that calls it lists only one bidding auction, which
     * is then the one at index 0.
     */
    private static void endsIn(long millis) {
        AuctionManager.getAuctions().get(0).bidEndTime = System.currentTimeMillis() + millis;
    }

    @Test
    void startbidListsForFiveMinutesOrTheGivenSecondsOfAtLeastTen() {
        Host host = new Host(dir);
        // The first startbid fails with an empty hand, 5 seconds is below the minimum of 10, the
        // plain 100 lists for the default five minutes, and the bread goes up at 1k for 60
        // seconds.
        String out = host.run("join alice", "join bob", "alice /auction startbid 100", "alice give emerald 1",
                "alice /auction startbid 100 5", "alice /auction startbid 0", "alice /auction startbid 100", "alice give bread 1",
                "alice /auction startbid 1k 60", "bob /bid");
        // Time Left: 4:5 and 0:5 match the start of countdowns just under five minutes and just
        // under one minute.
        assertHas(out, "[alice] You must hold an item in your main hand to list it!", "[alice] Integer must not be less than 10, found 5",
                "[alice] Price must be greater than 0!", "[alice] Successfully listed item for bidding starting at $100.00 for 5 minutes!",
                "[alice] Successfully listed item for bidding starting at $1000.00 for 60 seconds!", "Time Left: 4:5", "Time Left: 0:5");
    }

    @Test
    void bidsMustBeatTheMinimumRefundTheOutbidAndExtendTheLastSeconds() {
        Host host = new Host(dir);
        // dave bids before selecting an auction, then selects the sword through /bid sword and its
        // first slot; 50 is under the $100 start and 600 is over his $500.
        String out = host.run("join alice", "join dave", "join carol", "op alice", "alice /balance give dave 500",
                "alice /balance give carol 500", "alice give diamond_sword 1", "alice /auction startbid 100 60", "dave /bid 120",
                "dave /bid sword", "dave click 0", "dave /bid 50", "dave /bid 600", "dave /bid 150", "carol /bid", "carol click 0",
                "carol /bid 150", "carol /bid 200", "dave /balance");
        // Once dave leads at $150 the minimum is $150.01, one cent more; carol's $200 refunds dave
        // in full, back to $500, and his rebid offer is again one cent over.
        assertHas(out, "[dave] You haven't selected an auction to bid on!", "[dave] screen \"Bidding Marketplace\"",
                "[dave] Selected Diamond Sword to bid on!", "[dave] Your bid must be at least $100.00", "[dave] You do not have enough money!",
                "[dave] Successfully placed bid of $150.00 on Diamond Sword!", "[alice] Player dave bid $150.00 on your auction!",
                "Highest Bid: $150.00 | Bidder: dave", "[carol] Your bid must be at least $150.01",
                "[dave] You have been outbid on Diamond Sword! Refunded $150.00 [REBID $200.01]", "[dave] Your balance: $500.00");
        // With a minute left, these bids come too early for sniper protection.
        assertLacks(out, "Sniper Protection");
        // 20 seconds left puts the next bid inside the window that extends the auction by 30
        // seconds.
        endsIn(20_000);
        assertHas(host.run("dave /bid 250"), "[dave] [Sniper Protection] Auction extended by 30 seconds!",
                "[alice] [Sniper Protection] Your auction for Diamond Sword was extended by 30 seconds!");
    }

    @Test
    void theSellerCancelsTheirAuctionAndTheTopBidderIsRefunded() {
        Host host = new Host(dir);
        // alice's click on her own auction cancels it, refunding bob's $120 and sending the bow to
        // her postbox, so bob's later bid fails.
        String out = host.run("join alice", "join bob", "op alice", "alice /balance give bob 500", "alice give bow 1",
                "alice /auction startbid 100 60", "bob /bid", "bob click 0", "bob /bid 120", "alice /bid", "alice click 0",
                "bob /balance", "alice /postbox", "bob /bid 130");
        assertHas(out, "[bob] The bidding auction for Bow was cancelled by the seller. Refunded $120.00",
                "[alice] Bidding auction cancelled! Item sent to your /postbox.", "[bob] Your balance: $500.00",
                "  0: 1x Bow", "[bob] This bidding auction is no longer active!");
    }

    @Test
    void anEndedAuctionGoesToTheWinnerAndPaysTheSeller() {
        Host host = new Host(dir);
        host.run("join alice", "join bob", "op alice", "alice /balance give bob 500", "alice give diamond_sword 1",
                "alice /auction startbid 100 60", "bob /bid", "bob click 0", "bob /bid 150");
        // Already past its end, the auction is settled on the next tick.
        endsIn(-1);
        // alice started at $0, so her $150 is exactly the winning bid, and the ended auction takes
        // no more bids.
        String out = host.run("tick", "bob /postbox", "alice /balance", "bob /balance stats", "bob /bid 200");
        assertHas(out, "[bob] You won the bidding for Diamond Sword for $150.00! Claim it in your /postbox.",
                "[alice] Your auction for Diamond Sword was won by bob for $150.00!", "[bob] screen \"Your Postbox\" (54 slots)\n  0: 1x Diamond Sword",
                "[alice] Your balance: $150.00", "[bob]   Auctions: $150.00", "[bob] This bidding auction is no longer active!");
    }

    @Test
    void anAuctionWithNoBidsReturnsToTheSeller() {
        Host host = new Host(dir);
        host.run("join alice", "alice give emerald 3", "alice /auction startbid 100 60");
        endsIn(-1);
        assertHas(host.run("tick", "alice /postbox"), "[alice] Your auction for Emerald ended with no bids. The item has been returned to your /postbox.",
                "  0: 3x Emerald");
    }

    @Test
    void sellerAndTopBidderAreWarnedAtFiveMinutesOneMinuteAndTenSeconds() {
        Host host = new Host(dir);
        // A 600-second auction with bob as top bidder, so both the seller and the bidder get
        // warnings.
        host.run("join alice", "join bob", "op alice", "alice /balance give bob 500", "alice give emerald 1",
                "alice /auction startbid 100 600", "bob /bid", "bob click 0", "bob /bid 100");
        // 200.5 seconds left is under the five-minute mark, so a tick sends the five-minute
        // warning to both.
        endsIn(200_500);
        assertHas(host.run("tick", "tick"), "[alice] [Warning] The auction for Emerald is expiring in 5 minutes!",
                "[bob] [Warning] The auction for Emerald is expiring in 5 minutes!");
        // 45.5 seconds left is under one minute, and the warning gives the seconds left.
        endsIn(45_500);
        assertHas(host.run("tick"), "[bob] [Warning] The auction for Emerald is expiring in 45 seconds!");
        // 5.5 seconds left is under ten seconds.
        endsIn(5_500);
        String out = host.run("tick", "tick");
        assertHas(out, "[alice] [Warning] The auction for Emerald is expiring in 10 seconds!");
        // Two ticks yield exactly two ten-second warnings, the seller's and the bidder's, so the
        // warning is not sent again on the second tick.
        assertEquals(2, out.split("10 seconds").length - 1, out);
    }
}
