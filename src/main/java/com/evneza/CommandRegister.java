/*
 * Registers the mod's chat commands through Fabric's command registration callback. They cover
 * item price lookup and admin pricing, balances and payments, private and public auction listings,
 * timed bidding, the postbox, bounties, buy orders and a help page. Most executors follow one
 * shape: read the arguments, refuse bad input with a red message and a result of 0, then call
 * static methods on PriceConfig, EconomyManager, StatsManager, AuctionManager, PostboxManager,
 * BountyManager, OrderManager or GuiManager and report back with a result of 1. The class keeps no
 * state of its own, since balances, listings and mail live in those managers, and two helpers are
 * shared: claimAllMail serves both claim-all subcommands, and createAuctionCommand builds the
 * matching trees for /auction, /ah and /bz.
 */
package com.evneza;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2287;
import net.minecraft.class_2290;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

/**
 * All members are static and the class declares no fields, so it is never instantiated; register()
 * is the one public entry point.
 */
public class CommandRegister {

    /**
     * Hooks one listener onto the registration event. The command trees are built inside that
     * listener, so they are created whenever the event fires and not when this method runs.
     */
    public static void register() {
        // registryAccess from the callback is needed by the item arguments of /price set and
        // /order create. The dispatcher gets one register call per top-level command below, and
        // /auction, /ah and /bz each get their own tree.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /price and /price set/notset
            dispatcher.register(class_2170.method_9247("price")
                    .executes(context -> {
                        // The bare /price executor works on the player who ran the command and on
                        // the stack stored in handStack. It only reads values and sends chat
                        // lines.
                        class_3222 player = context.getSource().method_9207();
                        class_1799 handStack = player.method_6047();

                        // An empty stack has no price to show. Returning 0 tells Brigadier that
                        // the command did nothing, and the remaining calculations are skipped.
                        if (handStack.method_7960()) {
                            player.method_7353(class_2561.method_43470("§cYou must hold an item to check its price!"), false);
                            return 0;
                        }

                        class_1792 item = handStack.method_7909();
                        // PriceConfig decides the unit price for this item. Any result of zero or
                        // below is treated as unsellable, so the multiplications below only run
                        // with a positive single price.
                        double singlePrice = PriceConfig.getPrice(item);

                        if (singlePrice <= 0) {
                            player.method_7353(class_2561.method_43470("§cThis item cannot be sold!"), false);
                            return 0;
                        }

                        // Both figures scale the unit price by a count: handPrice by the number
                        // actually held, and stackPrice by method_7914, which is printed as the
                        // full-stack size. With a unit price of 2.5, 10 held and a full stack of
                        // 64, the lines read $25.00 and $160.00.
                        double handPrice = singlePrice * handStack.method_7947();
                        double stackPrice = singlePrice * handStack.method_7914();

                        // Adds up the counts of all inventory slots whose stack passes the same
                        // method_31574 item test that the auction loop below uses; empty slots are
                        // skipped. With 64 in one slot and 12 in another, totalInInventory is 76,
                        // and at 2.5 each the line shows $190.00.
                        int totalInInventory = 0;
                        for (int i = 0; i < player.method_31548().method_5439(); i++) {
                            class_1799 invStack = player.method_31548().method_5438(i);
                            if (!invStack.method_7960() && invStack.method_31574(item)) {
                                totalInInventory += invStack.method_7947();
                            }
                        }
                        double totalInventoryPrice = singlePrice * totalInInventory;

                        // -1.0 marks that no matching listing has been seen yet. The first match
                        // replaces it whatever its price, because of the cheapestAuctionUnit < 0
                        // test, and later matches replace it only when they are cheaper.
                        double cheapestAuctionUnit = -1.0;
                        for (AuctionManager.AuctionItem auction : AuctionManager.getAuctions()) {
                            if (auction.stack.method_31574(item)) {
                                // A listing's price covers its whole stack, so dividing by the
                                // stack's count gives a per-item figure that compares across stack
                                // sizes. For example, 100 for 16 items is 6.25 each, which beats
                                // 50 for 4 items at 12.50 each.
                                double unitPrice = auction.price / auction.stack.method_7947();
                                if (cheapestAuctionUnit < 0 || unitPrice < cheapestAuctionUnit) {
                                    cheapestAuctionUnit = unitPrice;
                                }
                            }
                        }
                        // A value still below zero means no listing matched, and the line then
                        // prints None instead of a dollar amount.
                        String cheapestAuctionStr = cheapestAuctionUnit >= 0 ? String.format("$%.2f", cheapestAuctionUnit) : "None";

                        // The header uses the held stack's display name. Five lines follow in a
                        // fixed order: single item, in hand, full stack, whole inventory and
                        // cheapest listing.
                        player.method_7353(class_2561.method_43470("§e--- Price Info for " + handStack.method_7964().getString() + " ---"), false);
                        player.method_7353(class_2561.method_43470(String.format("§aSingle item: §f$%.2f", singlePrice)), false);
                        player.method_7353(class_2561.method_43470(String.format("§aIn hand (%d): §f$%.2f", handStack.method_7947(), handPrice)), false);
                        player.method_7353(class_2561.method_43470(String.format("§aFull stack (%d): §f$%.2f", handStack.method_7914(), stackPrice)), false);
                        player.method_7353(class_2561.method_43470(String.format("§aAll in inventory (%d): §f$%.2f", totalInInventory, totalInventoryPrice)), false);
                        player.method_7353(class_2561.method_43470("§aCheapest Auction (unit price): §f" + cheapestAuctionStr), false);

                        return 1;
                    })
                    .then(class_2170.method_9247("set")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("item", class_2287.method_9776(registryAccess))
                                    .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0.0))
                                            .executes(context -> {
                                                // The set branch sits behind requires with a level
                                                // of 2, so Brigadier hides the node from sources
                                                // that fail that check and will not run it for them.
                                                // The item argument yields a class_2290, and
                                                // method_9785 on it gives the class_1792 key that
                                                // PriceConfig stores.
                                                class_2290 itemArg = class_2287.method_9777(context, "item");
                                                // The argument's lower bound of 0.0 lets an admin
                                                // set a price of exactly zero. The bare /price
                                                // executor reports such an item as unsellable if
                                                // PriceConfig hands the value back unchanged.
                                                double price = DoubleArgumentType.getDouble(context, "price");
                                                class_1792 item = itemArg.method_9785();

                                                PriceConfig.setPrice(item, price);
                                                String itemName = item.method_7848().getString();
                                                // The confirmation appends the raw double, so 2.5
                                                // shows as $2.5, while most other messages here
                                                // format to two decimals.
                                                context.getSource().method_9226(class_2561.method_43470("§aSet single item price of §e" + itemName + " §ato §f$" + price), true);
                                                return 1;
                                            }))))
                    .then(class_2170.method_9247("notset")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0.0))
                                    .executes(context -> {
                                        // notset stores one value through setDefaultFallbackPrice
                                        // instead of a per-item entry, and the argument type keeps
                                        // it at zero or above. The reply formats it with
                                        // Locale.US, so the decimal mark is a dot and 3 prints as
                                        // $3.00.
                                        double price = DoubleArgumentType.getDouble(context, "price");
                                        PriceConfig.setDefaultFallbackPrice(price);
                                        context.getSource().method_9226(class_2561.method_43470("§aSet fallback price for items with no price set to §f$" + String.format(Locale.US, "%.2f", price)), true);
                                        return 1;
                                    })))
            );

            // /balance, /balance stats, /balance give, /balance set, /balance list
            dispatcher.register(class_2170.method_9247("balance")
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        // Balances are keyed by the UUID from method_5667, the same key that /pay,
                        // /bid, /bounty and the list commands pass to the managers.
                        double balance = EconomyManager.getBalance(player.method_5667());
                        player.method_7353(class_2561.method_43470("§aYour balance: §f$" + String.format(Locale.US, "%.2f", balance)), false);
                        return 1;
                    })
                    .then(class_2170.method_9247("stats")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                // StatsManager keeps earnings split into sell box, auctions and
                                // auction blocks, and spending split into auctions and auction
                                // blocks. This executor prints those five fields with two decimals
                                // under Locale.US and holds nothing itself.
                                StatsManager.PlayerStats pStats = StatsManager.getStats(player.method_5667());

                                player.method_7353(class_2561.method_43470("§6--- Financial Stats ---"), false);
                                player.method_7353(class_2561.method_43470("§eEarnings:"), false);
                                player.method_7353(class_2561.method_43470(String.format(Locale.US, "  §aSell Box: §f$%.2f", pStats.earnedSell)), false);
                                player.method_7353(class_2561.method_43470(String.format(Locale.US, "  §aAuctions: §f$%.2f", pStats.earnedAuction)), false);
                                player.method_7353(class_2561.method_43470(String.format(Locale.US, "  §aAuction Blocks: §f$%.2f", pStats.earnedAuctionBlock)), false);
                                player.method_7353(class_2561.method_43470("§eExpenditures:"), false);
                                player.method_7353(class_2561.method_43470(String.format(Locale.US, "  §cAuctions: §f$%.2f", pStats.spentAuction)), false);
                                player.method_7353(class_2561.method_43470(String.format(Locale.US, "  §cAuction Blocks: §f$%.2f", pStats.spentAuctionBlock)), false);
                                return 1;
                            }))
                    .then(class_2170.method_9247("give")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .then(class_2170.method_9244("amount", StringArgumentType.word())
                                            .executes(context -> {
                                                class_3222 targetPlayer = class_2186.method_9315(context, "player");
                                                double amount;
                                                try {
                                                    // The amount is read as a single word so that
                                                    // parseAmount can accept suffixed forms; the error
                                                    // text names 1k, 1m, 1b and 1t. Any
                                                    // IllegalArgumentException from it becomes an error
                                                    // to the source and a result of 0, and no balance is
                                                    // touched.
                                                    amount = EconomyManager.parseAmount(StringArgumentType.getString(context, "amount"));
                                                } catch (IllegalArgumentException e) {
                                                    context.getSource().method_9213(class_2561.method_43470("§cInvalid amount! Use numbers or 1k, 1m, 1b, 1t."));
                                                    return 0;
                                                }
                                                // The credit goes through addBalance, and then both
                                                // the command source and the target are told the
                                                // amount with two decimals.
                                                EconomyManager.addBalance(targetPlayer.method_5667(), amount);
                                                context.getSource().method_9226(class_2561.method_43470("§aGave §f$" + String.format(Locale.US, "%.2f", amount) + " §ato player §f" + targetPlayer.method_7334().getName()), true);
                                                targetPlayer.method_7353(class_2561.method_43470("§aYou received §f$" + String.format(Locale.US, "%.2f", amount) + " §afrom an administrator!"), false);
                                                return 1;
                                            }))))
                    .then(class_2170.method_9247("set")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .then(class_2170.method_9244("amount", StringArgumentType.word())
                                            .executes(context -> {
                                                class_3222 targetPlayer = class_2186.method_9315(context, "player");
                                                double amount;
                                                try {
                                                    // This branch mirrors give in its permission level
                                                    // and amount parsing. It calls setBalance instead of
                                                    // addBalance and words both of its messages as a
                                                    // replacement of the balance.
                                                    amount = EconomyManager.parseAmount(StringArgumentType.getString(context, "amount"));
                                                } catch (IllegalArgumentException e) {
                                                    context.getSource().method_9213(class_2561.method_43470("§cInvalid amount! Use numbers or 1k, 1m, 1b, 1t."));
                                                    return 0;
                                                }
                                                EconomyManager.setBalance(targetPlayer.method_5667(), amount);
                                                context.getSource().method_9226(class_2561.method_43470("§aSet balance of §f" + targetPlayer.method_7334().getName() + " §ato §f$" + String.format(Locale.US, "%.2f", amount)), true);
                                                targetPlayer.method_7353(class_2561.method_43470("§aYour balance has been set to §f$" + String.format(Locale.US, "%.2f", amount) + " §aby an administrator!"), false);
                                                return 1;
                                            }))))
                    .then(class_2170.method_9247("list")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                MinecraftServer server = context.getSource().method_9211();
                                
                                // The entries are copied into a list so they can be sorted without
                                // reordering anything in EconomyManager. The comparator takes e2
                                // before e1, which puts the highest balance first: with A at 50, B
                                // at 200 and C at 10, the order is B, A, C.
                                List<Map.Entry<UUID, Double>> sorted = new ArrayList<>(EconomyManager.getAllBalances().entrySet());
                                // List.sort is stable, so players with equal balances keep the
                                // order in which the map's entry set returned them.
                                sorted.sort((e1, e2) -> Double.compare(e2.getValue(), e1.getValue()));
                                
                                player.method_7353(class_2561.method_43470("§6--- Top 10 Balances ---"), false);
                                // Capping at the list size covers fewer than ten accounts and an
                                // empty map. With an empty map the loop body does not run, and
                                // only the header and the player's own rank are printed.
                                int limit = Math.min(10, sorted.size());
                                for (int i = 0; i < limit; i++) {
                                    Map.Entry<UUID, Double> entry = sorted.get(i);
                                    UUID uuid = entry.getKey();
                                    double bal = entry.getValue();
                                    
                                    // A name is looked up among online players first, then among
                                    // the cached profiles reached through method_3793 by UUID.
                                    // When both come up empty, the row is labeled Unknown but
                                    // still shows its balance.
                                    String name = "Unknown";
                                    class_3222 onlinePlayer = server.method_3760().method_14602(uuid);
                                    if (onlinePlayer != null) {
                                        name = onlinePlayer.method_7334().getName();
                                    } else {
                                        Optional<GameProfile> cached = server.method_3793().method_14512(uuid);
                                        if (cached.isPresent()) {
                                            name = cached.get().getName();
                                        }
                                    }
                                    
                                    // Rows are numbered from 1, so index 0 prints as 1.
                                    player.method_7353(class_2561.method_43470(String.format("§e%d. §a%s§7: §f$%.2f", i + 1, name, bal)), false);
                                }
                                
                                // Player's own ranking
                                int selfRank = -1;
                                // The search covers the whole sorted list, not just the ten
                                // printed rows, so a player in 25th place still sees #25. selfRank
                                // stays -1 only when the player has no entry in the balances map,
                                // and that case prints as Unranked.
                                for (int i = 0; i < sorted.size(); i++) {
                                    if (sorted.get(i).getKey().equals(player.method_5667())) {
                                        selfRank = i + 1;
                                        break;
                                    }
                                }
                                // The balance next to the rank comes from getBalance and not from
                                // the sorted entry, so a figure appears even for an unranked
                                // player.
                                double selfBalance = EconomyManager.getBalance(player.method_5667());
                                if (selfRank == -1) {
                                    player.method_7353(class_2561.method_43470(String.format("§6Your rank§7: §eUnranked §7(§a%s§7: §f$%.2f§7)", player.method_7334().getName(), selfBalance)), false);
                                } else {
                                    player.method_7353(class_2561.method_43470(String.format("§6Your rank§7: §e#%d §7(§a%s§7: §f$%.2f§7)", selfRank, player.method_7334().getName(), selfBalance)), false);
                                }
                                
                                return 1;
                            }))
            );

            // /pay
            dispatcher.register(class_2170.method_9247("pay")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                            .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0.01))
                                    .executes(context -> {
                                        // The amount argument's lower bound of 0.01 stops zero and
                                        // negative transfers before this code runs.
                                        class_3222 sender = context.getSource().method_9207();
                                        class_3222 receiver = class_2186.method_9315(context, "player");
                                        double amount = DoubleArgumentType.getDouble(context, "amount");

                                        // Sender and receiver are compared by UUID, so paying
                                        // yourself is refused even though the player argument
                                        // would accept your own name.
                                        if (sender.method_5667().equals(receiver.method_5667())) {
                                            sender.method_7353(class_2561.method_43470("§cYou cannot pay yourself!"), false);
                                            return 0;
                                        }

                                        // The funds check comes before any change, and the removal
                                        // happens before the receiver is credited. A failed check
                                        // leaves both balances untouched.
                                        if (!EconomyManager.hasBalance(sender.method_5667(), amount)) {
                                            sender.method_7353(class_2561.method_43470("§cYou do not have enough money!"), false);
                                            return 0;
                                        }

                                        EconomyManager.removeBalance(sender.method_5667(), amount);
                                        EconomyManager.addBalance(receiver.method_5667(), amount);

                                        sender.method_7353(class_2561.method_43470("§aYou paid §f$" + String.format(Locale.US, "%.2f", amount) + " §ato §f" + receiver.method_7334().getName() + "§a!"), false);
                                        receiver.method_7353(class_2561.method_43470("§aYou received §f$" + String.format(Locale.US, "%.2f", amount) + " §afrom §f" + sender.method_7334().getName() + "§a!"), false);

                                        return 1;
                                    }))));

            // /sell and /sell <price> <player>
            dispatcher.register(class_2170.method_9247("sell")
                    .executes(context -> {
                        // With no arguments, /sell only opens the sell menu from GuiManager; the
                        // two-argument form below creates a private listing instead.
                        class_3222 player = context.getSource().method_9207();
                        GuiManager.openSellMenu(player);
                        return 1;
                    })
                    .then(class_2170.method_9244("price", StringArgumentType.word())
                            .then(class_2170.method_9244("target", class_2186.method_9305())
                                    .executes(context -> {
                                        // The price is parsed before the target is resolved or the
                                        // hand is inspected, so a malformed price is reported
                                        // first even when the player holds nothing.
                                        class_3222 player = context.getSource().method_9207();
                                        double price;
                                        try {
                                            price = EconomyManager.parseAmount(StringArgumentType.getString(context, "price"));
                                        } catch (IllegalArgumentException e) {
                                            player.method_7353(class_2561.method_43470("§cInvalid price format! Use numbers or 1k, 1m, 1b, 1t."), false);
                                            return 0;
                                        }
                                        class_3222 targetPlayer = class_2186.method_9315(context, "target");
                                        class_1799 handItem = player.method_6047();

                                        if (handItem.method_7960()) {
                                            player.method_7353(class_2561.method_43470("§cYou must hold an item in your main hand to sell it!"), false);
                                            return 0;
                                        }
                                        // Double.isFinite rejects NaN and infinities whatever
                                        // parseAmount produced, and the second test rejects zero
                                        // and negatives. A word such as 0 gets through parsing but
                                        // stops here.
                                        if (!Double.isFinite(price) || price <= 0) {
                                            player.method_7353(class_2561.method_43470("§cPrice must be greater than 0!"), false);
                                            return 0;
                                        }
                                        // A private listing aimed at its own seller is refused by
                                        // comparing UUIDs.
                                        if (player.method_5667().equals(targetPlayer.method_5667())) {
                                            player.method_7353(class_2561.method_43470("§cYou cannot list a private auction for yourself!"), false);
                                            return 0;
                                        }

                                        // The listing is created with the target's UUID as its
                                        // last argument, where the public /auction sell path
                                        // passes null. The hand slot is overwritten with
                                        // class_1799.field_8037 only after addAuction returns, so
                                        // the stack handed to the auction is the one the player
                                        // was holding.
                                        AuctionManager.addAuction(context.getSource().method_9211(), player.method_5667(), handItem, price, targetPlayer.method_5667());
                                        player.method_6122(class_1268.field_5808, class_1799.field_8037);

                                        player.method_7353(class_2561.method_43470("§aSuccessfully listed item privately for §f" + targetPlayer.method_7334().getName() + " §afor §f$" + String.format(Locale.US, "%.2f", price)), false);
                                        targetPlayer.method_7353(class_2561.method_43470("§a" + player.method_7334().getName() + " §ahas listed an item privately for you on the auction house! Type §f/auction §ato buy it."), false);
                                        return 1;
                                    }))));

            // /auction, /ah, /bz
            dispatcher.register(createAuctionCommand("auction"));
            // Each name gets its own tree from createAuctionCommand, so the three commands behave
            // the same without sharing node objects.
            dispatcher.register(createAuctionCommand("ah"));
            dispatcher.register(createAuctionCommand("bz"));

            // /bid
            dispatcher.register(class_2170.method_9247("bid")
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        // Plain /bid opens the bidding house at page index 0. A bid is placed
                        // later with /bid and an amount, once an auction has been chosen there.
                        GuiManager.openBiddingHouse(player, 0);
                        return 1;
                    })
                    .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0.01))
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                double amount = DoubleArgumentType.getDouble(context, "amount");

                                // The bid target is not an argument. AuctionManager remembers a
                                // selected auction keyed by the player's UUID, and null means that
                                // none has been chosen yet.
                                UUID selectedAuctionId = AuctionManager.getSelectedBid(player.method_5667());
                                if (selectedAuctionId == null) {
                                    player.method_7353(class_2561.method_43470("§cYou haven't selected an auction to bid on! Open the bidding house (/bid) and click an item first."), false);
                                    return 0;
                                }

                                // A selection can outlive its listing, so the auction is fetched
                                // again and refused if it is gone or is not a bidding auction.
                                AuctionManager.AuctionItem auction = AuctionManager.getAuction(selectedAuctionId);
                                if (auction == null || !auction.isBidding) {
                                    player.method_7353(class_2561.method_43470("§cThis bidding auction is no longer active!"), false);
                                    return 0;
                                }

                                // An auction counts as ended from the millisecond at which the
                                // system clock reaches bidEndTime.
                                if (System.currentTimeMillis() >= auction.bidEndTime) {
                                    player.method_7353(class_2561.method_43470("§cThis bidding auction has already ended!"), false);
                                    return 0;
                                }
                                if (player.method_5667().equals(auction.seller)) {
                                    player.method_7353(class_2561.method_43470("§cYou cannot bid on your own auction!"), false);
                                    return 0;
                                }

                                // With no standing bid, the starting price is the minimum;
                                // otherwise a new bid must beat the current one by at least a
                                // cent. For example, an auction starting at 100 with no bids
                                // accepts 100, while one with a highest bid of 150 refuses
                                // anything under 150.01.
                                double minBid = auction.highestBid > 0 ? auction.highestBid + 0.01 : auction.price;
                                if (amount < minBid) {
                                    player.method_7353(class_2561.method_43470("§cYour bid must be at least §f$" + String.format(Locale.US, "%.2f", minBid)), false);
                                    return 0;
                                }

                                // Funds are checked for the full bid and taken at once, so the
                                // money stays held while the bid stands. The removal happens
                                // before the refund below.
                                if (!EconomyManager.hasBalance(player.method_5667(), amount)) {
                                    player.method_7353(class_2561.method_43470("§cYou do not have enough money!"), false);
                                    return 0;
                                }

                                EconomyManager.removeBalance(player.method_5667(), amount);
                                // Refund the previous highest bidder and offer a clickable rebid
                                if (auction.highestBidder != null && auction.highestBid > 0) {
                                    EconomyManager.addBalance(auction.highestBidder, auction.highestBid);
                                    
                                    // The refund is made whether or not the previous bidder is
                                    // online; this lookup through the server's player list only
                                    // decides whether they get the outbid message.
                                    class_3222 prevBidder = player.field_13995.method_3760().method_14602(auction.highestBidder);
                                    if (prevBidder != null) {
                                        // The rebid offer is one cent above the new bid. If the
                                        // new bid is 150, the button reads $150.01, and clicking
                                        // it runs /bid 150.01, which goes back through this same
                                        // executor and all of its checks.
                                        double nextBid = amount + 0.01;
                                        class_5250 msg = class_2561.method_43470("§eYou have been outbid on §f" + auction.stack.method_7964().getString() + "§e! Refunded §f$" + String.format(Locale.US, "%.2f", auction.highestBid) + " ")
                                                .method_10852(class_2561.method_43470("§a§l[REBID $" + String.format(Locale.US, "%.2f", nextBid) + "]")
                                                        .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, "/bid " + String.format(Locale.US, "%.2f", nextBid)))));
                                        prevBidder.method_7353(msg, false);
                                    }
                                }

                                // The new leader is written only after the refund, so the refund
                                // above still read the old bidder and amount.
                                auction.highestBid = amount;
                                auction.highestBidder = player.method_5667();
                                
                                // Bids in the last 30 seconds extend the auction
                                long timeLeftMs = auction.bidEndTime - System.currentTimeMillis();
                                if (timeLeftMs < 30000L) {
                                    auction.bidEndTime += 30000L;
                                    auction.warned10Sec = false;
                                    auction.warned1Min = false;
                                    player.method_7353(class_2561.method_43470("§e[Sniper Protection] Auction extended by 30 seconds!"), false);
                                    // Inside this branch the bidder is told about the extension in
                                    // every case, while the seller is told only when found online.
                                    class_3222 sellerPlayer = player.field_13995.method_3760().method_14602(auction.seller);
                                    if (sellerPlayer != null) {
                                        sellerPlayer.method_7353(class_2561.method_43470("§e[Sniper Protection] Your auction for §f" + auction.stack.method_7964().getString() + " §ewas extended by 30 seconds!"), false);
                                    }
                                }

                                // The auction's changed fields are saved in one call, after the
                                // money has moved and before any success message goes out.
                                AuctionManager.save(player.field_13995);

                                player.method_7353(class_2561.method_43470("§aSuccessfully placed bid of §f$" + String.format(Locale.US, "%.2f", amount) + " §aon §f" + auction.stack.method_7964().getString() + "§a!"), false);
                                // The seller is looked up again here because the earlier lookup
                                // exists only inside the extension branch.
                                class_3222 sellerPlayer = player.field_13995.method_3760().method_14602(auction.seller);
                                if (sellerPlayer != null) {
                                    sellerPlayer.method_7353(class_2561.method_43470("§aPlayer §f" + player.method_7334().getName() + " §abid §f$" + String.format(Locale.US, "%.2f", amount) + " §aon your auction!"), false);
                                }
                                return 1;
                            }))
                    .then(class_2170.method_9244("query", StringArgumentType.greedyString())
                            .executes(context -> {
                                // The greedy argument takes the rest of the line, spaces included,
                                // and the bidding house opens at page 0 filtered by that text.
                                class_3222 player = context.getSource().method_9207();
                                String query = StringArgumentType.getString(context, "query");
                                GuiManager.openBiddingHouse(player, 0, query, false, "All");
                                return 1;
                            }))
            );

            // /postbox
            dispatcher.register(class_2170.method_9247("postbox")
                    .executes(context -> {
                        // /postbox opens the GUI. Its claimall child skips the GUI and moves all
                        // mail through claimAllMail, the same helper that /auction claimall uses.
                        class_3222 player = context.getSource().method_9207();
                        GuiManager.openPostbox(player);
                        return 1;
                    })
                    .then(class_2170.method_9247("claimall")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                claimAllMail(player);
                                return 1;
                            }))
            );

            // /bounty
            dispatcher.register(class_2170.method_9247("bounty")
                    .then(class_2170.method_9247("list")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                MinecraftServer server = context.getSource().method_9211();
                                
                                // This uses the same copy-and-sort as /balance list, highest
                                // bounty first, but with no ten-row cap.
                                List<Map.Entry<UUID, Double>> sorted = new ArrayList<>(BountyManager.getAllBounties().entrySet());
                                sorted.sort((e1, e2) -> Double.compare(e2.getValue(), e1.getValue()));
                                
                                player.method_7353(class_2561.method_43470("§6--- Active Bounties ---"), false);
                                boolean hasBounties = false;
                                for (Map.Entry<UUID, Double> entry : sorted) {
                                    UUID uuid = entry.getKey();
                                    double amount = entry.getValue();
                                    // Entries of zero or less are skipped here. hasBounties is set
                                    // only after that test, so a map that holds only such entries
                                    // still prints No active bounties.
                                    if (amount <= 0.0) continue;
                                    hasBounties = true;
                                    
                                    String name = "Unknown";
                                    class_3222 onlinePlayer = server.method_3760().method_14602(uuid);
                                    if (onlinePlayer != null) {
                                        name = onlinePlayer.method_7334().getName();
                                    } else {
                                        Optional<GameProfile> cached = server.method_3793().method_14512(uuid);
                                        if (cached.isPresent()) {
                                            name = cached.get().getName();
                                        }
                                    }
                                    // Names resolve as in /balance list: online player first, then
                                    // cached profile, then Unknown.
                                    player.method_7353(class_2561.method_43470(String.format("§e%s§7: §f$%.2f", name, amount)), false);
                                }
                                if (!hasBounties) {
                                    player.method_7353(class_2561.method_43470("§7No active bounties!"), false);
                                }
                                return 1;
                            }))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                            .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0.01))
                                    .executes(context -> {
                                        class_3222 sender = context.getSource().method_9207();
                                        class_3222 target = class_2186.method_9315(context, "player");
                                        double amount = DoubleArgumentType.getDouble(context, "amount");

                                        // A bounty on yourself is refused by UUID before any money
                                        // is checked.
                                        if (sender.method_5667().equals(target.method_5667())) {
                                            sender.method_7353(class_2561.method_43470("§cYou cannot put a bounty on yourself!"), false);
                                            return 0;
                                        }

                                        // Funds are checked before the removal, and the money
                                        // leaves the sender before BountyManager records it
                                        // against the target.
                                        if (!EconomyManager.hasBalance(sender.method_5667(), amount)) {
                                            sender.method_7353(class_2561.method_43470("§cYou do not have enough money!"), false);
                                            return 0;
                                        }

                                        EconomyManager.removeBalance(sender.method_5667(), amount);
                                        BountyManager.addBounty(target.method_5667(), amount);
                                        
                                        // The announcement goes out through the server's player
                                        // list and not to the sender alone, naming the sender, the
                                        // amount and the target.
                                        sender.method_5682().method_3760().method_43514(
                                                class_2561.method_43470("§6[Bounty] §a" + sender.method_7334().getName() + " §7placed a bounty of §f$" + String.format(Locale.US, "%.2f", amount) + " §7on §c" + target.method_7334().getName() + "§7!"),
                                                false
                                        );
                                        return 1;
                                    })))
            );

            // /order
            dispatcher.register(class_2170.method_9247("order")
                    .executes(context -> {
                        // Plain /order opens the buy orders menu. The create branches below take
                        // the item either from an argument or from the main hand.
                        class_3222 player = context.getSource().method_9207();
                        GuiManager.openOrderMenu(player);
                        return 1;
                    })
                    .then(class_2170.method_9247("create")
                            .then(class_2170.method_9244("item", class_2287.method_9776(registryAccess))
                                    .then(class_2170.method_9244("price_each", DoubleArgumentType.doubleArg(0.01))
                                            .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                    .executes(context -> {
                                                        class_3222 player = context.getSource().method_9207();
                                                        class_2290 itemArg = class_2287.method_9777(context, "item");
                                                        double priceEach = DoubleArgumentType.getDouble(context, "price_each");
                                                        int amount = IntegerArgumentType.getInteger(context, "amount");
                                                        class_1799 orderStack;
                                                        try {
                                                            // method_9781 is asked for a stack of one. If that
                                                            // call throws, a plain class_1799 built from the
                                                            // item alone is used, so the order can still go
                                                            // ahead.
                                                            orderStack = itemArg.method_9781(1, false);
                                                        } catch (Exception e) {
                                                            orderStack = new class_1799(itemArg.method_9785());
                                                        }

                                                        // The cost is worked out in double arithmetic, so
                                                        // the int amount cannot overflow here; for example,
                                                        // 64 at 2.5 each gives 160.
                                                        double totalCost = priceEach * amount;
                                                        // This executor checks the funds but removes no
                                                        // money itself. The escrow named in the success
                                                        // message rests on OrderManager.addOrder, whose
                                                        // boolean result decides the reply.
                                                        if (!EconomyManager.hasBalance(player.method_5667(), totalCost)) {
                                                            player.method_7353(class_2561.method_43470("§cYou don't have enough money! Total cost: §f$" + String.format(Locale.US, "%.2f", totalCost) + " §c(Balance: §f$" + String.format(Locale.US, "%.2f", EconomyManager.getBalance(player.method_5667())) + "§c)"), false);
                                                            return 0;
                                                        }

                                                        // A false result from addOrder returns 0 with no
                                                        // message from this executor.
                                                        boolean success = OrderManager.addOrder(context.getSource().method_9211(), player.method_5667(), orderStack, priceEach, amount);
                                                        if (success) {
                                                            player.method_7353(class_2561.method_43470("§aCreated buy order for §f" + amount + "x " + orderStack.method_7964().getString() + " §afor §f$" + String.format(Locale.US, "%.2f", priceEach) + " each §7(Total locked in escrow: §f$" + String.format(Locale.US, "%.2f", totalCost) + "§7)"), false);
                                                            // A successful order is announced through the
                                                            // server's player list with the count, the item name
                                                            // and the unit price.
                                                            context.getSource().method_9211().method_3760().method_43514(
                                                                    class_2561.method_43470("§6[Order] §a" + player.method_7334().getName() + " §eplaced a buy order for §f" + amount + "x " + orderStack.method_7964().getString() + " §eat §a$" + String.format(Locale.US, "%.2f", priceEach) + " each§e! Type §b/order §eto sell!"),
                                                                    false
                                                            );
                                                            return 1;
                                                        }
                                                        return 0;
                                                    }))))
                            .then(class_2170.method_9244("price_each", DoubleArgumentType.doubleArg(0.01))
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                            .executes(context -> {
                                                class_3222 player = context.getSource().method_9207();
                                                double priceEach = DoubleArgumentType.getDouble(context, "price_each");
                                                int amount = IntegerArgumentType.getInteger(context, "amount");

                                                // The held stack is passed to addOrder as it is, and
                                                // this branch does not clear the hand, unlike the
                                                // listing commands.
                                                class_1799 handStack = player.method_6047();
                                                if (handStack.method_7960()) {
                                                    player.method_7353(class_2561.method_43470("§cYou must specify an item (/order create <item> <price> <amount>) or hold an item in your main hand!"), false);
                                                    return 0;
                                                }

                                                double totalCost = priceEach * amount;
                                                if (!EconomyManager.hasBalance(player.method_5667(), totalCost)) {
                                                    player.method_7353(class_2561.method_43470("§cYou don't have enough money! Total cost: §f$" + String.format(Locale.US, "%.2f", totalCost) + " §c(Balance: §f$" + String.format(Locale.US, "%.2f", EconomyManager.getBalance(player.method_5667())) + "§c)"), false);
                                                    return 0;
                                                }

                                                boolean success = OrderManager.addOrder(context.getSource().method_9211(), player.method_5667(), handStack, priceEach, amount);
                                                if (success) {
                                                    player.method_7353(class_2561.method_43470("§aCreated buy order for §f" + amount + "x " + handStack.method_7964().getString() + " §afor §f$" + String.format(Locale.US, "%.2f", priceEach) + " each §7(Total locked in escrow: §f$" + String.format(Locale.US, "%.2f", totalCost) + "§7)"), false);
                                                    context.getSource().method_9211().method_3760().method_43514(
                                                            class_2561.method_43470("§6[Order] §a" + player.method_7334().getName() + " §eplaced a buy order for §f" + amount + "x " + handStack.method_7964().getString() + " §eat §a$" + String.format(Locale.US, "%.2f", priceEach) + " each§e! Type §b/order §eto sell!"),
                                                            false
                                                    );
                                                    return 1;
                                                }
                                                return 0;
                                            }))))
                    .then(class_2170.method_9244("query", StringArgumentType.greedyString())
                            .executes(context -> {
                                // Brigadier prefers a literal child when the input matches it, so
                                // /order create goes to the create branch, while any other text
                                // lands here as a search query at page 0.
                                class_3222 player = context.getSource().method_9207();
                                String query = StringArgumentType.getString(context, "query");
                                GuiManager.openOrderMenu(player, 0, query);
                                return 1;
                            }))
            );

            // /shop help
            dispatcher.register(class_2170.method_9247("shop")
                    .executes(context -> {
                        // /shop and /shop help print the same page through sendHelpMessage.
                        sendHelpMessage(context.getSource().method_9207());
                        return 1;
                    })
                    .then(class_2170.method_9247("help")
                            .executes(context -> {
                                sendHelpMessage(context.getSource().method_9207());
                                return 1;
                            }))
            );
        });
    }

    /**
     * Prints a fixed list of usage lines. The lines marked OP are added only when method_5687(2)
     * passes for the player, the same level of 2 that the requires checks on the admin branches
     * use.
     */
    private static void sendHelpMessage(class_3222 player) {
        player.method_7353(class_2561.method_43470("§6--- Shop Mod Help ---"), false);
        player.method_7353(class_2561.method_43470("§e/shop help §7- Shows this help page"), false);
        player.method_7353(class_2561.method_43470("§e/price §7- Shows price info of the item in hand"), false);
        if (player.method_5687(2)) {
            player.method_7353(class_2561.method_43470("§e/price set <item> <price> §7- Sets global item price (OP)"), false);
            player.method_7353(class_2561.method_43470("§e/price notset <price> §7- Sets fallback price for items with no price set (OP)"), false);
        }
        player.method_7353(class_2561.method_43470("§e/balance §7- Shows your balance"), false);
        player.method_7353(class_2561.method_43470("§e/balance list §7- Shows top 10 players and your rank"), false);
        player.method_7353(class_2561.method_43470("§e/balance stats §7- Shows your earning and spending stats"), false);
        if (player.method_5687(2)) {
            player.method_7353(class_2561.method_43470("§e/balance give <player> <amount> §7- Gives money to a player (OP)"), false);
        }
        player.method_7353(class_2561.method_43470("§e/pay <player> <amount> §7- Sends money to a player"), false);
        player.method_7353(class_2561.method_43470("§e/sell §7- Opens the shop/sell GUI"), false);
        player.method_7353(class_2561.method_43470("§e/sell <price> <player> §7- Lists item in hand privately on auction house"), false);
        player.method_7353(class_2561.method_43470("§e/auction §7- Opens the public auction house GUI"), false);
        player.method_7353(class_2561.method_43470("§e/auction sell <price> §7- Lists item in hand on the auction house"), false);
        player.method_7353(class_2561.method_43470("§e/auction startbid <price> [seconds] §7- Start a bidding auction"), false);
        player.method_7353(class_2561.method_43470("§e/auction claim §7- Opens your postbox to claim expired/won items"), false);
        player.method_7353(class_2561.method_43470("§e/auction claimall §7- Claims all items from your postbox"), false);
        player.method_7353(class_2561.method_43470("§e/postbox §7- Opens your postbox"), false);
        player.method_7353(class_2561.method_43470("§e/postbox claimall §7- Claims all items from your postbox"), false);
        player.method_7353(class_2561.method_43470("§e/order §7- Opens the community buy orders GUI"), false);
        player.method_7353(class_2561.method_43470("§e/order create <item> <price> <amount> §7- Creates buy order for any item"), false);
        player.method_7353(class_2561.method_43470("§e/order create <price> <amount> §7- Creates buy order for item in hand"), false);
        player.method_7353(class_2561.method_43470("§e/bid §7- Opens the bidding menu"), false);
        player.method_7353(class_2561.method_43470("§e/bid <amount> §7- Place a bid on the selected item"), false);
        player.method_7353(class_2561.method_43470("§e/bounty <player> <amount> §7- Place a bounty on a player"), false);
        player.method_7353(class_2561.method_43470("§e/bounty list §7- List all active bounties"), false);
    }

    private static void claimAllMail(class_3222 player) {
        // The mail is copied before anything changes, so clearing the postbox later cannot disturb
        // the loop or the count in the final message.
        List<class_1799> mail = new ArrayList<>(PostboxManager.getMail(player.method_5667()));
        // An empty postbox returns early with a message, so clearMail and the sound are skipped.
        if (mail.isEmpty()) {
            player.method_7353(class_2561.method_43470("§cYour postbox is empty!"), false);
            return;
        }
        // Each stack is offered to the inventory through method_7398, one after another, in the
        // order the postbox returned them.
        for (class_1799 stack : mail) {
            player.method_31548().method_7398(stack);
        }
        // The postbox is cleared in one call after all stacks have been handed over, using the
        // same server reference that the bid code saves with.
        PostboxManager.clearMail(player.field_13995, player.method_5667());
        // The reported number is the count of stacks, not of items, so two stacks of 64 report 2.
        player.method_7353(class_2561.method_43470("§aSuccessfully claimed all §f" + mail.size() + " §aitems from your /postbox!"), false);
        player.method_17356(class_3417.field_14627, class_3419.field_15248, 1.0f, 1.0f);
    }

    /**
     * Builds a fresh tree that is not yet registered on each call; register() calls this once per
     * alias and registers each result.
     */
    private static LiteralArgumentBuilder<class_2168> createAuctionCommand(String name) {
        return class_2170.method_9247(name)
                .executes(context -> {
                    class_3222 player = context.getSource().method_9207();
                    // With no arguments, the auction house opens on page 0 with an empty query.
                    GuiManager.openAuctionHouse(player, 0, "");
                    return 1;
                })
                .then(class_2170.method_9247("sell")
                        .then(class_2170.method_9244("price", StringArgumentType.word())
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    double price;
                                    try {
                                        // The order matches the private /sell: a bad format is
                                        // reported before the hand is checked, and a non-finite or
                                        // non-positive price after it.
                                        price = EconomyManager.parseAmount(StringArgumentType.getString(context, "price"));
                                    } catch (IllegalArgumentException e) {
                                        player.method_7353(class_2561.method_43470("§cInvalid price format! Use numbers or 1k, 1m, 1b, 1t."), false);
                                        return 0;
                                    }
                                    class_1799 handItem = player.method_6047();

                                    if (handItem.method_7960()) {
                                        player.method_7353(class_2561.method_43470("§cYou must hold an item in your main hand to sell it!"), false);
                                        return 0;
                                    }
                                    if (!Double.isFinite(price) || price <= 0) {
                                        player.method_7353(class_2561.method_43470("§cPrice must be greater than 0!"), false);
                                        return 0;
                                    }

                                    // A null last argument makes this a public listing, where the
                                    // private /sell passes the target's UUID. The hand is emptied
                                    // only after addAuction returns.
                                    AuctionManager.addAuction(context.getSource().method_9211(), player.method_5667(), handItem, price, null);
                                    player.method_6122(class_1268.field_5808, class_1799.field_8037);

                                    player.method_7353(class_2561.method_43470("§aSuccessfully listed item on the auction house for §f$" + String.format(Locale.US, "%.2f", price)), false);
                                    return 1;
                                })))
                .then(class_2170.method_9247("startbid")
                        .then(class_2170.method_9244("startingPrice", StringArgumentType.word())
                                .executes(context -> {
                                    // Without a duration the listing runs for 300 seconds, which
                                    // the reply words as 5 minutes. The child branch takes
                                    // durationSeconds instead, and its argument type keeps it at
                                    // 10 or more.
                                    class_3222 player = context.getSource().method_9207();
                                    double startingPrice;
                                    try {
                                        startingPrice = EconomyManager.parseAmount(StringArgumentType.getString(context, "startingPrice"));
                                    } catch (IllegalArgumentException e) {
                                        player.method_7353(class_2561.method_43470("§cInvalid price format! Use numbers or 1k, 1m, 1b, 1t."), false);
                                        return 0;
                                    }
                                    class_1799 handItem = player.method_6047();

                                    if (handItem.method_7960()) {
                                        player.method_7353(class_2561.method_43470("§cYou must hold an item in your main hand to list it!"), false);
                                        return 0;
                                    }

                                    if (!Double.isFinite(startingPrice) || startingPrice <= 0) {
                                        player.method_7353(class_2561.method_43470("§cPrice must be greater than 0!"), false);
                                        return 0;
                                    }

                                    // Default duration: 300 seconds
                                    AuctionManager.addBiddingAuction(context.getSource().method_9211(), player.method_5667(), handItem, startingPrice, 300);
                                    // As with fixed-price listings, the hand is emptied only after
                                    // the bidding auction has been created.
                                    player.method_6122(class_1268.field_5808, class_1799.field_8037);

                                    player.method_7353(class_2561.method_43470("§aSuccessfully listed item for bidding starting at §f$" + String.format(Locale.US, "%.2f", startingPrice) + " §afor 5 minutes!"), false);
                                    return 1;
                                })
                                .then(class_2170.method_9244("durationSeconds", IntegerArgumentType.integer(10))
                                        .executes(context -> {
                                            // Repeats the checks of the default branch, passes
                                            // durationSeconds to addBiddingAuction and echoes it
                                            // in seconds, so 600 prints as 600 seconds.
                                            class_3222 player = context.getSource().method_9207();
                                            double startingPrice;
                                            try {
                                                startingPrice = EconomyManager.parseAmount(StringArgumentType.getString(context, "startingPrice"));
                                            } catch (IllegalArgumentException e) {
                                                player.method_7353(class_2561.method_43470("§cInvalid price format! Use numbers or 1k, 1m, 1b, 1t."), false);
                                                return 0;
                                            }
                                            int duration = IntegerArgumentType.getInteger(context, "durationSeconds");
                                            class_1799 handItem = player.method_6047();

                                            if (handItem.method_7960()) {
                                                player.method_7353(class_2561.method_43470("§cYou must hold an item in your main hand to list it!"), false);
                                                return 0;
                                            }

                                            if (!Double.isFinite(startingPrice) || startingPrice <= 0) {
                                                player.method_7353(class_2561.method_43470("§cPrice must be greater than 0!"), false);
                                                return 0;
                                            }

                                            AuctionManager.addBiddingAuction(context.getSource().method_9211(), player.method_5667(), handItem, startingPrice, duration);
                                            player.method_6122(class_1268.field_5808, class_1799.field_8037);

                                            player.method_7353(class_2561.method_43470("§aSuccessfully listed item for bidding starting at §f$" + String.format(Locale.US, "%.2f", startingPrice) + " §afor " + duration + " seconds!"), false);
                                            return 1;
                                        }))))
                .then(class_2170.method_9247("claim")
                        .executes(context -> {
                            // claim reuses the postbox GUI instead of opening a separate screen.
                            class_3222 player = context.getSource().method_9207();
                            GuiManager.openPostbox(player);
                            return 1;
                        }))
                .then(class_2170.method_9247("claimall")
                        .executes(context -> {
                            // claimall shares claimAllMail with /postbox claimall, so both give
                            // the same messages and behavior.
                            class_3222 player = context.getSource().method_9207();
                            claimAllMail(player);
                            return 1;
                        }))
                .then(class_2170.method_9244("query", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Brigadier prefers a literal child that matches the input, so
                            // /auction sell 100 reaches the sell branch and /auction diamond comes
                            // here as a search term. A query whose first word is sell, startbid,
                            // claim or claimall is taken by those literals instead.
                            class_3222 player = context.getSource().method_9207();
                            String query = StringArgumentType.getString(context, "query");
                            GuiManager.openAuctionHouse(player, 0, query);
                            return 1;
                        }));
    }
}
