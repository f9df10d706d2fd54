package com.evneza.client;

import com.evneza.PriceConfig;
import com.evneza.EvneZa;
import com.evneza.block.ModBlocks;
import com.evneza.block.screen.ModScreenHandlers;
import com.evneza.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1921;
import net.minecraft.class_3929;

/**
 * Entry point do mod no cliente.
 * Registra camadas de renderização dos blocos, a tela de GUI,
 * a sincronização de preços e os tooltips.
 * 
 * Este é o ponto de entrada principal para a lógica client-side do mod.
 */
public class EvneZaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EvneZa.LOGGER.info("Initializing Shop Mod Client");

        // Registra renderização 'cutout' para blocos transparentes/vazados
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.WOODEN_AUCTION_TABLE,
            class_1921.method_23581()
        );
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.IRON_AUCTION_TABLE,
            class_1921.method_23581()
        );
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.GOLDEN_AUCTION_TABLE,
            class_1921.method_23581()
        );
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.DIAMOND_AUCTION_TABLE,
            class_1921.method_23581()
        );
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.OBSIDIAN_AUCTION_TABLE,
            class_1921.method_23581()
        );
        BlockRenderLayerMap.INSTANCE.putBlock(
            ModBlocks.NETHERITE_AUCTION_TABLE,
            class_1921.method_23581()
        );

        // Registra a tela de GUI associada ao ScreenHandler
        // Diz-lhe que sempre que o servidor enviar um OpenScreen da nossa mesa, o cliente 
        // deve renderizar a nossa classe de tela (AuctionBlockScreen)
        class_3929.method_17542(
            ModScreenHandlers.AUCTION_BLOCK_SCREEN_HANDLER,
            AuctionBlockScreen::new
        );

        // Receptor de sincronização de preços
        ClientPlayNetworking.registerGlobalReceiver(ModNetworking.SYNC_PRICES_ID, 
            (client, handler, buf, responseSender) -> {
                // Packet layout: a double fallback, an int count, then count pairs of string key
                // and double price. This must match the order the sender writes.
                double fallback = buf.readDouble();
                int count = buf.readInt();
                // The count is used as the initial capacity, so a negative count throws here.
                Map<String, Double> prices = new HashMap<>(count);
                for (int i = 0; i < count; i++) {
                    prices.put(buf.method_19772(), buf.readDouble());
                }
                
                // The buffer is read fully on the network thread, before this point. The prices
                // are then applied on the client thread so tooltip rendering never sees a
                // half-filled map.
                client.execute(() -> {
                    PriceConfig.setClientPrices(fallback, prices);
                });
            }
        );

        // Registra tooltips de preço em todos os itens
        ItemTooltipHandler.register();
    }
}
