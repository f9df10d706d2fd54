/*
 * Builds the chest-style menus of a player economy. There are five of them: a sell box that turns
 * deposited items into balance through PriceConfig, a paged auction house and a bidding
 * marketplace over AuctionManager listings, a postbox over PostboxManager mail, and a paged
 * buy-order board with a per-order fulfillment box over OrderManager. Each open method hands
 * method_17355 a factory lambda that fills a fresh class_1277 and returns an anonymous class_1707
 * whose overridden hooks carry the behavior. The paged boards share one layout: slots 0–44 hold up
 * to 45 entries of a filtered snapshot list, and slots 45–53 hold controls. Their paging, owner
 * and category buttons reopen the same menu with changed arguments, so the list is rebuilt from
 * current manager state. Money moves through EconomyManager and StatsManager, while items leave
 * through the player's inventory or the postbox.
 */
package com.evneza;

import com.mojang.authlib.GameProfile;
import com.evneza.util.ItemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1738;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1766;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1811;
import net.minecraft.class_1819;
import net.minecraft.class_1820;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

/**
 * Every member is static, and the only field is the CATEGORIES array. Each menu keeps its page,
 * filters and snapshot list only in the closures of the handler it returns.
 */
public class GuiManager {
    /**
     * Opens a 27-slot sell box. Nothing is priced when items are placed in it. Pricing, payout and
     * clearing all happen in one pass inside the handler's method_7595 override, and
     * super.method_7595 runs after that pass.
     */
    public static void openSellMenu(class_3222 player) {
        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                // A new class_1277 is created on each open, so every sell box starts empty and
                // only this handler's override reads its slots.
                class_1277 inventory = new class_1277(27);
                // The row count 3 matches 27 slots as 3 rows of 9, the same pairing that
                // openFulfillOrderMenu uses.
                return new class_1707(class_3917.field_17326, syncId, playerInventory, inventory, 3) {
                    @Override
                    public void method_7595(class_1657 playerEntity) {
                        // The selling pass is skipped when the world's field_9236 flag is true, so
                        // balance and stats change only when that flag is false. super.method_7595
                        // below still runs either way.
                        if (!playerEntity.method_37908().field_9236) {
                            // These are running totals for the whole box: totalEarned sums price
                            // times method_7947, and itemsSold sums method_7947 over priced stacks
                            // only.
                            double totalEarned = 0;
                            int itemsSold = 0;

                            for (int i = 0; i < inventory.method_5439(); i++) {
                                class_1799 stack = inventory.method_5438(i);
                                if (!stack.method_7960()) {
                                    // The price is looked up per item of the stack, and a price of
                                    // zero or less makes the stack unsellable rather than free.
                                    double price = PriceConfig.getPrice(stack.method_7909());
                                    if (price > 0) {
                                        // For example, a stack whose method_7947 is 10, priced at
                                        // 2.5, adds 25.0 to totalEarned and 10 to itemsSold. Two
                                        // such stacks give 50.0 and 20.
                                        totalEarned += price * stack.method_7947();
                                        itemsSold += stack.method_7947();
                                        // A sold stack is only overwritten with field_8037 and is
                                        // not kept anywhere else.
                                        inventory.method_5447(i, class_1799.field_8037);
                                    } else {
                                        // Item has no price, return it to player
                                        playerEntity.method_31548().method_7398(stack);
                                        // Both branches end by writing class_1799.field_8037 into
                                        // the slot, so after the loop no slot holds a stack from
                                        // before the pass.
                                        inventory.method_5447(i, class_1799.field_8037);
                                    }
                                }
                            }

                            // Nothing is credited, recorded or announced when totalEarned is zero.
                            // That covers an empty box and a box of only unpriced items, which
                            // were already handed back above.
                            if (totalEarned > 0) {
                                // The same totalEarned goes to EconomyManager as balance and to
                                // StatsManager as sell earnings, both keyed by the player's
                                // method_5667 value.
                                EconomyManager.addBalance(playerEntity.method_5667(), totalEarned);
                                StatsManager.addEarnedSell(playerEntity.method_5667(), totalEarned);
                                // For example, itemsSold 1 with totalEarned 2.5 gives "You sold 1
                                // item for $2.50!", and any other count adds the plural s.
                                // Locale.US keeps a dot as the decimal separator whatever the
                                // default locale is.
                                playerEntity.method_7353(class_2561.method_43470("§aYou sold §f" + itemsSold + "§a item" + (itemsSold == 1 ? "" : "s") +
                                    " for §f$" + String.format(Locale.US, "%.2f", totalEarned) + "§a!"), false);
                                // Two sounds play only after a sale, the second quieter and higher
                                // in pitch.
                                playerEntity.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                playerEntity.method_5783(class_3417.field_14709, 0.4f, 1.2f);
                            }
                        }
                        // This call sits outside the field_9236 check, so the superclass handling
                        // runs in every case, after the slots have been emptied.
                        super.method_7595(playerEntity);
                    }
                };
            },
            class_2561.method_43470("Sell Box")
        ));
    }

    /**
     * This array sets the cycle order for the category buttons, and "All" at index 0 disables
     * filtering. The other five strings must equal getItemCategory's return values exactly,
     * because filtering compares them with equals.
     */
    private static final String[] CATEGORIES = {"All", "Weapons & Armor", "Tools", "Blocks", "Food", "Misc"};

    /**
     * This overload defaults to page 0, no search, all sellers and the "All" category. The shorter
     * overloads all funnel into the five-argument form.
     */
    public static void openAuctionHouse(class_3222 player) {
        openAuctionHouse(player, 0, "", false, "All");
    }

    /**
     * ownOnly stays false and category stays "All". Any page number is accepted, because it is
     * clamped when the view is built.
     */
    public static void openAuctionHouse(class_3222 player, int page, String searchQuery) {
        openAuctionHouse(player, page, searchQuery, false, "All");
    }

    public static void openAuctionHouse(class_3222 player, int page, String searchQuery, boolean ownOnly) {
        openAuctionHouse(player, page, searchQuery, ownOnly, "All");
    }

    /**
     * Rebuilds the whole 54-slot auction view from AuctionManager.getAuctions on each call. The
     * paging, owner and category buttons call this method again with new arguments, so page,
     * query, ownOnly and category live only in these parameters and in the closures that capture
     * them.
     */
    public static void openAuctionHouse(class_3222 player, int page, String searchQuery, boolean ownOnly, String category) {
        // The server is taken from the opening player and captured by the handler. It is used for
        // name lookups, mail, auction removal and seller notices.
        MinecraftServer server = player.field_13995;
        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                // Slots 0–44 take listings and slots 45–53 take controls. Listing slots that are
                // not filled stay empty.
                class_1277 inventory = new class_1277(54);

                // Filter auctions
                List<AuctionManager.AuctionItem> visibleAuctions = new ArrayList<>();
                // The query is lowercased and trimmed once, so searchQuery must not be null; for
                // example, "  Dia " becomes "dia". A blank query becomes empty and disables text
                // filtering, while the title still uses the untrimmed searchQuery.
                String queryLower = searchQuery.toLowerCase().trim();

                // A listing is kept only if it passes every test below. The resulting list is a
                // snapshot that the click handler indexes later, even if AuctionManager has
                // changed in between.
                for (AuctionManager.AuctionItem auction : AuctionManager.getAuctions()) {
                    // Bidding listings are shown only by openBiddingHouse and never here.
                    if (auction.isBidding) continue;

                    // isSeller overrides the target test at the third check, so sellers always see
                    // their own listings, including targeted ones.
                    boolean isSeller = auction.seller.equals(player.method_5667());
                    // A null targetPlayer makes the listing visible to everyone. Otherwise only
                    // the named player and the seller see it.
                    boolean isTarget = auction.targetPlayer == null || auction.targetPlayer.equals(player.method_5667());

                    // With ownOnly set, listings from other sellers are dropped before the
                    // category and search tests.
                    if (ownOnly && !isSeller) continue;
                    // Category is matched by string equality against getItemCategory, so a
                    // category that is neither "All" nor one of its return values shows nothing.
                    if (!category.equals("All") && !getItemCategory(auction.stack).equals(category)) continue;
                    if (!isSeller && !isTarget) continue;

                    // Search is a case-insensitive substring match. It passes if either the
                    // method_7964 display name or the lowercased string of the item's key from
                    // class_2378.field_11142 contains the query.
                    if (!queryLower.isEmpty()) {
                        String itemName = auction.stack.method_7964().getString().toLowerCase();
                        String itemKey = class_2378.field_11142.method_10221(auction.stack.method_7909()).toString().toLowerCase();
                        if (!itemName.contains(queryLower) && !itemKey.contains(queryLower)) {
                            continue;
                        }
                    }
                    visibleAuctions.add(auction);
                }

                // Pagination
                int totalPages = (visibleAuctions.size() + 44) / 45;
                // With no visible listings, (0 + 44) / 45 is 0. Forcing 1 keeps totalPages - 1 at
                // 0, so the clamp below cannot produce -1 and the label reads 1 / 1.
                if (totalPages == 0) totalPages = 1;
                // For example, 46 listings give (46 + 44) / 45 = 2 pages; a requested page of 5
                // clamps to 1 and a negative page to 0. finalPage is assigned only once, so the
                // anonymous handler can capture it.
                int finalPage = Math.max(0, Math.min(page, totalPages - 1));

                // For example, on page 1 of 46 listings, startIndex is 45 and endIndex is min(90,
                // 46) = 46, so one listing is drawn in slot 0.
                int startIndex = finalPage * 45;
                int endIndex = Math.min(startIndex + 45, visibleAuctions.size());

                // Filler pane
                class_1799 grayPane = new class_1799(class_1802.field_8871);
                // The label is a single space, so filler panes show an effectively blank name.
                // Only copies of this template are placed.
                grayPane.method_7977(class_2561.method_43470(" "));

                for (int i = startIndex; i < endIndex; i++) {
                    int slotIndex = i - startIndex;
                    AuctionManager.AuctionItem auction = visibleAuctions.get(i);

                    // Lore is written onto a method_7972 copy, so the stack stored in the
                    // AuctionItem gains no seller or price lines.
                    class_1799 displayStack = auction.stack.method_7972();
                    List<class_2561> loreLines = new ArrayList<>();
                    loreLines.add(class_2561.method_43470("§8----------------------"));
                    // getPlayerName runs once per drawn listing and may fall back to a profile
                    // lookup for an offline seller.
                    loreLines.add(class_2561.method_43470("§eSeller: §f" + getPlayerName(server, auction.seller)));
                    loreLines.add(class_2561.method_43470("§ePrice: §f$" + String.format(Locale.US, "%.2f", auction.price)));

                    // The viewer's own listings carry cancel text instead of buy text, matching
                    // the seller branch in the click handler.
                    if (auction.seller.equals(player.method_5667())) {
                        loreLines.add(class_2561.method_43470("§6§l[Your Listing]"));
                        loreLines.add(class_2561.method_43470("§dClick to cancel and retrieve item"));
                    } else {
                        loreLines.add(class_2561.method_43470("§aClick to buy"));
                    }
                    ItemUtils.setLore(displayStack, loreLines);
                    // slotIndex stays within 0–44 here, so listings never overwrite the control
                    // row.
                    inventory.method_5447(slotIndex, displayStack);
                }

                // Navigation Buttons
                class_1799 prevButton;
                // The previous button is active only past the first page. On page 0, slot 45 holds
                // an unavailable-labelled field_8871 stack, and the handler checks finalPage
                // again, so clicking it does nothing.
                if (finalPage > 0) {
                    prevButton = new class_1799(class_1802.field_8107);
                    prevButton.method_7977(class_2561.method_43470("§a« Previous Page"));
                } else {
                    prevButton = new class_1799(class_1802.field_8871);
                    prevButton.method_7977(class_2561.method_43470("§7No Previous Page"));
                }
                // The control row is: 45 previous, 46 filler, 47 own-listings toggle, 48 category,
                // 49 search, 50 and 51 filler, 52 page info, 53 next. The slot numbers in the
                // click handler must stay in step with these positions.
                inventory.method_5447(45, prevButton);
                // Each filler slot gets its own method_7972 copy instead of sharing the grayPane
                // instance.
                inventory.method_5447(46, grayPane.method_7972());

                class_1799 categoryButton = new class_1799(class_1802.field_8529);
                // The button shows the category string exactly as passed in, even when it is not
                // one of CATEGORIES.
                categoryButton.method_7977(class_2561.method_43470("§bFilter: §f" + category));
                List<class_2561> catLore = new ArrayList<>();
                catLore.add(class_2561.method_43470("§7Currently showing: §e" + category));
                catLore.add(class_2561.method_43470("§dClick to cycle categories"));
                ItemUtils.setLore(categoryButton, catLore);
                inventory.method_5447(48, categoryButton);

                class_1799 ownListingsButton = new class_1799(class_1802.field_8106);
                // The name and lore flip with ownOnly. Clicking slot 47 reopens the view with the
                // flag negated and page 0.
                if (ownOnly) {
                    ownListingsButton.method_7977(class_2561.method_43470("§a« Show All Listings"));
                    List<class_2561> ownLore = new ArrayList<>();
                    ownLore.add(class_2561.method_43470("§7Currently showing: §eYour Listings"));
                    ownLore.add(class_2561.method_43470("§dClick to show all listings"));
                    ItemUtils.setLore(ownListingsButton, ownLore);
                } else {
                    ownListingsButton.method_7977(class_2561.method_43470("§eShow My Listings"));
                    List<class_2561> ownLore = new ArrayList<>();
                    ownLore.add(class_2561.method_43470("§7Currently showing: §aAll Listings"));
                    ownLore.add(class_2561.method_43470("§dClick to show only your listings"));
                    ItemUtils.setLore(ownListingsButton, ownLore);
                }
                inventory.method_5447(47, ownListingsButton);

                class_1799 searchButton = new class_1799(class_1802.field_8251);
                searchButton.method_7977(class_2561.method_43470("§bSearch Items"));
                List<class_2561> searchLore = new ArrayList<>();
                // Shows the untrimmed searchQuery, or "None" when it is empty.
                searchLore.add(class_2561.method_43470("§7Current filter: §f" + (searchQuery.isEmpty() ? "None" : searchQuery)));
                searchLore.add(class_2561.method_43470("§7To filter, type: §e/auction <search terms>"));
                searchLore.add(class_2561.method_43470("§dClick to search in chat"));
                ItemUtils.setLore(searchButton, searchLore);
                inventory.method_5447(49, searchButton);

                inventory.method_5447(50, grayPane.method_7972());
                inventory.method_5447(51, grayPane.method_7972());

                class_1799 infoButton = new class_1799(class_1802.field_8407);
                infoButton.method_7977(class_2561.method_43470("§ePage Info"));
                List<class_2561> infoLore = new ArrayList<>();
                // Pages are shown one-based, so finalPage 0 of 2 reads "1 / 2". The total counts
                // the filtered list, not every auction.
                infoLore.add(class_2561.method_43470("§7Current Page: §f" + (finalPage + 1) + " / " + totalPages));
                infoLore.add(class_2561.method_43470("§7Total listings: §f" + visibleAuctions.size()));
                ItemUtils.setLore(infoButton, infoLore);
                inventory.method_5447(52, infoButton);

                class_1799 nextButton;
                // The next button is active only when a later page exists. On the last page,
                // including the single page of an empty list, slot 53 shows the unavailable label.
                if (finalPage < totalPages - 1) {
                    nextButton = new class_1799(class_1802.field_8107);
                    nextButton.method_7977(class_2561.method_43470("§a» Next Page"));
                } else {
                    nextButton = new class_1799(class_1802.field_8871);
                    nextButton.method_7977(class_2561.method_43470("§7No Next Page"));
                }
                inventory.method_5447(53, nextButton);

                // totalPages is reassigned above, so it is not effectively final and cannot be
                // captured by the anonymous handler. The next-page check reads this final copy
                // instead.
                final int totalPagesVal = totalPages;

                // Six rows match the 54-slot inventory. The handler closes over visibleAuctions,
                // finalPage, totalPagesVal, the filter arguments and server.
                return new class_1707(class_3917.field_17327, syncId, playerInventory, inventory, 6) {
                    @Override
                    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
                        // Every click is ignored when the world's field_9236 flag is true,
                        // including the fall-through to super.
                        if (playerEntity.method_37908().field_9236) return;

                        // Indices 0–53 address the listing inventory. Every click there ends at
                        // the return below without calling super, so the default handling never
                        // moves displayed listings or buttons.
                        if (slotIndex >= 0 && slotIndex < 54) {
                            if (slotIndex < 45) {
                                // This maps the slot back into the snapshot list; for example, on
                                // finalPage 1, slot 3 is visibleAuctions index 48. An empty slot
                                // past the end fails the size check, and the click does nothing.
                                int itemIndex = finalPage * 45 + slotIndex;
                                if (itemIndex < visibleAuctions.size()) {
                                    AuctionManager.AuctionItem auction = visibleAuctions.get(itemIndex);

                                    // The snapshot may be stale, so the listing is confirmed
                                    // against AuctionManager by auctionId before any money or item
                                    // moves. If it is missing, the view is only refreshed.
                                    if (!isListed(auction)) {
                                        playerEntity.method_7353(class_2561.method_43470("§cThis listing is no longer available."), false);
                                        openAuctionHouse((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                        return;
                                    }

                                    // A seller clicking their own listing cancels it. A
                                    // method_7972 copy goes to the seller's postbox first, and
                                    // then the auction is removed.
                                    if (auction.seller.equals(playerEntity.method_5667())) {
                                        PostboxManager.addMail(server, auction.seller, auction.stack.method_7972());
                                        AuctionManager.removeAuction(server, auction.auctionId);
                                        playerEntity.method_7353(class_2561.method_43470("§aYou cancelled the listing. The item was sent to your §b/postbox§a!"), false);
                                        openAuctionHouse((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                    } else {
                                        // This is the purchase path. The buyer's funds are checked
                                        // with hasBalance, the same auction.price is then removed
                                        // from the buyer and added to the seller, and both sides'
                                        // stats are updated before the item moves.
                                        if (EconomyManager.hasBalance(playerEntity.method_5667(), auction.price)) {
                                            EconomyManager.removeBalance(playerEntity.method_5667(), auction.price);
                                            EconomyManager.addBalance(auction.seller, auction.price);
                                            StatsManager.addSpentAuction(playerEntity.method_5667(), auction.price);
                                            StatsManager.addEarnedAuction(auction.seller, auction.price);

                                            // Notify seller
                                            class_3222 sellerPlayer = server.method_3760().method_14602(auction.seller);
                                            // Only an online seller found through method_14602
                                            // gets a chat notice. An offline seller still receives
                                            // the money and stats above.
                                            if (sellerPlayer != null) {
                                                String itemName = auction.stack.method_7964().getString();
                                                sellerPlayer.method_7353(class_2561.method_43470("§a" + playerEntity.method_7334().getName() + " §abought your §f" + itemName + " §afor §f$" + String.format(Locale.US, "%.2f", auction.price) + "§a!"), false);
                                            }

                                            // The buyer receives a copy of the listed stack
                                            // through method_7398 on their inventory, and the
                                            // auction is removed right after. A later click on the
                                            // same snapshot entry then fails the isListed check.
                                            playerEntity.method_31548().method_7398(auction.stack.method_7972());
                                            AuctionManager.removeAuction(server, auction.auctionId);
                                            playerEntity.method_7353(class_2561.method_43470("§aYou bought an item for §f$" + String.format(Locale.US, "%.2f", auction.price) + "§a!"), false);
                                            playerEntity.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                            // Reopening with the same page and filters rebuilds
                                            // the snapshot without the sold listing. If that
                                            // listing was alone on the last page, the clamp moves
                                            // the view back one page.
                                            openAuctionHouse((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                        } else {
                                            // With too little balance nothing changes and the menu
                                            // stays as it is.
                                            playerEntity.method_7353(class_2561.method_43470("§cYou don't have enough money!"), false);
                                        }
                                    }
                                }
                            } else if (slotIndex == 45) {
                                // The finalPage check repeats the button's enabled state, so
                                // clicking the unavailable variant does nothing.
                                if (finalPage > 0) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openAuctionHouse((class_3222) playerEntity, finalPage - 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 53) {
                                // Compares against the captured totalPagesVal, so a click on the
                                // last page does nothing.
                                if (finalPage < totalPagesVal - 1) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openAuctionHouse((class_3222) playerEntity, finalPage + 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 47) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                // Negates ownOnly and returns to page 0, keeping the query and
                                // category.
                                openAuctionHouse((class_3222) playerEntity, 0, searchQuery, !ownOnly, category);
                            } else if (slotIndex == 48) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                // "All" is the fallback when category matches no entry, so an
                                // unknown category cycles to "All".
                                String nextCat = "All";
                                for (int i = 0; i < CATEGORIES.length; i++) {
                                    if (CATEGORIES[i].equals(category)) {
                                        // The index wraps around: "Misc" at index 5 gives (5 + 1)
                                        // % 6 = 0, which is "All", and "Food" at index 4 gives
                                        // "Misc".
                                        nextCat = CATEGORIES[(i + 1) % CATEGORIES.length];
                                        break;
                                    }
                                }
                                // A category change also resets to page 0, because the filtered
                                // list changes length.
                                openAuctionHouse((class_3222) playerEntity, 0, searchQuery, ownOnly, nextCat);
                            } else if (slotIndex == 49) {
                                ((class_3222) playerEntity).method_7346();
                                // Slot 49 does not reopen the view. It calls method_7346 on the
                                // player and sends the command hint to chat.
                                playerEntity.method_7353(class_2561.method_43470("§eTo search, use: §b/auction <search terms>"), false);
                            }
                            // Filler slots 46, 50 and 51, the info slot 52, and empty listing
                            // slots reach this return with no effect.
                            return;
                        }

                        // For indices outside 0–53, a field_7794 action is dropped and any other
                        // action goes to the superclass handling.
                        if (actionType == class_1713.field_7794) return;
                        super.method_7593(slotIndex, button, actionType, playerEntity);
                    }

                    // Returns true for any player, with no further check.
                    @Override
                    public boolean method_7597(class_1657 player) { return true; }
                };
            },
            class_2561.method_43470((ownOnly ? "My Listings" : "Auction House") + (searchQuery.isEmpty() ? "" : " - " + searchQuery))
        ));
    }

    /**
     * Opens the bidding view on page 0 with no query, all sellers and the "All" category.
     */
    public static void openBiddingHouse(class_3222 player) {
        openBiddingHouse(player, 0, "", false, "All");
    }

    /**
     * Lets callers choose only the page, which is clamped when the view is built.
     */
    public static void openBiddingHouse(class_3222 player, int page) {
        openBiddingHouse(player, page, "", false, "All");
    }

    /**
     * Adds a search query while keeping ownOnly false and category "All".
     */
    public static void openBiddingHouse(class_3222 player, int page, String searchQuery) {
        openBiddingHouse(player, page, searchQuery, false, "All");
    }

    /**
     * Builds the 54-slot bidding view with the same layout and reopen-on-click pattern as
     * openAuctionHouse. It lists only running bidding auctions, shows bid details in the lore, and
     * a click selects an auction for bidding instead of buying it.
     */
    public static void openBiddingHouse(class_3222 player, int page, String searchQuery, boolean ownOnly, String category) {
        MinecraftServer server = player.field_13995;

        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                class_1277 inventory = new class_1277(54);

                // Filter bids
                List<AuctionManager.AuctionItem> visibleAuctions = new ArrayList<>();
                String queryLower = searchQuery.toLowerCase().trim();

                for (AuctionManager.AuctionItem auction : AuctionManager.getAuctions()) {
                    // Only bidding listings whose bidEndTime is still in the future are shown, so
                    // an ended one stays hidden even while AuctionManager still holds it. Unlike
                    // the auction house, there is no targetPlayer test here.
                    if (!auction.isBidding || System.currentTimeMillis() >= auction.bidEndTime) continue;

                    // isSeller drives only the ownOnly filter here. The lore and the click handler
                    // compare the seller again on their own.
                    boolean isSeller = auction.seller.equals(player.method_5667());

                    if (ownOnly && !isSeller) continue;
                    if (!category.equals("All") && !getItemCategory(auction.stack).equals(category)) continue;

                    if (!queryLower.isEmpty()) {
                        String itemName = auction.stack.method_7964().getString().toLowerCase();
                        String itemKey = class_2378.field_11142.method_10221(auction.stack.method_7909()).toString().toLowerCase();
                        if (!itemName.contains(queryLower) && !itemKey.contains(queryLower)) {
                            continue;
                        }
                    }
                    visibleAuctions.add(auction);
                }

                // Pagination
                int totalPages = (visibleAuctions.size() + 44) / 45;
                if (totalPages == 0) totalPages = 1;
                // The page arithmetic matches the auction house: 0 entries give 1 page, 90 give
                // (90 + 44) / 45 = 2, and 91 give 3.
                int finalPage = Math.max(0, Math.min(page, totalPages - 1));

                int startIndex = finalPage * 45;
                int endIndex = Math.min(startIndex + 45, visibleAuctions.size());

                // Filler pane
                class_1799 grayPane = new class_1799(class_1802.field_8871);
                grayPane.method_7977(class_2561.method_43470(" "));

                for (int i = startIndex; i < endIndex; i++) {
                    int slotIndex = i - startIndex;
                    AuctionManager.AuctionItem auction = visibleAuctions.get(i);

                    // Lore goes onto a copy, so the stored auction stack is left without it.
                    class_1799 displayStack = auction.stack.method_7972();
                    List<class_2561> loreLines = new ArrayList<>();
                    loreLines.add(class_2561.method_43470("§8----------------------"));
                    loreLines.add(class_2561.method_43470("§eSeller: §f" + getPlayerName(server, auction.seller)));
                    loreLines.add(class_2561.method_43470("§eStarting Price: §f$" + String.format(Locale.US, "%.2f", auction.price)));

                    // A null highestBidder means no bid yet, so highestBid is shown only when a
                    // bidder exists.
                    if (auction.highestBidder != null) {
                        loreLines.add(class_2561.method_43470("§eHighest Bid: §f$" + String.format(Locale.US, "%.2f", auction.highestBid)));
                        loreLines.add(class_2561.method_43470("§eBidder: §f" + getPlayerName(server, auction.highestBidder)));
                    } else {
                        loreLines.add(class_2561.method_43470("§eHighest Bid: §7No bids yet"));
                    }

                    // Computes the whole seconds left at build time, then splits them into minutes
                    // and seconds. For example, 125,400 ms left gives 125 s, shown as "2:05". The
                    // value stays fixed in the lore, since nothing here redraws it over time.
                    long timeLeft = (auction.bidEndTime - System.currentTimeMillis()) / 1000;
                    long min = timeLeft / 60;
                    long sec = timeLeft % 60;
                    loreLines.add(class_2561.method_43470(String.format("§eTime Left: §f%d:%02d", min, sec)));

                    // The viewer's own auctions advertise cancel, which the seller branch of the
                    // click handler performs.
                    if (auction.seller.equals(player.method_5667())) {
                        loreLines.add(class_2561.method_43470("§6§l[Your Auction]"));
                        loreLines.add(class_2561.method_43470("§cClick to cancel and retrieve item"));
                    } else {
                        loreLines.add(class_2561.method_43470("§aClick to select and place bid"));
                    }
                    ItemUtils.setLore(displayStack, loreLines);
                    inventory.method_5447(slotIndex, displayStack);
                }

                // Navigation Buttons
                class_1799 prevButton;
                if (finalPage > 0) {
                    prevButton = new class_1799(class_1802.field_8107);
                    prevButton.method_7977(class_2561.method_43470("§a« Previous Page"));
                } else {
                    prevButton = new class_1799(class_1802.field_8871);
                    prevButton.method_7977(class_2561.method_43470("§7No Previous Page"));
                }
                inventory.method_5447(45, prevButton);
                inventory.method_5447(46, grayPane.method_7972());

                class_1799 categoryButton = new class_1799(class_1802.field_8529);
                categoryButton.method_7977(class_2561.method_43470("§bFilter: §f" + category));
                List<class_2561> catLore = new ArrayList<>();
                catLore.add(class_2561.method_43470("§7Currently showing: §e" + category));
                catLore.add(class_2561.method_43470("§dClick to cycle categories"));
                ItemUtils.setLore(categoryButton, catLore);
                inventory.method_5447(48, categoryButton);

                class_1799 ownListingsButton = new class_1799(class_1802.field_8106);
                // ownOnly still filters by seller, so "Your Bids" lists auctions the viewer
                // created, not auctions the viewer bid on.
                if (ownOnly) {
                    ownListingsButton.method_7977(class_2561.method_43470("§a« Show All Bids"));
                    List<class_2561> ownLore = new ArrayList<>();
                    ownLore.add(class_2561.method_43470("§7Currently showing: §eYour Bids"));
                    ownLore.add(class_2561.method_43470("§dClick to show all bids"));
                    ItemUtils.setLore(ownListingsButton, ownLore);
                } else {
                    ownListingsButton.method_7977(class_2561.method_43470("§eShow My Bids"));
                    List<class_2561> ownLore = new ArrayList<>();
                    ownLore.add(class_2561.method_43470("§7Currently showing: §aAll Bids"));
                    ownLore.add(class_2561.method_43470("§dClick to show only your bids"));
                    ItemUtils.setLore(ownListingsButton, ownLore);
                }
                inventory.method_5447(47, ownListingsButton);

                class_1799 searchButton = new class_1799(class_1802.field_8251);
                searchButton.method_7977(class_2561.method_43470("§bSearch Bids"));
                List<class_2561> searchLore = new ArrayList<>();
                searchLore.add(class_2561.method_43470("§7Current filter: §f" + (searchQuery.isEmpty() ? "None" : searchQuery)));
                // Points to the /bid command for searching, since nothing in this handler reads
                // text input.
                searchLore.add(class_2561.method_43470("§7To filter, type: §e/bid <search terms>"));
                searchLore.add(class_2561.method_43470("§dClick to search in chat"));
                ItemUtils.setLore(searchButton, searchLore);
                inventory.method_5447(49, searchButton);

                inventory.method_5447(50, grayPane.method_7972());
                inventory.method_5447(51, grayPane.method_7972());

                class_1799 infoButton = new class_1799(class_1802.field_8407);
                infoButton.method_7977(class_2561.method_43470("§ePage Info"));
                List<class_2561> infoLore = new ArrayList<>();
                infoLore.add(class_2561.method_43470("§7Current Page: §f" + (finalPage + 1) + " / " + totalPages));
                infoLore.add(class_2561.method_43470("§7Total bids: §f" + visibleAuctions.size()));
                ItemUtils.setLore(infoButton, infoLore);
                inventory.method_5447(52, infoButton);

                class_1799 nextButton;
                if (finalPage < totalPages - 1) {
                    nextButton = new class_1799(class_1802.field_8107);
                    nextButton.method_7977(class_2561.method_43470("§a» Next Page"));
                } else {
                    nextButton = new class_1799(class_1802.field_8871);
                    nextButton.method_7977(class_2561.method_43470("§7No Next Page"));
                }
                inventory.method_5447(53, nextButton);

                // A final copy of totalPages so the handler can capture it, as in
                // openAuctionHouse.
                final int totalPagesVal = totalPages;

                return new class_1707(class_3917.field_17327, syncId, playerInventory, inventory, 6) {
                    @Override
                    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
                        // Takes no action of any kind when the world's field_9236 flag is true.
                        if (playerEntity.method_37908().field_9236) return;

                        if (slotIndex >= 0 && slotIndex < 54) {
                            if (slotIndex < 45) {
                                // Uses the same slot-to-index mapping, finalPage * 45 + slotIndex,
                                // into the snapshot.
                                int itemIndex = finalPage * 45 + slotIndex;
                                if (itemIndex < visibleAuctions.size()) {
                                    AuctionManager.AuctionItem auction = visibleAuctions.get(itemIndex);

                                    // Presence is rechecked by auctionId, because the snapshot may
                                    // hold an auction removed since the view was built. bidEndTime
                                    // is not rechecked at click time.
                                    if (!isListed(auction)) {
                                        playerEntity.method_7353(class_2561.method_43470("§cThis auction is no longer available."), false);
                                        openBiddingHouse((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                        return;
                                    }

                                    // For a seller cancel, any standing bid is credited back to
                                    // highestBidder first. Then the auction is removed and
                                    // auction.stack is sent to the seller's postbox.
                                    if (auction.seller.equals(playerEntity.method_5667())) {
                                        // Cancel logic
                                        if (auction.highestBidder != null && auction.highestBid > 0) {
                                            // The refund happens only when highestBidder is set
                                            // and highestBid is above zero, and the amount
                                            // credited is highestBid itself.
                                            EconomyManager.addBalance(auction.highestBidder, auction.highestBid);
                                            // The server here is read from the clicking entity
                                            // rather than from the captured server. An offline
                                            // bidder still gets the refund but no message.
                                            class_3222 bidder = playerEntity.method_5682().method_3760().method_14602(auction.highestBidder);
                                            if (bidder != null) {
                                                bidder.method_7353(class_2561.method_43470("§eThe bidding auction for §f" + auction.stack.method_7964().getString() + " §ewas cancelled by the seller. Refunded §f$" + String.format(Locale.US, "%.2f", auction.highestBid)), false);
                                            }
                                        }
                                        // Here the auction is removed before the item is mailed,
                                        // the reverse of the auction-house cancel order.
                                        AuctionManager.removeAuction(playerEntity.method_5682(), auction.auctionId);
                                        PostboxManager.addMail(playerEntity.method_5682(), playerEntity.method_5667(), auction.stack);
                                        playerEntity.method_7353(class_2561.method_43470("§aBidding auction cancelled! Item sent to your /postbox."), false);
                                        playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                        openBiddingHouse((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                    } else {
                                        // Non-sellers only record their choice through
                                        // AuctionManager.setSelectedBid, keyed by their UUID. No
                                        // money moves here, and the menu is then closed with
                                        // method_7346.
                                        AuctionManager.setSelectedBid(playerEntity.method_5667(), auction.auctionId);
                                        // Show instructions
                                        playerEntity.method_7353(class_2561.method_43470("§aSelected §f" + auction.stack.method_7964().getString() + " §ato bid on!"), false);
                                        playerEntity.method_7353(class_2561.method_43470("§eType §b/bid <amount> §ein chat to place your bid."), false);
                                        ((class_3222) playerEntity).method_7346();
                                    }
                                }
                            } else if (slotIndex == 45) {
                                if (finalPage > 0) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openBiddingHouse((class_3222) playerEntity, finalPage - 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 53) {
                                if (finalPage < totalPagesVal - 1) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openBiddingHouse((class_3222) playerEntity, finalPage + 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 47) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                openBiddingHouse((class_3222) playerEntity, 0, searchQuery, !ownOnly, category);
                            } else if (slotIndex == 48) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                String nextCat = "All";
                                for (int i = 0; i < CATEGORIES.length; i++) {
                                    if (CATEGORIES[i].equals(category)) {
                                        nextCat = CATEGORIES[(i + 1) % CATEGORIES.length];
                                        break;
                                    }
                                }
                                // Category cycling matches openAuctionHouse: an unknown category
                                // falls back to "All", and "Misc" wraps to "All".
                                openBiddingHouse((class_3222) playerEntity, 0, searchQuery, ownOnly, nextCat);
                            } else if (slotIndex == 49) {
                                ((class_3222) playerEntity).method_7346();
                                // Slot 49 calls method_7346 and sends the /bid search hint to chat
                                // instead of reopening.
                                playerEntity.method_7353(class_2561.method_43470("§eTo search, use: §b/bid <search terms>"), false);
                            }
                            // Unhandled slots in 0–53, such as the fillers and page info, end here
                            // with no effect.
                            return;
                        }

                        // Only indices outside 0–53 reach this point. field_7794 actions are
                        // dropped, and other actions go to super.
                        if (actionType == class_1713.field_7794) return;
                        super.method_7593(slotIndex, button, actionType, playerEntity);
                    }

                    @Override
                    public boolean method_7597(class_1657 player) { return true; }
                };
            },
            class_2561.method_43470("Bidding Marketplace")
        ));
    }

    /**
     * Opens a 54-slot view of the player's mail. Each click re-reads the current mail list, claims
     * the entry at the clicked index and reopens the view, so later entries shift into place.
     */
    public static void openPostbox(class_3222 player) {
        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                class_1277 inventory = new class_1277(54);

                // Mail is read for the opening player's UUID. The slots hold copies, so changes to
                // the inventory never feed back into PostboxManager.
                List<class_1799> mail = PostboxManager.getMail(player.method_5667());
                // Only the first 54 entries are drawn. For example, with 60 entries, entries 0–53
                // show, and the remaining 6 appear as earlier entries are claimed and the view is
                // rebuilt.
                for (int i = 0; i < Math.min(54, mail.size()); i++) {
                    inventory.method_5447(i, mail.get(i).method_7972());
                }

                // This handler never calls super.method_7593, so no click in the view gets default
                // handling, and claiming is the only effect a click can have.
                return new class_1707(class_3917.field_17327, syncId, playerInventory, inventory, 6) {
                    @Override
                    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
                        // Every click is ignored when the world's field_9236 flag is true.
                        if (playerEntity.method_37908().field_9236) return;

                        // Slot index equals mail index because the view was filled from index 0 in
                        // order. The list is fetched again so the claim works on current mail, not
                        // on the copies drawn earlier.
                        if (slotIndex >= 0 && slotIndex < 54) {
                            List<class_1799> currentMail = PostboxManager.getMail(playerEntity.method_5667());
                            // Clicks past the end of the current list, including empty slots, do
                            // nothing.
                            if (slotIndex < currentMail.size()) {
                                class_1799 stack = currentMail.get(slotIndex);
                                // A stored stack for which method_7960 is true stays in the list
                                // unclaimed.
                                if (!stack.method_7960()) {
                                    // The player gets a copy through method_7398. Then the entry
                                    // is removed from the list returned by getMail, and
                                    // PostboxManager.save is called with the server.
                                    playerEntity.method_31548().method_7398(stack.method_7972());
                                    // remove(int) removes by position, so the entry at slotIndex
                                    // is taken out and later entries move down by one.
                                    currentMail.remove(slotIndex);
                                    PostboxManager.save(playerEntity.method_5682());
                                    playerEntity.method_7353(class_2561.method_43470("§aClaimed item from postbox!"), false);
                                    playerEntity.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                    // Refresh GUI
                                    openPostbox((class_3222) playerEntity);
                                }
                            }
                        }
                    }

                    @Override
                    public boolean method_7597(class_1657 player) { return true; }
                };
            },
            class_2561.method_43470("Your Postbox")
        ));
    }

    /**
     * Opens the buy-order board on page 0 with no query, all buyers and the "All" category.
     */
    public static void openOrderMenu(class_3222 player) {
        openOrderMenu(player, 0, "", false, "All");
    }

    /**
     * Lets callers set the page and query while keeping ownOnly false and category "All".
     */
    public static void openOrderMenu(class_3222 player, int page, String searchQuery) {
        openOrderMenu(player, page, searchQuery, false, "All");
    }

    /**
     * Builds the 54-slot board of OrderManager orders. A buyer clicking their own order cancels
     * it, and anyone else clicking an order opens openFulfillOrderMenu for it. The controls use
     * the same slot positions as the auction views, except slot 49, which holds a help item with
     * no click action.
     */
    public static void openOrderMenu(class_3222 player, int page, String searchQuery, boolean ownOnly, String category) {
        MinecraftServer server = player.field_13995;

        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                class_1277 inventory = new class_1277(54);

                // Filter orders
                List<OrderManager.OrderItem> visibleOrders = new ArrayList<>();
                String queryLower = searchQuery.toLowerCase().trim();

                // Orders have no target or expiry filter. Each order from getOrders is filtered
                // only by buyer, category and search.
                for (OrderManager.OrderItem order : OrderManager.getOrders()) {
                    boolean isBuyer = order.buyer.equals(player.method_5667());
                    if (ownOnly && !isBuyer) continue;
                    // The category comes from getItemCategory of the order's template stack.
                    if (!category.equals("All") && !getItemCategory(order.stack).equals(category)) continue;

                    if (!queryLower.isEmpty()) {
                        String itemName = order.stack.method_7964().getString().toLowerCase();
                        String itemKey = class_2378.field_11142.method_10221(order.stack.method_7909()).toString().toLowerCase();
                        if (!itemName.contains(queryLower) && !itemKey.contains(queryLower)) {
                            continue;
                        }
                    }
                    visibleOrders.add(order);
                }

                // Pagination
                int totalPages = (visibleOrders.size() + 44) / 45;
                if (totalPages == 0) totalPages = 1;
                // Uses the same clamp as the other boards, so an empty list still gives page 1 of
                // 1.
                int finalPage = Math.max(0, Math.min(page, totalPages - 1));

                int startIndex = finalPage * 45;
                int endIndex = Math.min(startIndex + 45, visibleOrders.size());

                for (int i = startIndex; i < endIndex; i++) {
                    int slotIndex = i - startIndex;
                    OrderManager.OrderItem order = visibleOrders.get(i);

                    // Lore goes onto a copy, so the order's stored stack is left without it.
                    class_1799 displayStack = order.stack.method_7972();
                    List<class_2561> loreLines = new ArrayList<>();
                    loreLines.add(class_2561.method_43470("§8----------------------"));
                    loreLines.add(class_2561.method_43470("§eBuyer: §f" + getPlayerName(server, order.buyer)));
                    // pricePerItem is shown per unit, while the totals below come from the
                    // OrderItem methods.
                    loreLines.add(class_2561.method_43470("§ePrice: §a$" + String.format(Locale.US, "%.2f", order.pricePerItem) + " §7each"));

                    // The percentage is an integer, truncated: 16 of 64 gives 25% and 1 of 3 gives
                    // 33%. A totalAmount of 0 shows 0% instead of dividing by zero.
                    int percent = order.totalAmount > 0 ? (int)(order.fulfilledAmount * 100.0 / order.totalAmount) : 0;
                    loreLines.add(class_2561.method_43470("§eProgress: §f" + order.fulfilledAmount + " / " + order.totalAmount + " §7(" + percent + "%)"));
                    loreLines.add(class_2561.method_43470("§eRemaining Needed: §f" + order.getRemaining()));
                    loreLines.add(class_2561.method_43470("§eTotal Budget: §f$" + String.format(Locale.US, "%.2f", order.getTotalBudget())));

                    if (order.buyer.equals(player.method_5667())) {
                        loreLines.add(class_2561.method_43470("§6§l[Your Order]"));
                        // The refund figure is getRemainingBudget at build time, and the click
                        // handler reads it again just before cancelling.
                        loreLines.add(class_2561.method_43470("§dClick to cancel and refund remaining §f$" + String.format(Locale.US, "%.2f", order.getRemainingBudget())));
                    } else {
                        loreLines.add(class_2561.method_43470("§aClick to open fulfillment box!"));
                    }
                    ItemUtils.setLore(displayStack, loreLines);
                    inventory.method_5447(slotIndex, displayStack);
                }

                // Navigation Buttons
                class_1799 prevButton;
                if (finalPage > 0) {
                    prevButton = new class_1799(class_1802.field_8107);
                    prevButton.method_7977(class_2561.method_43470("§a« Previous Page"));
                } else {
                    prevButton = new class_1799(class_1802.field_8871);
                    prevButton.method_7977(class_2561.method_43470("§7No Previous Page"));
                }
                inventory.method_5447(45, prevButton);

                class_1799 grayPane = new class_1799(class_1802.field_8871);
                grayPane.method_7977(class_2561.method_43470(" "));
                inventory.method_5447(46, grayPane.method_7972());

                class_1799 ownButton = new class_1799(class_1802.field_8106);
                // Unlike the auction views, this label states the current filter directly, and the
                // lore is a single line.
                ownButton.method_7977(class_2561.method_43470(ownOnly ? "§6Showing: §eYour Orders Only" : "§6Showing: §aAll Active Orders"));
                List<class_2561> ownLore = new ArrayList<>();
                ownLore.add(class_2561.method_43470("§7Click to toggle filter"));
                ItemUtils.setLore(ownButton, ownLore);
                inventory.method_5447(47, ownButton);

                // This board marks the category button with field_8239, but the button behaves as
                // on the other boards.
                class_1799 categoryButton = new class_1799(class_1802.field_8239);
                categoryButton.method_7977(class_2561.method_43470("§6Category: §e" + category));
                List<class_2561> catLore = new ArrayList<>();
                catLore.add(class_2561.method_43470("§7Click to cycle category"));
                ItemUtils.setLore(categoryButton, catLore);
                inventory.method_5447(48, categoryButton);

                // Help item explaining how to create an order
                class_1799 createHelp = new class_1799(class_1802.field_8674);
                // Slot 49 is informational only, because the click handler has no branch for it.
                createHelp.method_7977(class_2561.method_43470("§e§lCreate Buy Order"));
                List<class_2561> helpLore = new ArrayList<>();
                helpLore.add(class_2561.method_43470("§7Create an order for any item:"));
                helpLore.add(class_2561.method_43470("§a/order create <item> <price> <amount>"));
                helpLore.add(class_2561.method_43470("§7Example: §f/order create diamond 50 64"));
                helpLore.add(class_2561.method_43470("§7Or hold item: §a/order create <price> <amount>"));
                ItemUtils.setLore(createHelp, helpLore);
                inventory.method_5447(49, createHelp);

                inventory.method_5447(50, grayPane.method_7972());
                inventory.method_5447(51, grayPane.method_7972());

                class_1799 infoButton = new class_1799(class_1802.field_8407);
                infoButton.method_7977(class_2561.method_43470("§ePage Info"));
                List<class_2561> infoLore = new ArrayList<>();
                infoLore.add(class_2561.method_43470("§7Current Page: §f" + (finalPage + 1) + " / " + totalPages));
                infoLore.add(class_2561.method_43470("§7Total orders: §f" + visibleOrders.size()));
                ItemUtils.setLore(infoButton, infoLore);
                inventory.method_5447(52, infoButton);

                class_1799 nextButton;
                if (finalPage < totalPages - 1) {
                    nextButton = new class_1799(class_1802.field_8107);
                    nextButton.method_7977(class_2561.method_43470("§a» Next Page"));
                } else {
                    nextButton = new class_1799(class_1802.field_8871);
                    nextButton.method_7977(class_2561.method_43470("§7No Next Page"));
                }
                inventory.method_5447(53, nextButton);

                // A final copy of totalPages so the handler can capture it.
                final int totalPagesVal = totalPages;

                return new class_1707(class_3917.field_17327, syncId, playerInventory, inventory, 6) {
                    @Override
                    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
                        // Every click is ignored when the world's field_9236 flag is true.
                        if (playerEntity.method_37908().field_9236) return;

                        // This handler has no super call, so clicks outside 0–53 are ignored as
                        // well.
                        if (slotIndex >= 0 && slotIndex < 54) {
                            if (slotIndex < 45) {
                                int itemIndex = finalPage * 45 + slotIndex;
                                // Uses the same index mapping as the auction views, so a click
                                // past the end of the list does nothing.
                                if (itemIndex < visibleOrders.size()) {
                                    OrderManager.OrderItem order = visibleOrders.get(itemIndex);

                                    // The order comes from the snapshot, and its orderId is passed
                                    // to OrderManager.cancelOrder together with the player.
                                    if (order.buyer.equals(playerEntity.method_5667())) {
                                        // Read before cancelOrder runs, so the message reports the
                                        // remaining budget as it stood before the cancellation.
                                        double refund = order.getRemainingBudget();
                                        OrderManager.cancelOrder(server, order.orderId, (class_3222) playerEntity);
                                        playerEntity.method_7353(class_2561.method_43470("§aYou cancelled your buy order. Refunded §f$" + String.format(Locale.US, "%.2f", refund) + "§a!"), false);
                                        playerEntity.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                        openOrderMenu((class_3222) playerEntity, finalPage, searchQuery, ownOnly, category);
                                    } else {
                                        // Open fulfillment sell box for this order
                                        playerEntity.method_5783(class_3417.field_15015, 1.0f, 1.0f);
                                        // Passes the snapshot OrderItem along. The fulfillment box
                                        // fetches the order again by orderId inside method_7595,
                                        // and its title uses the snapshot's getRemaining.
                                        openFulfillOrderMenu((class_3222) playerEntity, order);
                                    }
                                }
                            } else if (slotIndex == 45) {
                                if (finalPage > 0) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openOrderMenu((class_3222) playerEntity, finalPage - 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 53) {
                                if (finalPage < totalPagesVal - 1) {
                                    playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                    openOrderMenu((class_3222) playerEntity, finalPage + 1, searchQuery, ownOnly, category);
                                }
                            } else if (slotIndex == 47) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                openOrderMenu((class_3222) playerEntity, 0, searchQuery, !ownOnly, category);
                            } else if (slotIndex == 48) {
                                playerEntity.method_17356(class_3417.field_15015, class_3419.field_15248, 1.0f, 1.0f);
                                // Unlike the other boards, an unknown category maps to index 0
                                // here, so it cycles to "Weapons & Armor" rather than "All". Known
                                // values wrap the same way, with "Misc" going back to "All".
                                int currentCatIdx = 0;
                                for (int c = 0; c < CATEGORIES.length; c++) {
                                    if (CATEGORIES[c].equals(category)) { currentCatIdx = c; break; }
                                }
                                String nextCat = CATEGORIES[(currentCatIdx + 1) % CATEGORIES.length];
                                openOrderMenu((class_3222) playerEntity, 0, searchQuery, ownOnly, nextCat);
                            }
                        }
                    }

                    @Override
                    public boolean method_7597(class_1657 player) { return true; }
                };
            },
            class_2561.method_43470("Community Buy Orders")
        ));
    }

    /**
     * Sorts a stack into one of five CATEGORIES strings by testing its item's class. The order of
     * the tests decides overlaps: a stack passing method_19267 is "Food" even if its item is a
     * class_1747, and the tool classes are tested before the weapon and armor classes.
     */
    public static String getItemCategory(class_1799 stack) {
        class_1792 item = stack.method_7909();
        // method_19267 is asked of the stack, while every later test applies instanceof to the
        // item.
        if (stack.method_19267()) return "Food";
        // class_1747 items stop here and never reach the tool or weapon tests.
        if (item instanceof class_1747) return "Blocks";
        if (item instanceof class_1766 || item instanceof class_1820 || item instanceof class_1787 || item instanceof class_1743 ||
            item instanceof class_1810 || item instanceof class_1821 || item instanceof class_1794) return "Tools";
        if (item instanceof class_1829 || item instanceof class_1811 || item instanceof class_1738 ||
            item instanceof class_1819 || item instanceof class_1753 || item instanceof class_1764) return "Weapons & Armor";
        // "Misc" is the fallback, so every stack gets a non-null category.
        return "Misc";
    }

    /**
     * Does a linear scan of AuctionManager.getAuctions by auctionId, so each click costs one pass
     * over all auctions. Objects.equals compares ids without throwing on null.
     */
    private static boolean isListed(AuctionManager.AuctionItem auction) {
        for (AuctionManager.AuctionItem current : AuctionManager.getAuctions()) {
            if (Objects.equals(current.auctionId, auction.auctionId)) return true;
        }
        return false;
    }

    /**
     * Resolves a display name in three steps. It tries the online player through method_14602
     * first, then the profile from method_3793 through method_14512, and returns "Unknown" when
     * both come up empty.
     */
    private static String getPlayerName(MinecraftServer server, UUID uuid) {
        class_3222 onlinePlayer = server.method_3760().method_14602(uuid);
        if (onlinePlayer != null) return onlinePlayer.method_7334().getName();
        Optional<GameProfile> cached = server.method_3793().method_14512(uuid);
        if (cached.isPresent()) return cached.get().getName();
        return "Unknown";
    }

    /**
     * Opens a 27-slot box for delivering items to one order. All the work happens in method_7595:
     * the order is fetched again by orderId, and matching stacks are counted up to the remaining
     * need. Everything else goes back to the player, and the counted amount is passed to
     * OrderManager.deliverFulfillment.
     */
    public static void openFulfillOrderMenu(class_3222 player, OrderManager.OrderItem order) {
        player.method_17355(new class_747(
            (syncId, playerInventory, playerEntity) -> {
                // The inventory is new and empty on each open, and only method_7595 reads it.
                class_1277 inventory = new class_1277(27);

                return new class_1707(
                    class_3917.field_17326, syncId, playerInventory, inventory, 3
                ) {
                    @Override
                    public void method_7595(class_1657 playerEntity) {
                        if (!playerEntity.method_37908().field_9236) {
                            // Read from the entity passed to method_7595, and checked for null
                            // before delivery below.
                            MinecraftServer server = playerEntity.method_5682();
                            // Re-get order to ensure it still exists
                            OrderManager.OrderItem currentOrder = OrderManager.getOrder(order.orderId);
                            // When the order is missing or has nothing remaining, every non-empty
                            // stack goes back to the player's inventory.
                            if (currentOrder == null || currentOrder.getRemaining() <= 0) {
                                // Return all items - order gone or already fully fulfilled
                                for (int i = 0; i < inventory.method_5439(); i++) {
                                    class_1799 stack = inventory.method_5438(i);
                                    if (!stack.method_7960()) {
                                        playerEntity.method_31548().method_7398(stack);
                                        inventory.method_5447(i, class_1799.field_8037);
                                    }
                                }
                                playerEntity.method_7353(class_2561.method_43470("§cThis order is no longer available or was already fulfilled."), false);
                                // super.method_7595 runs here, and the method returns, so it is
                                // not called a second time at the end.
                                super.method_7595(playerEntity);
                                return;
                            }

                            // remainingNeeded starts from the current order and caps the total
                            // taken. For example, with 10 needed and matching stacks of 6 then 8,
                            // the loop takes 6, then 4, leaving 0, and any later matching stack is
                            // returned.
                            int remainingNeeded = currentOrder.getRemaining();
                            int fulfilledCount = 0;
                            for (int i = 0; i < inventory.method_5439(); i++) {
                                class_1799 stack = inventory.method_5438(i);
                                if (!stack.method_7960()) {
                                    // Stacks are compared with class_1799.method_7987 against the
                                    // order's stack. A match is taken only while remainingNeeded
                                    // is above zero; otherwise it falls through to the return
                                    // branch.
                                    if (class_1799.method_7987(stack, currentOrder.stack) && remainingNeeded > 0) {
                                        int take = Math.min(stack.method_7947(), remainingNeeded);
                                        fulfilledCount += take;
                                        remainingNeeded -= take;
                                        // A stack that is fully used is cleared and kept. A partly
                                        // used stack is passed to method_7934 with take, and the
                                        // rest goes back to the player; in the example above, the
                                        // stack of 8 has take 4.
                                        if (take == stack.method_7947()) {
                                            inventory.method_5447(i, class_1799.field_8037);
                                        } else {
                                            stack.method_7934(take);
                                            playerEntity.method_31548().method_7398(stack);
                                            inventory.method_5447(i, class_1799.field_8037);
                                        }
                                    } else {
                                        // Return non-matching or excess items
                                        playerEntity.method_31548().method_7398(stack);
                                        // Every branch clears its slot, so the box is empty after
                                        // the loop.
                                        inventory.method_5447(i, class_1799.field_8037);
                                    }
                                }
                            }

                            // Delivery is skipped when nothing matched or when server is null.
                            if (fulfilledCount > 0 && server != null) {
                                // OrderManager receives the order, the delivering player's UUID
                                // and name, and the count. This code credits no balance itself.
                                OrderManager.deliverFulfillment(server, currentOrder, playerEntity.method_5667(),
                                    playerEntity.method_7334().getName(), fulfilledCount);
                                // Computed here only for the message. For example, 10 items at
                                // pricePerItem 4.5 read "$45.00".
                                double earned = fulfilledCount * currentOrder.pricePerItem;
                                playerEntity.method_7353(class_2561.method_43470("§aYou fulfilled §f" + fulfilledCount + "x " +
                                    currentOrder.stack.method_7964().getString() + " §afor §f$" + String.format(Locale.US, "%.2f", earned) + "§a!"), false);
                                playerEntity.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                playerEntity.method_5783(class_3417.field_14709, 0.4f, 1.2f);
                            }
                        }
                        // Reached on the normal path and when the field_9236 check skips the body.
                        // The early-return path above has already called it.
                        super.method_7595(playerEntity);
                    }
                };
            },
            class_2561.method_43470("Fulfill: " + order.getRemaining() + "x " + order.stack.method_7964().getString())
        ));
    }
}
