/*
 * Keeps the server's auction listings in one static in-memory list, reads it from an NBT file
 * under the world's shop_mod folder and writes it back there. It also settles timed bidding
 * listings. Each add or remove that changes the list rewrites the whole file, and until load has
 * run the list stays empty. Each tick call sends countdown warnings to the seller and top bidder
 * of every bidding listing. Once a listing's end time passes, tick mails the item to the winner
 * and credits the seller, or returns the item to the seller, then drops the listing and saves.
 */
package com.evneza;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class AuctionManager {
    /**
     * load and save both go through this path, so they always read and write the same file.
     */
    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/auctions.dat").toFile();
    }
    
    /**
     * One listing: fixed-price when isBidding is false, or a timed bid listing, with price holding
     * the asking or starting price.
     */
    public static class AuctionItem {
        public UUID auctionId;
        public UUID seller;
        public class_1799 stack;
        public double price;
        public UUID targetPlayer; // null means public
        
        // Bidding fields
        public boolean isBidding;
        /**
         * highestBid stays 0 and highestBidder null until a bid is recorded; tick treats a null
         * bidder as a listing with no bids.
         */
        public double highestBid;
        public UUID highestBidder;
        /**
         * Epoch milliseconds compared against System.currentTimeMillis; left at 0 for fixed-price
         * listings.
         */
        public long bidEndTime;
        
        // Expiration warnings (transient)
        public transient boolean warned5Min = false;
        public transient boolean warned1Min = false;
        public transient boolean warned10Sec = false;
        
        /**
         * Builds a fixed-price listing by delegating with bidding off, no bid and no end time.
         */
        public AuctionItem(UUID auctionId, UUID seller, class_1799 stack, double price, UUID targetPlayer) {
            this(auctionId, seller, stack, price, targetPlayer, false, 0, null, 0);
        }

        public AuctionItem(UUID auctionId, UUID seller, class_1799 stack, double price, UUID targetPlayer, boolean isBidding, double highestBid, UUID highestBidder, long bidEndTime) {
            this.auctionId = auctionId;
            this.seller = seller;
            this.stack = stack;
            this.price = price;
            this.targetPlayer = targetPlayer;
            this.isBidding = isBidding;
            this.highestBid = highestBid;
            this.highestBidder = highestBidder;
            this.bidEndTime = bidEndTime;
            
            // Thresholds already passed are marked as warned, so that from 45 seconds left, tick
            // only sends the 10-second warning; this also applies to new listings, so a 30-second
            // auction starts with its 1-minute and 5-minute flags set.
            if (isBidding && bidEndTime > 0) {
                // Integer division truncates, so 1,999 ms left counts as 1 second.
                long timeLeftSec = (bidEndTime - System.currentTimeMillis()) / 1000;
                if (timeLeftSec <= 10) {
                    this.warned10Sec = true;
                    this.warned1Min = true;
                    this.warned5Min = true;
                } else if (timeLeftSec <= 60) {
                    this.warned1Min = true;
                    this.warned5Min = true;
                } else if (timeLeftSec <= 300) {
                    this.warned5Min = true;
                }
            }
        }
    }

    /**
     * Maps a player's UUID to an auction id, held only in memory; load and save never touch it and
     * nothing here removes entries.
     */
    private static final Map<UUID, UUID> selectedBids = new HashMap<>();
    /**
     * The one list every method reads and changes, a plain ArrayList with no locking.
     */
    private static final List<AuctionItem> auctions = new ArrayList<>();

    /**
     * Clearing first keeps a second load from duplicating listings; a missing file leaves the list
     * empty.
     */
    public static void load(MinecraftServer server) {
        auctions.clear();
        File file = getFile(server);
        if (!file.exists()) return;

        try {
            class_2487 nbt = class_2507.method_30613(file);
            class_2499 list = nbt.method_10554("Auctions", 10); // 10 means CompoundTag
            for (int i = 0; i < list.size(); i++) {
                class_2487 entry = list.method_10602(i);
                UUID auctionId = entry.method_25926("AuctionId");
                UUID seller = entry.method_25926("Seller");
                double price = entry.method_10574("Price");
                // Optional keys fall back to the values a public fixed-price listing has, so
                // entries without bidding keys still load.
                UUID targetPlayer = entry.method_10545("TargetPlayer") ? entry.method_25926("TargetPlayer") : null;
                
                boolean isBidding = entry.method_10545("IsBidding") && entry.method_10577("IsBidding");
                double highestBid = entry.method_10545("HighestBid") ? entry.method_10574("HighestBid") : 0.0;
                UUID highestBidder = entry.method_10545("HighestBidder") ? entry.method_25926("HighestBidder") : null;
                long bidEndTime = entry.method_10545("BidEndTime") ? entry.method_10537("BidEndTime") : 0L;

                class_2487 itemNbt = entry.method_10562("Item");
                class_1799 stack = class_1799.method_7915(itemNbt);
                // Entries whose stack fails the method_7960 check are skipped, so they vanish from
                // the file at the next save.
                if (!stack.method_7960()) {
                    auctions.add(new AuctionItem(auctionId, seller, stack, price, targetPlayer, isBidding, highestBid, highestBidder, bidEndTime));
                }
            }
        } catch (Exception e) {
            // Listings read before the failing entry stay in the list.
            EvneZa.LOGGER.error("Failed to load auctions", e);
            file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
        }
    }

    /**
     * Rebuilds the whole file from the list on every call; a failure is only logged and leaves the
     * in-memory list as it was.
     */
    public static void save(MinecraftServer server) {
        try {
            File file = getFile(server);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            class_2487 nbt = new class_2487();
            class_2499 list = new class_2499();
            for (AuctionItem auction : auctions) {
                class_2487 entry = new class_2487();
                entry.method_25927("AuctionId", auction.auctionId);
                entry.method_25927("Seller", auction.seller);
                entry.method_10549("Price", auction.price);
                // Written only when set, matching load, which turns an absent key back into null.
                if (auction.targetPlayer != null) {
                    entry.method_25927("TargetPlayer", auction.targetPlayer);
                }
                entry.method_10556("IsBidding", auction.isBidding);
                entry.method_10549("HighestBid", auction.highestBid);
                if (auction.highestBidder != null) {
                    entry.method_25927("HighestBidder", auction.highestBidder);
                }
                entry.method_10544("BidEndTime", auction.bidEndTime);
                
                class_2520 itemNbt = auction.stack.method_7953(new class_2487());
                entry.method_10566("Item", itemNbt);
                list.add(entry);
            }
            nbt.method_10566("Auctions", list);
            class_2507.method_30614(nbt, file);
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to save auctions", e);
        }
    }

    public static void addAuction(MinecraftServer server, UUID seller, class_1799 stack, double price, UUID targetPlayer) {
        // A new listing gets a random id and only fixed-price fields, then the whole list is
        // saved.
        auctions.add(new AuctionItem(UUID.randomUUID(), seller, stack.method_7972(), price, targetPlayer, false, 0, null, 0));
        save(server);
    }
    
    public static void addBiddingAuction(MinecraftServer server, UUID seller, class_1799 stack, double startingPrice, int durationSeconds) {
        // The 1000L keeps the multiplication in long; in int arithmetic, durations above about
        // 2,147,483 seconds would overflow.
        long endTime = System.currentTimeMillis() + (durationSeconds * 1000L);
        // The starting price goes into price while highestBid starts at 0 and targetPlayer is
        // null, so bid listings are always public.
        auctions.add(new AuctionItem(UUID.randomUUID(), seller, stack.method_7972(), startingPrice, null, true, 0, null, endTime));
        save(server);
    }

    public static boolean removeAuction(MinecraftServer server, UUID auctionId) {
        // Drops every listing with this id; the file is rewritten only when something matched.
        boolean removed = auctions.removeIf(a -> a.auctionId.equals(auctionId));
        if (removed) save(server);
        return removed;
    }

    public static List<AuctionItem> getAuctions() {
        // Returns the live list, so caller changes take effect at once but reach disk only at the
        // next save.
        return auctions;
    }

    /**
     * Linear scan; returns null when no listing has the id.
     */
    public static AuctionItem getAuction(UUID auctionId) {
        for (AuctionItem item : auctions) {
            if (item.auctionId.equals(auctionId)) return item;
        }
        return null;
    }

    public static UUID getSelectedBid(UUID playerUuid) {
        return selectedBids.get(playerUuid);
    }

    public static void setSelectedBid(UUID playerUuid, UUID auctionId) {
        selectedBids.put(playerUuid, auctionId);
    }

    /**
     * Ended listings are collected in toRemove and removed after the loop, because removing from
     * auctions inside the for-each would throw ConcurrentModificationException.
     */
    public static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        boolean changed = false;
        
        List<AuctionItem> toRemove = new ArrayList<>();
        for (AuctionItem auction : auctions) {
            if (auction.isBidding) {
                // Fixed-price listings never reach this check; a bidding listing ends once now
                // reaches bidEndTime.
                if (now >= auction.bidEndTime) {
                    toRemove.add(auction);
                    changed = true;
                    
                    String itemName = auction.stack.method_7964().getString();
                    if (auction.highestBidder != null) {
                        // With a winner, the item is mailed to the bidder, the seller's balance is
                        // credited with the top bid, and both players' stats are updated.
                        PostboxManager.addMail(server, auction.highestBidder, auction.stack);
                        EconomyManager.addBalance(auction.seller, auction.highestBid);
                        StatsManager.addSpentAuction(auction.highestBidder, auction.highestBid);
                        StatsManager.addEarnedAuction(auction.seller, auction.highestBid);
                        
                        class_3222 bidderPlayer = server.method_3760().method_14602(auction.highestBidder);
                        if (bidderPlayer != null) {
                            bidderPlayer.method_7353(class_2561.method_43470("§aYou won the bidding for §f" + itemName + " §afor §f$" + String.format(Locale.US, "%.2f", auction.highestBid) + "! Claim it in your §b/postbox§a."), false);
                        }
                        class_3222 sellerPlayer = server.method_3760().method_14602(auction.seller);
                        if (sellerPlayer != null) {
                            sellerPlayer.method_7353(class_2561.method_43470("§aYour auction for §f" + itemName + " §awas won by §f" + getPlayerName(server, auction.highestBidder) + " §afor §f$" + String.format(Locale.US, "%.2f", auction.highestBid) + "!"), false);
                        } else {
                            OfflineEarningsManager.addEarnings(auction.seller, auction.highestBid);
                        }
                    } else {
                        // With no bids, the item goes back to the seller's postbox and no money
                        // moves.
                        PostboxManager.addMail(server, auction.seller, auction.stack);
                        class_3222 sellerPlayer = server.method_3760().method_14602(auction.seller);
                        if (sellerPlayer != null) {
                            sellerPlayer.method_7353(class_2561.method_43470("§eYour auction for §f" + itemName + " §eended with no bids. The item has been returned to your §b/postbox§e."), false);
                        }
                    }
                } else {
                    long timeLeftSec = (auction.bidEndTime - now) / 1000;
                    if (timeLeftSec > 0) {
                        // The else-if chain checks the shortest window first and sends at most one
                        // warning per listing per tick; with 59 seconds left and the 1-minute flag
                        // unset the text is "59 seconds", at exactly 60 it is "1 minute".
                        if (timeLeftSec <= 10 && !auction.warned10Sec) {
                            auction.warned10Sec = true;
                            sendExpirationWarning(server, auction, "10 seconds");
                        } else if (timeLeftSec <= 60 && !auction.warned1Min) {
                            auction.warned1Min = true;
                            String timeString = timeLeftSec < 60 ? timeLeftSec + " seconds" : "1 minute";
                            sendExpirationWarning(server, auction, timeString);
                        } else if (timeLeftSec <= 300 && !auction.warned5Min) {
                            auction.warned5Min = true;
                            sendExpirationWarning(server, auction, "5 minutes");
                        }
                    }
                }
            }
        }
        
        // When no listing ended, nothing is removed and the file is not rewritten.
        if (changed) {
            auctions.removeAll(toRemove);
            save(server);
        }
    }
    
    /**
     * The same message goes to the seller and the current highest bidder, each only if online.
     */
    private static void sendExpirationWarning(MinecraftServer server, AuctionItem auction, String timeString) {
        String itemName = auction.stack.method_7964().getString();
        class_2561 message = class_2561.method_43470("§6[Warning] §eThe auction for §f" + itemName + " §eis expiring in §c" + timeString + "§e!");
        
        class_3222 sellerPlayer = server.method_3760().method_14602(auction.seller);
        if (sellerPlayer != null) {
            sellerPlayer.method_7353(message, false);
        }
        
        if (auction.highestBidder != null) {
            class_3222 bidderPlayer = server.method_3760().method_14602(auction.highestBidder);
            if (bidderPlayer != null) {
                bidderPlayer.method_7353(message, false);
            }
        }
    }
    
    /**
     * Uses the online player's name first, then the profile found through server.method_3793, and
     * "Unknown" when neither has the UUID.
     */
    private static String getPlayerName(MinecraftServer server, UUID uuid) {
        class_3222 onlinePlayer = server.method_3760().method_14602(uuid);
        if (onlinePlayer != null) return onlinePlayer.method_7334().getName();
        Optional<GameProfile> cached = server.method_3793().method_14512(uuid);
        if (cached.isPresent()) return cached.get().getName();
        return "Unknown";
    }
}
