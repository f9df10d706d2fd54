/*
 * Registers the block entity type evneza:auction_block_entity, which builds AuctionBlockEntity for
 * all six auction tables, so the tiers share logic and differ only in the slot limit read from the
 * block. The work happens in the static initializer; registerBlockEntities only logs.
 */
package com.evneza.block.entity;

import com.evneza.EvneZa;
import com.evneza.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;

public class ModBlockEntities {
    /**
     * Reading the ModBlocks fields here loads that class first, so the blocks exist before this
     * type is built.
     */
    public static final class_2591<AuctionBlockEntity> AUCTION_BLOCK_ENTITY = class_2378.method_10230(
            class_2378.field_11137,
            new class_2960("evneza", "auction_block_entity"),
            FabricBlockEntityTypeBuilder.create(AuctionBlockEntity::new,
                    ModBlocks.WOODEN_AUCTION_TABLE,
                    ModBlocks.IRON_AUCTION_TABLE,
                    ModBlocks.GOLDEN_AUCTION_TABLE,
                    ModBlocks.DIAMOND_AUCTION_TABLE,
                    ModBlocks.OBSIDIAN_AUCTION_TABLE,
                    ModBlocks.NETHERITE_AUCTION_TABLE
            ).build()
    );

    public static void registerBlockEntities() {
        EvneZa.LOGGER.info("Registering Block Entities for " + EvneZa.MOD_ID);
    }
}
