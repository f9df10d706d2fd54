/*
 * Sends the fallback price and a map of per-key prices to the client, where the handler passes
 * them to PriceConfig.setClientPrices. On the wire, the fallback double comes first, then an int
 * count, then that many pairs of a UTF string and a double. The reader builds a new HashMap from
 * that layout.
 */
package com.evneza.network;

import com.evneza.PriceConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs prices from mod config to client
 */
public record SyncPricesPayload(double fallbackPrice, Map<String, Double> prices) implements CustomPacketPayload {
    public static final Type<SyncPricesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("evneza", "sync_prices"));

    public static final StreamCodec<FriendlyByteBuf, SyncPricesPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeDouble(payload.fallbackPrice);
                // The count goes before the entries so the reader knows how many pairs to read;
                // for example, a two-entry map writes 2 and then two key-price pairs.
                buf.writeInt(payload.prices.size());
                for (Map.Entry<String, Double> entry : payload.prices.entrySet()) {
                    buf.writeUtf(entry.getKey());
                    buf.writeDouble(entry.getValue());
                }
            },
            (buf) -> {
                double fallback = buf.readDouble();
                int count = buf.readInt();
                // The map is sized from the count; a count of zero gives an empty map and skips
                // the loop.
                Map<String, Double> prices = new HashMap<>(count);
                for (int i = 0; i < count; i++) {
                    prices.put(buf.readUtf(), buf.readDouble());
                }
                return new SyncPricesPayload(fallback, prices);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncPricesPayload payload, IPayloadContext context) {
        // enqueueWork defers the config update so it does not run directly on the network thread.
        context.enqueueWork(() -> {
            PriceConfig.setClientPrices(payload.fallbackPrice, payload.prices);
        });
    }
}
