/*
 * Sets the mod up on the server: it registers blocks, block entities, screen handlers, networking
 * and commands, then hooks server events. A block-break hook stops players other than an Auction
 * Table's owner from breaking it, unless they pass method_5687(2). A death hook pays a positive
 * bounty to a different player who made the kill. Each server tick drives AuctionManager, and on
 * join the prices are synced and any offline earnings are reported. Managers load when the server
 * is starting and save when it is stopping.
 */
package com.evneza;

import com.evneza.block.ModBlocks;
import com.evneza.block.entity.AuctionBlockEntity;
import com.evneza.block.entity.ModBlockEntities;
import com.evneza.block.screen.ModScreenHandlers;
import com.evneza.network.ModNetworking;

import java.util.Locale;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvneZa implements ModInitializer {
    public static final String MOD_ID = "evneza";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Shop Mod");
        
        ModBlocks.registerModBlocks();
        ModBlockEntities.registerBlockEntities();
        ModScreenHandlers.registerAllScreenHandlers();
        ModNetworking.register();
        CommandRegister.register();

        // A false return from this BEFORE callback cancels the break, and true lets it go ahead.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (blockEntity instanceof AuctionBlockEntity auctionBlockEntity) {
                // A table with a null owner can be broken by anyone, and the owner can always
                // break their own.
                if (auctionBlockEntity.getOwner() != null && !auctionBlockEntity.getOwner().equals(player.method_5667())) {
                    if (!player.method_5687(2)) {
                        player.method_7353(class_2561.method_43470("§cYou can only break your own Auction Table!"), true);
                        return false; // prevent breaking
                    }
                }
            }
            return true; // allow breaking
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222 deadPlayer) {
                // A bounty of zero or less means no payout and no announcement for this death.
                double bounty = BountyManager.getBounty(deadPlayer.method_5667());
                if (bounty > 0) {
                    // The instanceof test below also covers a null attacker or a killer that is
                    // not a player, so deaths from the environment pay nothing.
                    class_1297 attacker = damageSource.method_5529();
                    if (attacker instanceof class_3222 killer) {
                        // A self-kill is skipped, so a player cannot collect the bounty placed on
                        // themselves.
                        if (!killer.method_5667().equals(deadPlayer.method_5667())) {
                            // Payout bounty!
                            EconomyManager.addBalance(killer.method_5667(), bounty);
                            // The bounty is zeroed right after payout, so a second kill pays
                            // nothing until a new bounty is set.
                            BountyManager.setBounty(deadPlayer.method_5667(), 0); // reset bounty
                            // Notify
                            deadPlayer.method_5682().method_3760().method_43514(class_2561.method_43470("§6[Bounty] §a" + killer.method_7334().getName() + " §7claimed the bounty of §f$" + String.format(Locale.US, "%.2f", bounty) + " §7on §c" + deadPlayer.method_7334().getName() + "§7!"), false);
                        }
                    }
                }
            }
        });

        // Runs once at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> AuctionManager.tick(server));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            PriceConfig.syncToPlayer(player);
            
            // Only a positive amount sends the welcome message, so a join with zero offline
            // earnings stays silent.
            double offlineAmount = OfflineEarningsManager.claimEarnings(player.method_5667());
            if (offlineAmount > 0) {
                player.method_7353(class_2561.method_43470(String.format(Locale.US, "§a§lWelcome back! §eYour Bazaar Tables / Auctions earned §f$%.2f §ewhile you were offline!", offlineAmount)), false);
            }
        });

        // Loading happens while the server is starting, so manager state is in place before any
        // player can join or tick events fire.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            EconomyManager.load(server);
            StatsManager.load(server);
            PriceConfig.load(server);
            AuctionManager.load(server);
            OrderManager.load(server);
            BountyManager.load(server);
            PostboxManager.load(server);
            OfflineEarningsManager.load(server);
        });
        // Here the managers are saved only at shutdown; OrderManager and PostboxManager also save
        // after each change they make.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            EconomyManager.save();
            StatsManager.save();
            AuctionManager.save(server);
            OrderManager.save(server);
            BountyManager.save();
            PostboxManager.save(server);
            OfflineEarningsManager.save();
        });
    }
}
