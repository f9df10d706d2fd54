/*
 * Keeps buy orders in a static in-memory list and saves them as NBT to shop_mod/orders.dat.
 * Placing an order takes the full cost from the buyer up front. Filling it pulls matching items
 * from a seller's inventory, or uses deliverFulfillment for items the caller has already
 * collected. Either way, the items are mailed to the buyer's postbox and the seller is paid
 * pricePerItem for each one. An order leaves the list once totalAmount is reached. Cancelling
 * refunds the unfilled part to the buyer. Every method that changes an order rewrites the whole
 * file at once, and load clears the list, so it must run before any other use.
 */
package com.evneza;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

public class OrderManager {

    private static File getFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("shop_mod/orders.dat").toFile();
    }
    /**
     * Shared by every method here; it holds only open orders, because load and save skip filled
     * ones and both fill paths remove an order when it completes.
     */
    private static final List<OrderItem> orders = new ArrayList<>();

    /**
     * Fields are public and are changed in place; fulfilledAmount grows as sellers deliver.
     */
    public static class OrderItem {
        public UUID orderId;
        public UUID buyer;
        public class_1799 stack; // Single-item template of the ordered item
        public double pricePerItem;
        public int totalAmount;
        public int fulfilledAmount;
        public long creationTime;

        public OrderItem(UUID orderId, UUID buyer, class_1799 stack, double pricePerItem, int totalAmount, int fulfilledAmount, long creationTime) {
            this.orderId = orderId;
            this.buyer = buyer;
            this.stack = stack;
            this.pricePerItem = pricePerItem;
            this.totalAmount = totalAmount;
            this.fulfilledAmount = fulfilledAmount;
            this.creationTime = creationTime;
        }

        /**
         * Clamped at 0, so an order filled past its total reports 0 rather than a negative count.
         */
        public int getRemaining() {
            return Math.max(0, totalAmount - fulfilledAmount);
        }
        
        /**
         * Gives the refund on cancel; for example, 64 total with 40 filled at 2.5 each leaves 24 ×
         * 2.5 = 60.0.
         */
        public double getRemainingBudget() {
            return getRemaining() * pricePerItem;
        }

        public double getTotalBudget() {
            return totalAmount * pricePerItem;
        }
    }

    public static void load(MinecraftServer server) {
        // Cleared first so a second load does not duplicate orders.
        orders.clear();
        File file = getFile(server);
        if (!file.exists()) return;

        try {
            class_2487 nbt = class_2507.method_30613(file);
            // Type 10 asks for a list of compound entries, one per order.
            class_2499 list = nbt.method_10554("Orders", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 entry = list.method_10602(i);
                UUID orderId = entry.method_25926("OrderId");
                UUID buyer = entry.method_25926("Buyer");
                double pricePerItem = entry.method_10574("PricePerItem");
                int totalAmount = entry.method_10550("TotalAmount");
                int fulfilledAmount = entry.method_10550("FulfilledAmount");
                long creationTime = entry.method_10537("CreationTime");
                class_2487 itemNbt = entry.method_10562("Item");
                class_1799 stack = class_1799.method_7915(itemNbt);
                
                // Entries whose item reads back empty, or that are already fully filled, are
                // dropped quietly.
                if (!stack.method_7960() && totalAmount > fulfilledAmount) {
                    orders.add(new OrderItem(orderId, buyer, stack, pricePerItem, totalAmount, fulfilledAmount, creationTime));
                }
            }
        } catch (Exception e) {
            EvneZa.LOGGER.error("Failed to load orders", e);
            file.renameTo(new File(file.getPath() + ".broken")); // keep what could not be read; a save would write over it
        }
    }

    public static void save(MinecraftServer server) {
        try {
            File file = getFile(server);
            // The shop_mod directory is created on first save if it does not exist yet.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            class_2487 nbt = new class_2487();
            class_2499 list = new class_2499();
            for (OrderItem order : orders) {
                // Filled orders are never written, so they vanish on the next load even if still
                // in memory.
                if (order.fulfilledAmount >= order.totalAmount) continue;
                class_2487 entry = new class_2487();
                entry.method_25927("OrderId", order.orderId);
                entry.method_25927("Buyer", order.buyer);
                entry.method_10549("PricePerItem", order.pricePerItem);
                entry.method_10569("TotalAmount", order.totalAmount);
                entry.method_10569("FulfilledAmount", order.fulfilledAmount);
                entry.method_10544("CreationTime", order.creationTime);
                class_2520 itemNbt = order.stack.method_7953(new class_2487());
                entry.method_10566("Item", itemNbt);
                list.add(entry);
            }
            nbt.method_10566("Orders", list);
            class_2507.method_30614(nbt, file);
        } catch (Exception e) {
            // A failed save is only logged; the in-memory orders stay as they are and are written
            // again on the next change.
            EvneZa.LOGGER.error("Failed to save orders", e);
        }
    }

    public static List<OrderItem> getOrders() {
        // Returns a shallow copy, so callers can loop over it while orders are removed, but the
        // OrderItem objects are the live ones.
        return new ArrayList<>(orders);
    }

    /**
     * A linear search that returns null when no order has this id.
     */
    public static OrderItem getOrder(UUID orderId) {
        for (OrderItem o : orders) {
            if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }

    public static boolean addOrder(MinecraftServer server, UUID buyer, class_1799 stack, double pricePerItem, int totalAmount) {
        // The cost is charged in full before the order exists; for example, 64 items at 2.5 takes
        // 160.0, and the call returns false without charging if the balance is short.
        double totalCost = pricePerItem * totalAmount;
        if (!EconomyManager.hasBalance(buyer, totalCost)) {
            return false;
        }
        EconomyManager.removeBalance(buyer, totalCost);
        // Copied so the caller's stack keeps its count, then cut to one item to act as the match
        // template.
        class_1799 template = stack.method_7972();
        template.method_7939(1); // Store exactly 1 as template
        
        // Starts with a random id, nothing filled, and a creation time in epoch milliseconds.
        orders.add(new OrderItem(UUID.randomUUID(), buyer, template, pricePerItem, totalAmount, 0, System.currentTimeMillis()));
        save(server);
        return true;
    }

    public static boolean cancelOrder(MinecraftServer server, UUID orderId, class_3222 player) {
        OrderItem order = getOrder(orderId);
        if (order == null) return false;
        // Only the buyer, or a player passing method_5687(2), may cancel, and the refund always
        // goes to the buyer.
        if (!player.method_5667().equals(order.buyer) && !player.method_5687(2)) return false;

        double refund = order.getRemainingBudget();
        if (refund > 0) {
            EconomyManager.addBalance(order.buyer, refund);
        }
        orders.remove(order);
        save(server);
        return true;
    }

    /**
     * Uses two passes over the seller's inventory: the first counts matching items and the second
     * removes them. It returns how many were filled, or 0 if the order is missing, complete, or
     * the seller has no match.
     */
    public static int fulfillOrder(MinecraftServer server, OrderItem order, class_3222 seller) {
        if (order == null || order.getRemaining() <= 0) return 0;

        int remainingNeeded = order.getRemaining();
        int totalFound = 0;
        for (int i = 0; i < seller.method_31548().method_5439(); i++) {
            class_1799 invStack = seller.method_31548().method_5438(i);
            // Matching uses class_1799.method_7987 against the one-item template, not the item
            // alone.
            if (!invStack.method_7960() && class_1799.method_7987(invStack, order.stack)) {
                totalFound += invStack.method_7947();
            }
        }
        if (totalFound <= 0) return 0; // Lack of items completely

        // Caps the fill at what is still needed; a seller holding 70 against 100 remaining fills
        // 70, and one holding 120 fills 100.
        int toFulfill = Math.min(totalFound, remainingNeeded);
        
        // Remove the items from the seller's inventory
        int remainingToRemove = toFulfill;
        // The loop stops once enough items are taken, and method_7934 shrinks each inventory stack
        // in place.
        for (int i = 0; i < seller.method_31548().method_5439() && remainingToRemove > 0; i++) {
            class_1799 invStack = seller.method_31548().method_5438(i);
            if (!invStack.method_7960() && class_1799.method_7987(invStack, order.stack)) {
                int take = Math.min(invStack.method_7947(), remainingToRemove);
                invStack.method_7934(take);
                remainingToRemove -= take;
            }
        }
        
        // Send to buyer postbox
        int maxStackSize = order.stack.method_7914();
        int delivered = toFulfill;
        while (delivered > 0) {
            int chunk = Math.min(delivered, maxStackSize);
            class_1799 deliveryStack = order.stack.method_7972();
            deliveryStack.method_7939(chunk);
            PostboxManager.addMail(server, order.buyer, deliveryStack);
            delivered -= chunk;
        }

        // The payout equals the prepaid share for these items; 70 at 2.5 pays 175.0.
        double payout = toFulfill * order.pricePerItem;
        EconomyManager.addBalance(seller.method_5667(), payout);
        StatsManager.addEarnedSell(seller.method_5667(), payout);

        order.fulfilledAmount += toFulfill;
        if (order.fulfilledAmount >= order.totalAmount) {
            orders.remove(order);
            // Notify buyer
            class_3222 buyerPlayer = server.method_3760().method_14602(order.buyer);
            // method_14602 gives null for a buyer who is offline, and then no message is sent; the
            // mail still waits in the postbox.
            if (buyerPlayer != null) {
                buyerPlayer.method_7353(class_2561.method_43470("§6[Order] §aYour order for §f" + order.totalAmount + "x " + order.stack.method_7964().getString() + " §ahas been 100% fulfilled! Items in §b/postbox§a."), false);
            }
        } else {
            // Notify buyer of partial progress
            class_3222 buyerPlayer = server.method_3760().method_14602(order.buyer);
            if (buyerPlayer != null) {
                buyerPlayer.method_7353(class_2561.method_43470("§6[Order] §f" + seller.method_7334().getName() + " §asold you §f" + toFulfill + "x " + order.stack.method_7964().getString() + " §a(" + order.fulfilledAmount + "/" + order.totalAmount + ")! Check §b/postbox§a."), false);
            }
        }
        save(server);
        return toFulfill;
    }

    /**
     * Does the delivery, payment and bookkeeping half of fulfillOrder for items the caller has
     * already taken from the seller. toFulfill is used as given, with no cap at getRemaining(), so
     * the caller passes a count already limited to what the order still needs.
     */
    public static void deliverFulfillment(MinecraftServer server, OrderItem order, UUID sellerUuid, String sellerName, int toFulfill) {
        if (order == null || toFulfill <= 0) return;

        // Deliver items to buyer's postbox
        int maxStackSize = order.stack.method_7914();
        int delivered = toFulfill;
        while (delivered > 0) {
            int chunk = Math.min(delivered, maxStackSize);
            class_1799 deliveryStack = order.stack.method_7972();
            deliveryStack.method_7939(chunk);
            PostboxManager.addMail(server, order.buyer, deliveryStack);
            delivered -= chunk;
        }

        // Pay seller
        double payout = toFulfill * order.pricePerItem;
        EconomyManager.addBalance(sellerUuid, payout);
        StatsManager.addEarnedSell(sellerUuid, payout);

        // Completion is checked the same way as in fulfillOrder, so one path can finish an order
        // another path started.
        order.fulfilledAmount += toFulfill;
        if (order.fulfilledAmount >= order.totalAmount) {
            orders.remove(order);
            // Notify buyer if online
            class_3222 buyerPlayer = server.method_3760().method_14602(order.buyer);
            if (buyerPlayer != null) {
                buyerPlayer.method_7353(class_2561.method_43470("§6[Order] §aYour order for §f" + order.totalAmount + "x " + order.stack.method_7964().getString() + " §ahas been 100% fulfilled! Items in §b/postbox§a."), false);
            }
        } else {
             class_3222 buyerPlayer = server.method_3760().method_14602(order.buyer);
            if (buyerPlayer != null) {
                buyerPlayer.method_7353(class_2561.method_43470("§6[Order] §f" + sellerName + " §asold you §f" + toFulfill + "x " + order.stack.method_7964().getString() + " §a(" + order.fulfilledAmount + "/" + order.totalAmount + ")! Check §b/postbox§a."), false);
            }
        }
        save(server);
    }
}
