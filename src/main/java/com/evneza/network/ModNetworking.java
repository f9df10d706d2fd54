/*
 * Defines two packet channels for the auction block: a client sends a slot price to the server,
 * and the server can push a fallback price plus named prices to one player. Each sender's write
 * order must match its reader's read order. A receiver is registered here only for the set-price
 * channel.
 */
package com.evneza.network;

import com.evneza.EvneZa;
import com.evneza.block.entity.AuctionBlockEntity;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class ModNetworking {
    // The ID for the packet from client to server
    public static final class_2960 SET_PRICE_ID = new class_2960("evneza", "set_price");
    public static final class_2960 SYNC_PRICES_ID = new class_2960("evneza", "sync_prices");

    public static void register() {
        EvneZa.LOGGER.info("Registering Networking for evneza");

        // Fields are read on the network thread, before the task below runs, in the order
        // sendSetPrice writes them: position, slot, price.
        ServerPlayNetworking.registerGlobalReceiver(SET_PRICE_ID, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            int slot = buf.readInt();
            double price = buf.readDouble();

            server.execute(() -> {
                // Only the owner of the auction block may set a finite, non-negative price
                class_2586 be = player.method_14220().method_8321(pos);
                if (be instanceof AuctionBlockEntity auctionBlock) {
                    // NaN and infinities fail isFinite, so a price of NaN or -1.0 is silently
                    // ignored, as is any request from a non-owner; the slot is passed on as sent.
                    if (player.method_5667().equals(auctionBlock.getOwner()) && Double.isFinite(price) && price >= 0.0) {
                        auctionBlock.setPrice(slot, price);
                    }
                }
            });
        });
    }

    // Client to Server
    public static void sendSetPrice(class_2338 pos, int slot, double price) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.writeInt(slot);
        buf.writeDouble(price);
        ClientPlayNetworking.send(SET_PRICE_ID, buf);
    }

    // Server to Client
    public static void sendSyncPrices(class_3222 player, double fallbackPrice, Map<String, Double> prices) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeDouble(fallbackPrice);
        // The count goes before the entries so a reader knows how many key and price pairs follow.
        buf.writeInt(prices.size());
        for (Map.Entry<String, Double> entry : prices.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.writeDouble(entry.getValue());
        }
        ServerPlayNetworking.send(player, SYNC_PRICES_ID, buf);
    }
}
