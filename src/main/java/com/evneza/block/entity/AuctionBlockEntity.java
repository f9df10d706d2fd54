/*
 * Holds the stock, per-slot prices, owner and sale statistics of one auction table, and maintains
 * a floating display item above it. Storage is always 54 slots, but method_5439 narrows the usable
 * count to the table's tier, from 9 to 54. Prices live in a separate slot-to-price map, and only
 * slots holding a stack with a price above 0 appear on the display. addSaleRecord updates today's
 * and overall totals and a ten-entry history, and zeroes today's totals once 24 hours have passed
 * since the last reset. All of this state is written to and read from NBT under fixed keys, and
 * the screen handler receives the position, owner and owner name when the menu opens.
 */
package com.evneza.block.entity;

import com.evneza.block.ModBlocks;
import com.evneza.block.screen.AuctionBlockScreenHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class AuctionBlockEntity extends class_2586 implements class_1263, ExtendedScreenHandlerFactory {
    /**
     * Always 54 stacks whatever the tier; slots above the tier limit are still saved and loaded.
     */
    private final class_2371<class_1799> items;
    /**
     * Keys are slot indices. Entries are removed only by method_5448 or replaced on load, so a
     * price stays after its slot is emptied.
     */
    private final Map<Integer, Double> prices;
    private UUID owner = null;
    /**
     * Saved to NBT so a reloaded table finds and reuses its display item instead of spawning
     * another one.
     */
    private UUID displayEntityUuid = null;
    
    /**
     * Round-robin position into the list of priced, non-empty slots, which is rebuilt on every
     * display update.
     */
    private int displayItemIndex = 0;
    /**
     * Not saved, so after a load the count restarts at 0 and the first refresh comes 60 ticks
     * later.
     */
    private int tickCounter = 0;

    /**
     * Newest entry first, capped at 10 by addSaleRecord; entries already contain § color codes.
     */
    private final List<String> salesHistory = new ArrayList<>();
    
    /**
     * transient only affects Java serialization. The flag is not part of the NBT, so it is false
     * again after every load.
     */
    public transient boolean wasAlreadyBroken = false;

    private double todayEarnings = 0.0;
    private int todaySalesCount = 0;
    private double overallEarnings = 0.0;
    private int overallSalesCount = 0;
    /**
     * Defaults to creation time and is replaced by the saved value when one exists.
     */
    private long lastStatsResetTime = System.currentTimeMillis();

    public AuctionBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.AUCTION_BLOCK_ENTITY, pos, state);
        this.items = class_2371.method_10213(54, class_1799.field_8037);
        this.prices = new HashMap<>();
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        this.method_5431();
    }

    public UUID getOwner() {
        return owner;
    }

    public double getPrice(int slot) {
        return prices.getOrDefault(slot, 0.0);
    }

    /**
     * Any double is accepted, including 0 or a negative value. method_8413 is called only once the
     * world field is set, passing the current state twice and flag 3.
     */
    public void setPrice(int slot, double price) {
        prices.put(slot, price);
        this.method_5431();
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    public class_2371<class_1799> getItems() {
        return items;
    }

    @Override
    public int method_5439() {
        // Tier limits are wooden 9, iron 18, golden 27, diamond 36, obsidian 45, netherite 54.
        // Without a world, or for any other block, the full 54 is returned.
        if (field_11863 != null) {
            class_2248 block = this.method_11010().method_26204();
            if (block == ModBlocks.WOODEN_AUCTION_TABLE) return 9;
            if (block == ModBlocks.IRON_AUCTION_TABLE) return 18;
            if (block == ModBlocks.GOLDEN_AUCTION_TABLE) return 27;
            if (block == ModBlocks.DIAMOND_AUCTION_TABLE) return 36;
            if (block == ModBlocks.OBSIDIAN_AUCTION_TABLE) return 45;
            if (block == ModBlocks.NETHERITE_AUCTION_TABLE) return 54;
        }
        return 54;
    }

    @Override
    public boolean method_5442() {
        // Only slots within the tier limit are checked. For example, a wooden table with an item
        // only in slot 20 reports empty.
        int limit = this.method_5439();
        for (int i = 0; i < limit; i++) {
            if (!items.get(i).method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // method_5431 is called only when something was actually taken out.
        class_1799 result = class_1262.method_5430(items, slot, amount);
        if (!result.method_7960()) {
            this.method_5431();
        }
        return result;
    }

    @Override
    public class_1799 method_5441(int slot) {
        // Unlike method_5434, this path does not call method_5431.
        return class_1262.method_5428(items, slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // The stack is stored before clamping, but it is the same object, so the clamp to
        // method_5444 still applies to the stored stack.
        items.set(slot, stack);
        if (stack.method_7947() > this.method_5444()) {
            stack.method_7939(this.method_5444());
        }
        this.method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // The block entity at this position must still be this one, and method_5649 measured to
        // the block centre must be at most 64.
        return (this.field_11863.method_8321(this.field_11867) == this) && 
               (player.method_5649(this.field_11867.method_10263() + 0.5, this.field_11867.method_10264() + 0.5, this.field_11867.method_10260() + 0.5) <= 64);
    }

    @Override
    public void method_5448() {
        // Prices are cleared along with the items so no stale price stays on a slot. History and
        // statistics are left as they are.
        items.clear();
        prices.clear();
        this.method_5431();
    }

    @Override
    public void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        class_1262.method_5426(nbt, items);
        if (owner != null) {
            nbt.method_25927("Owner", owner);
        }
        class_2487 pricesNbt = new class_2487();
        // NBT keys are strings, so each slot index is stored as decimal text and parsed back with
        // Integer.parseInt; for example, slot 7 priced 12.5 becomes "7": 12.5.
        for (Map.Entry<Integer, Double> entry : prices.entrySet()) {
            pricesNbt.method_10549(String.valueOf(entry.getKey()), entry.getValue());
        }
        nbt.method_10566("Prices", pricesNbt);
        if (displayEntityUuid != null) {
            nbt.method_25927("DisplayEntityUuid", displayEntityUuid);
        }
        class_2499 historyNbt = new class_2499();
        for (String record : salesHistory) {
            historyNbt.add(class_2519.method_23256(record));
        }
        nbt.method_10566("SalesHistory", historyNbt);
        
        nbt.method_10549("TodayEarnings", todayEarnings);
        nbt.method_10569("TodaySalesCount", todaySalesCount);
        nbt.method_10549("OverallEarnings", overallEarnings);
        nbt.method_10569("OverallSalesCount", overallSalesCount);
        nbt.method_10544("LastStatsResetTime", lastStatsResetTime);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        class_1262.method_5429(nbt, items);
        // Owner and DisplayEntityUuid are only overwritten when present, so a tag without them
        // keeps the current values. Prices and history, by contrast, are cleared first.
        if (nbt.method_10545("Owner")) {
            owner = nbt.method_25926("Owner");
        }
        prices.clear();
        if (nbt.method_10545("Prices")) {
            class_2487 pricesNbt = nbt.method_10562("Prices");
            for (String key : pricesNbt.method_10541()) {
                prices.put(Integer.parseInt(key), pricesNbt.method_10574(key));
            }
        }
        if (nbt.method_10545("DisplayEntityUuid")) {
            displayEntityUuid = nbt.method_25926("DisplayEntityUuid");
        }
        salesHistory.clear();
        if (nbt.method_10545("SalesHistory")) {
            // Type 8 matches the class_2519 string elements written by method_11007.
            class_2499 historyNbt = nbt.method_10554("SalesHistory", 8);
            for (int i = 0; i < historyNbt.size(); i++) {
                salesHistory.add(historyNbt.method_10608(i));
            }
        }
        
        // These four statistics are read without a presence check, unlike LastStatsResetTime. When
        // that key is missing, the reset time falls back to now, which starts a fresh 24-hour
        // window.
        todayEarnings = nbt.method_10574("TodayEarnings");
        todaySalesCount = nbt.method_10550("TodaySalesCount");
        overallEarnings = nbt.method_10574("OverallEarnings");
        overallSalesCount = nbt.method_10550("OverallSalesCount");
        lastStatsResetTime = nbt.method_10545("LastStatsResetTime") ? nbt.method_10537("LastStatsResetTime") : System.currentTimeMillis();
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }

    @Override
    public class_2561 method_5476() {
        // The title is the same for every tier.
        return class_2561.method_43470("Bazaar Stand");
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        // The reading side must take the position, a UUID, then a string, in this order. An unset
        // owner is sent as new UUID(0, 0) so the UUID is always present.
        buf.method_10807(this.field_11867);
        buf.method_10797(owner != null ? owner : new UUID(0, 0));
        buf.method_10814(AuctionBlockScreenHandler.getOwnerNameFromServer(this));
    }
    
    @Nullable
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return new AuctionBlockScreenHandler(syncId, playerInventory, this);
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, measured from the last reset rather than by calendar
     * day. For example, with a reset at T and a sale at T+25h, the counters are zeroed and the
     * next reset can come no earlier than T+49h. The getters do not run this check themselves.
     */
    public void checkResetStats() {
        long now = System.currentTimeMillis();
        if (now - lastStatsResetTime >= 24 * 60 * 60 * 1000) {
            todayEarnings = 0.0;
            todaySalesCount = 0;
            lastStatsResetTime = now;
            method_5431();
        }
    }

    public double getTodayEarnings() { return todayEarnings; }
    public int getTodaySalesCount() { return todaySalesCount; }
    public double getOverallEarnings() { return overallEarnings; }
    public int getOverallSalesCount() { return overallSalesCount; }

    /**
     * Sales counts add item quantities, not transactions. For example, 16 items sold for 3.5 add
     * 3.5 to earnings and 16 to each count, and give "... bought 16x Name for $3.50". Locale.US
     * keeps '.' as the decimal separator.
     */
    public void addSaleRecord(String buyerName, class_1799 stack, double price) {
        checkResetStats();
        todayEarnings += price;
        todaySalesCount += stack.method_7947();
        overallEarnings += price;
        overallSalesCount += stack.method_7947();

        String itemName = stack.method_7964().getString();
        String record = "§a" + buyerName + " §7bought §f" + stack.method_7947() + "x " + itemName + " §7for §f$" + String.format(Locale.US, "%.2f", price);
        // The new entry goes to the front, then the oldest entries are dropped until at most 10
        // remain.
        salesHistory.add(0, record);
        while (salesHistory.size() > 10) {
            salesHistory.remove(salesHistory.size() - 1);
        }
        method_5431();
    }

    /**
     * Returns the live list, so any changes the caller makes affect what is saved.
     */
    public List<String> getSalesHistory() {
        return salesHistory;
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, AuctionBlockEntity blockEntity) {
        if (world.field_9236) return;

        blockEntity.tickCounter++;

        // Runs only in a class_3218 world, and only when the tracked UUID still resolves to a
        // class_1542.
        if (blockEntity.displayEntityUuid != null && world instanceof class_3218 serverWorld) {
            class_1297 entity = serverWorld.method_14190(blockEntity.displayEntityUuid);
            if (entity instanceof class_1542 display) {
                // Keep the display item from being picked up or despawning
                display.method_6982(32767);
                display.method_35190();
            }
        }

        if (blockEntity.tickCounter % 60 == 0) { // 3 secs
            blockEntity.updateDisplayEntity(world, pos);
        }
    }

    public void updateDisplayEntity(class_1937 world, class_2338 pos) {
        if (world.field_9236) return;

        List<class_1799> activeItems = new ArrayList<>();
        // A slot qualifies only if it lies within the tier limit, holds a stack, and has a price
        // above 0.
        for (int i = 0; i < this.method_5439(); i++) {
            class_1799 stack = this.method_5438(i);
            if (!stack.method_7960() && this.getPrice(i) > 0) {
                activeItems.add(stack);
            }
        }

        if (activeItems.isEmpty()) {
            removeDisplayEntity();
            return;
        }

        // The list may have shrunk since the last update, so an out-of-range index restarts at 0.
        // For example, with 3 items and index 2, the third item is shown and the index wraps to 0.
        if (displayItemIndex >= activeItems.size()) {
            displayItemIndex = 0;
        }
        
        class_1799 toDisplay = activeItems.get(displayItemIndex);
        displayItemIndex = (displayItemIndex + 1) % activeItems.size();

        class_1297 entity = null;
        if (world instanceof class_3218 serverWorld) {
            if (displayEntityUuid != null) {
                entity = serverWorld.method_14190(displayEntityUuid);
            }

            // Search for any other display entities at this block that aren't the current one
            // to clean up duplicates
            class_238 searchBox = new class_238(pos).method_1014(0.1); // small margin
            // The predicate accepts every class_1542 in the box. If none is tracked, the first one
            // found is adopted, and every other one is removed with method_31472.
            List<class_1542> displays = serverWorld.method_8390(class_1542.class, searchBox, e -> true);
            
            if (!displays.isEmpty()) {
                if (entity == null) {
                    // Assign first found as our official display
                    entity = displays.get(0);
                    displayEntityUuid = entity.method_5667();
                }
                for (class_1542 display : displays) {
                    if (display != entity) {
                        display.method_31472(); // kill duplicates
                    }
                }
            }

            if (entity == null) {
                // Spawned above the block centre, at +1.25 on the y axis, with a copy of the stack
                // so the display never shares the stock object, and with zero velocity.
                class_1542 display = new class_1542(serverWorld, 
                    pos.method_10263() + 0.5, pos.method_10264() + 1.25, pos.method_10260() + 0.5, toDisplay.method_7972());
                display.method_6982(32767);
                display.method_35190();
                display.method_18800(0, 0, 0);
                serverWorld.method_8649(display);
                entity = display;
                displayEntityUuid = display.method_5667();
            } else if (entity instanceof class_1542 itemDisplay) {
                // A reused entity gets a copy of the next stack, which is how the display cycles
                // through the priced items.
                itemDisplay.method_6979(toDisplay.method_7972());
                itemDisplay.method_6982(32767);
                itemDisplay.method_35190();
            }
        }
    }

    public void removeDisplayEntity() {
        // The tracked entity is removed, then every class_1542 in the box at method_10084 of the
        // position. The UUID is cleared even outside a class_3218 world.
        if (this.field_11863 instanceof class_3218 serverWorld) {
            if (displayEntityUuid != null) {
                class_1297 entity = serverWorld.method_14190(displayEntityUuid);
                if (entity != null) {
                    entity.method_31472();
                }
            }
            
            // Explicitly hunt down all lingering display items around the center block pos
            class_238 searchBox = new class_238(this.field_11867.method_10084()).method_1014(0.1);
            List<class_1542> displays = serverWorld.method_8390(class_1542.class, searchBox, e -> true);
            for (class_1542 display : displays) {
                display.method_31472();
            }
        }
        displayEntityUuid = null;
    }
}
