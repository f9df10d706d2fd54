/*
 * Creates six auction table blocks that differ only in the settings passed to AuctionBlock, and
 * registers each one with a matching block item under the evneza namespace. Registration runs in
 * the static field initializers, so it happens when the class is first loaded. registerModBlocks
 * only logs a message, and calling it is what forces that loading.
 */
package com.evneza.block;

import com.evneza.EvneZa;

import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3614;
import net.minecraft.class_4970;

public class ModBlocks {
    /**
     * The float given to method_9632 rises by tier: 2.5 wooden, 3.5 iron and golden, 4.0 diamond,
     * 10.0 obsidian, 15.0 netherite. Golden uses exactly the same settings as iron.
     */
    public static final class_2248 WOODEN_AUCTION_TABLE = registerBlock("wooden_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15932).method_22488().method_9632(2.5f).method_9626(class_2498.field_11547)));
    
    public static final class_2248 IRON_AUCTION_TABLE = registerBlock("iron_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15953).method_22488().method_9632(3.5f).method_9626(class_2498.field_11533)));
        
    public static final class_2248 GOLDEN_AUCTION_TABLE = registerBlock("golden_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15953).method_22488().method_9632(3.5f).method_9626(class_2498.field_11533)));
        
    public static final class_2248 DIAMOND_AUCTION_TABLE = registerBlock("diamond_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15953).method_22488().method_9632(4.0f).method_9626(class_2498.field_11533)));
        
    public static final class_2248 OBSIDIAN_AUCTION_TABLE = registerBlock("obsidian_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15914).method_22488().method_9632(10.0f).method_9626(class_2498.field_11544)));
        
    public static final class_2248 NETHERITE_AUCTION_TABLE = registerBlock("netherite_auction_table", 
        new AuctionBlock(class_4970.class_2251.method_9637(class_3614.field_15953).method_22488().method_9632(15.0f).method_9626(class_2498.field_22150)));

    /**
     * The block item is registered before the block, under the same id, for example
     * evneza:wooden_auction_table. The field receives the value returned by the block
     * registration.
     */
    private static class_2248 registerBlock(String name, class_2248 block) {
        class_2960 id = new class_2960("evneza", name);
        registerBlockItem(id, block);
        return class_2378.method_10230(class_2378.field_11146, id, block);
    }

    private static class_1792 registerBlockItem(class_2960 id, class_2248 block) {
        // Every block item gets fresh item settings with only class_1761.field_7928 set through
        // method_7892, so all six share it.
        return class_2378.method_10230(class_2378.field_11142, id, 
            new class_1747(block, new class_1792.class_1793().method_7892(class_1761.field_7928)));
    }

    public static void registerModBlocks() {
        EvneZa.LOGGER.info("Registering ModBlocks for " + EvneZa.MOD_ID);
    }
}
