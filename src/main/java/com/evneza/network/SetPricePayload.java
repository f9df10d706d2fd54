/*
 * Carries a client's request to change the price of one slot in an auction block, and applies it
 * on the server. The codec writes the position, slot and price, then reads them back in that same
 * order. The handler queues its work to run off the network thread. It drops bad input, then lets
 * only the block's recorded owner, or a player with permission level 2, set the price.
 */
package com.evneza.network;

import com.evneza.block.entity.AuctionBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet from client to server to set price for a slot
 */
public record SetPricePayload(BlockPos pos, int slot, double price) implements CustomPacketPayload {
    public static final Type<SetPricePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("evneza", "set_price"));

    /**
     * The writer and reader must keep the same field order; swapping either side would misread the
     * bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, SetPricePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos);
                buf.writeInt(payload.slot);
                buf.writeDouble(payload.price);
            },
            (buf) -> new SetPricePayload(buf.readBlockPos(), buf.readInt(), buf.readDouble())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetPricePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // This rejects input such as slot -1, a price of -1.0, NaN or infinity before the
            // world is touched.
            if (payload.slot < 0 || !Double.isFinite(payload.price) || payload.price < 0) {
                return;
            }
            Player player = context.player();
            Level level = player.level();
            BlockEntity blockEntity = level.getBlockEntity(payload.pos);

            // If the position holds another kind of block entity, or none, the request is silently
            // ignored.
            if (blockEntity instanceof AuctionBlockEntity auction) {
                // Check if player is owner or op
                if (auction.getOwner() != null && auction.getOwner().equals(player.getUUID())) {
                    auction.setPrice(payload.slot, payload.price);
                } else if (player.hasPermissions(2)) {
                    auction.setPrice(payload.slot, payload.price);
                }
            }
        });
    }
}
