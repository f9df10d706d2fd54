/*
 * Defines a table-shaped block that owns an AuctionBlockEntity, records the placing player's UUID
 * as its owner, and reports sales statistics or opens the entity for other interactions. On
 * removal it packs itself into one item stack that carries the entity's saved data (minus position
 * and display UUID) and a lore preview of up to five stored stacks. The stack is dropped, or
 * mailed to the owner through PostboxManager. method_9576 sets auction.wasAlreadyBroken, and
 * method_9536 skips its own packaging when it sees that flag, so a removal that passes through
 * both still yields a single stack.
 */
package com.evneza.block;

import com.mojang.authlib.GameProfile;
import com.evneza.PostboxManager;
import com.evneza.block.entity.AuctionBlockEntity;
import com.evneza.block.entity.ModBlockEntities;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class AuctionBlock extends class_2248 implements class_2343 {
    /**
     * Built once in the static block below and returned by both method_9549 and method_9530, so
     * the two always report the same shape.
     */
    private static final class_265 OUTLINE_SHAPE;

    static {
        // The boxes stack upward: the base covers y 0 to 3, the pillar 3 to 12 and the top plate
        // 12 to 14, while the cloth spans only 14 to 14.1, a 0.1-thick layer resting on the plate.
        class_265 base = class_2248.method_9541(1, 0, 1, 15, 3, 15);
        class_265 pillar = class_2248.method_9541(4, 3, 4, 12, 12, 12);
        class_265 topPlate = class_2248.method_9541(2, 12, 2, 14, 14, 14);
        class_265 cloth = class_2248.method_9541(3, 14, 3, 13, 14.1, 13);

        // class_259.method_17786 joins the four boxes into the single shape held in OUTLINE_SHAPE.
        OUTLINE_SHAPE = class_259.method_17786(base, pillar, topPlate, cloth);
    }

    public AuctionBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE_SHAPE;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE_SHAPE;
    }

    @Override
    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each call makes a new entity bound to the given position and state.
        return new AuctionBlockEntity(pos, state);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
            class_1799 itemStack) {
        // When world.field_9236 is set, the method returns at once and no owner is written.
        if (world.field_9236)
            return;

        class_2586 blockEntity = world.method_8321(pos);
        // The owner is set only when the entity at pos is an AuctionBlockEntity and the placer is
        // a class_1657; any other placer, including null, leaves the owner untouched.
        if (blockEntity instanceof AuctionBlockEntity auction && placer instanceof class_1657 player) {
            auction.setOwner(player.method_5667());
        }
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
            class_3965 hit) {
        // Returns field_5812 without reading the block entity.
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof AuctionBlockEntity auction) {
            // The report needs both method_5715() and a UUID that matches the owner. An owner
            // without method_5715() falls through to the screen path, and a table whose getOwner()
            // is null never shows the report because equals(null) is false.
            if (player.method_5715() && player.method_5667().equals(auction.getOwner())) {
                auction.checkResetStats(); // Ensure stats are current before showing them
                player.method_7353(class_2561.method_43470("§6=== Auction Table Statistics ==="), false);
                // Locale.US keeps the decimal point a dot, so earnings of 12.5 print as "$12.50"
                // and the count prints as a plain integer.
                player.method_7353(class_2561
                        .method_43470(String.format(Locale.US, "§eToday's Sales: §f%d §7items | §a$%.2f",
                                auction.getTodaySalesCount(),
                                auction.getTodayEarnings())),
                        false);
                player.method_7353(class_2561
                        .method_43470(String.format(Locale.US, "§eOverall Sales: §f%d §7items | §a$%.2f",
                                auction.getOverallSalesCount(),
                                auction.getOverallEarnings())),
                        false);
                player.method_7353(class_2561.method_43470("§6----------------------------"), false);
                player.method_7353(class_2561.method_43470("§6--- Recent Sales ---"), false);

                // Each history string is sent unchanged as its own message, in list order; an
                // empty list sends one placeholder line instead.
                List<String> history = auction.getSalesHistory();
                if (history.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§7No sales logged yet."), false);
                } else {
                    for (String record : history) {
                        player.method_7353(class_2561.method_43470(record), false);
                    }
                }
                // Returning here skips the screen, so the owner sees the report and not the
                // table's contents.
                return class_1269.field_5812;
            }

            // The screen opens only if the entity implements class_3908; otherwise nothing is
            // shown, but field_5812 is still returned.
            if (blockEntity instanceof class_3908 screenHandlerFactory) {
                player.method_17355(screenHandlerFactory);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof AuctionBlockEntity auction) {
            if (!world.field_9236) {
                // Scans slots 0 to method_5439() - 1 and stops at the first non-empty stack.
                boolean hasItems = false;
                for (int i = 0; i < auction.method_5439(); i++) {
                    if (!auction.method_5438(i).method_7960()) {
                        hasItems = true;
                        break;
                    }
                }

                class_1799 dropStack;
                if (hasItems) {
                    dropStack = new class_1799(this);
                    class_2487 blockEntityData = new class_2487();
                    // method_11007 writes the entity's state into the compound. The x, y, z and
                    // DisplayEntityUuid keys are then removed, so the item keeps contents and
                    // stats but not the old position or display link.
                    auction.method_11007(blockEntityData);
                    blockEntityData.method_10551("x");
                    blockEntityData.method_10551("y");
                    blockEntityData.method_10551("z");
                    blockEntityData.method_10551("DisplayEntityUuid");

                    // The remaining keys are merged under the stack's "BlockEntityTag" compound.
                    dropStack.method_7911("BlockEntityTag").method_10543(blockEntityData);

                    class_2487 display = dropStack.method_7911("display");
                    // The lore starts with a "Contains:" header, followed by one "count x name"
                    // line for each non-empty slot in slot order.
                    class_2499 loreList = new class_2499();
                    loreList.add(class_2519
                            .method_23256(class_2561.class_2562
                                    .method_10867(class_2561.method_43470("§eContains:"))));

                    int count = 0;
                    for (int i = 0; i < auction.method_5439(); i++) {
                        class_1799 s = auction.method_5438(i);
                        if (!s.method_7960()) {
                            loreList.add(class_2519
                                    .method_23256(class_2561.class_2562
                                            .method_10867(class_2561
                                                    .method_43470("§7- §f" + s.method_7947() + "x "
                                                            + s.method_7964().getString()))));
                            count++;
                            // The marker is added once count reaches 5, whether or not more stacks
                            // follow. For example, seven stored stacks yield five item lines and
                            // then "... and more".
                            if (count >= 5) {
                                loreList.add(class_2519
                                        .method_23256(class_2561.class_2562
                                                .method_10867(class_2561.method_43470("§7... and more"))));
                                break;
                            }
                        }
                    }
                    display.method_10566("Lore", loreList);
                } else {
                    // An empty table gives a plain stack with no tag or lore.
                    dropStack = new class_1799(this);
                }

                UUID ownerUuid = auction.getOwner();
                // There are three outcomes. The owner breaking it gets a drop unless method_7337()
                // is true, another player's break mails the stack to the owner, and an ownerless
                // table drops unless method_7337() is true.
                if (ownerUuid != null) {
                    if (player.method_5667().equals(ownerUuid)) {
                        if (!player.method_7337()) {
                            class_2248.method_9577(world, pos, dropStack);
                        }
                    } else {
                        // In this branch the stack goes only to the postbox; nothing is placed in
                        // the world, whatever method_7337() returns.
                        PostboxManager.addMail(world.method_8503(), ownerUuid, dropStack);

                        class_3222 owner = world.method_8503().method_3760()
                                .method_14602(ownerUuid);
                        // The owner is messaged only when method_14602 finds them; the mail is
                        // queued either way.
                        if (owner != null) {
                            owner.method_7353(class_2561.method_43470("§eYour Auction Table at §f"
                                    + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()
                                    + " §ewas broken by §f"
                                    + player.method_7334().getName() + " §eand sent to your §b/postbox§e!"), false);
                        }

                        String ownerName = getOwnerName(world.method_8503(), ownerUuid);
                        player.method_7353(class_2561.method_43470("§aThis Auction Table belongs to §f" + ownerName
                                + "§a. It has been sent to their §b/postbox§a."), false);
                    }
                } else {
                    if (!player.method_7337()) {
                        class_2248.method_9577(world, pos, dropStack);
                    }
                }
            }

            // The flag is set whether or not world.field_9236 is true, and only after any stack
            // has been built from the entity's current data.
            auction.wasAlreadyBroken = true;
            auction.method_5448();
        }

        // The parent method runs for every call, whether or not an AuctionBlockEntity was found.
        super.method_9576(world, pos, state, player);
    }

    /**
     * Tries method_3760().method_14602 first, then the profile lookup through
     * method_3793().method_14512, and falls back to the literal "Unknown" when both find nothing.
     */
    private String getOwnerName(MinecraftServer server, UUID uuid) {
        class_3222 owner = server.method_3760().method_14602(uuid);
        if (owner != null) {
            return owner.method_7334().getName();
        }
        Optional<GameProfile> profileOptional = server.method_3793().method_14512(uuid);
        if (profileOptional.isPresent()) {
            return profileOptional.get().getName();
        }
        return "Unknown";
    }

    /**
     * Because the body is empty, the parent class's version of this method never runs for this
     * block.
     */
    @Override
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state,
            @Nullable class_2586 blockEntity,
            class_1799 tool) {
        // Drops are handled in method_9576
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Everything below, including the parent call, runs only when the block itself changes; a
        // new state of the same block does nothing.
        if (state.method_26204() != newState.method_26204()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof AuctionBlockEntity auction) {
                // This runs before the flag check, so the display entity is removed even when
                // method_9576 already packaged the table.
                auction.removeDisplayEntity();

                // This is the fallback for removals that did not go through method_9576; its
                // message to the owner names explosions as an example.
                if (!world.field_9236 && !auction.wasAlreadyBroken) {
                    UUID ownerUuid = auction.getOwner();

                    boolean hasItems = false;
                    for (int i = 0; i < auction.method_5439(); i++) {
                        if (!auction.method_5438(i).method_7960()) {
                            hasItems = true;
                            break;
                        }
                    }

                    class_1799 dropStack;
                    if (hasItems) {
                        dropStack = new class_1799(this);
                        class_2487 blockEntityData = new class_2487();
                        auction.method_11007(blockEntityData);
                        blockEntityData.method_10551("x");
                        blockEntityData.method_10551("y");
                        blockEntityData.method_10551("z");
                        blockEntityData.method_10551("DisplayEntityUuid");

                        dropStack.method_7911("BlockEntityTag").method_10543(blockEntityData);

                        class_2487 display = dropStack.method_7911("display");
                        class_2499 loreList = new class_2499();
                        loreList.add(class_2519
                                .method_23256(class_2561.class_2562
                                        .method_10867(class_2561.method_43470("§eContains:"))));

                        int count = 0;
                        for (int i = 0; i < auction.method_5439(); i++) {
                            class_1799 s = auction.method_5438(i);
                            if (!s.method_7960()) {
                                loreList.add(class_2519
                                        .method_23256(class_2561.class_2562
                                                .method_10867(class_2561
                                                        .method_43470("§7- §f" + s.method_7947() + "x "
                                                                + s.method_7964().getString()))));
                                count++;
                                if (count >= 5) {
                                    loreList.add(class_2519
                                            .method_23256(class_2561.class_2562
                                                    .method_10867(class_2561.method_43470("§7... and more"))));
                                    break;
                                }
                            }
                        }
                        display.method_10566("Lore", loreList);
                    } else {
                        dropStack = new class_1799(this);
                    }

                    // With no breaking player here, an owned table always goes to the postbox, and
                    // an ownerless one is always dropped; method_7337() is never checked.
                    if (ownerUuid != null) {
                        // Always send to postbox if owner exists and it wasn't manually broken
                        PostboxManager.addMail(world.method_8503(), ownerUuid, dropStack);

                        class_3222 owner = world.method_8503().method_3760()
                                .method_14602(ownerUuid);
                        if (owner != null) {
                            owner.method_7353(class_2561.method_43470("§eYour Auction Table at §f"
                                    + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()
                                    + " §ewas destroyed (e.g. by explosion) and sent to your §b/postbox§e!"), false);
                        }
                    } else {
                        class_2248.method_9577(world, pos, dropStack);
                    }
                    // method_5448 is called only inside this fallback branch, after the stack has
                    // captured the data.
                    auction.method_5448();
                }
                // These two calls run on every block change that finds an AuctionBlockEntity,
                // whether or not the branch above built a stack.
                class_1264.method_5451(world, pos, auction);
                world.method_8455(pos, this);
            }
            super.method_9536(state, world, pos, newState, moved);
        }
    }

    @Override
    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state,
            class_2591<T> type) {
        // The ticker is returned only for ModBlockEntities.AUCTION_BLOCK_ENTITY; the lambda casts
        // be to AuctionBlockEntity and delegates to its static tick. Any other type gets null.
        return type == ModBlockEntities.AUCTION_BLOCK_ENTITY
                ? (t, p, s, be) -> AuctionBlockEntity.tick(t, p, s, (AuctionBlockEntity) be)
                : null;
    }
}
