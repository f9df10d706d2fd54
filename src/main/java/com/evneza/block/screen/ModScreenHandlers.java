package com.evneza.block.screen;

import com.evneza.EvneZa;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;

/**
 * Registro de ScreenHandlers do mod.
 * Register all ScreenHandlers in the game.
 */
public class ModScreenHandlers {

    /**
     * ScreenHandler para o Auction Block com tipo estendido para sincronização de dados.
     * Tipo estendido permite enviar dados adicionais ao criar a GUI (BlockPos).
     */
    public static final class_3917<AuctionBlockScreenHandler> AUCTION_BLOCK_SCREEN_HANDLER =
        class_2378.method_10230(
            class_2378.field_17429,
            new class_2960("evneza", "auction_block"),
            new ExtendedScreenHandlerType<>(AuctionBlockScreenHandler::new)
        );

    /**
     * Chamar na inicialização do mod para garantir
     * que todos os ScreenHandlers foram registrados.
     */
    public static void registerAllScreenHandlers() {
        // Calling this forces the class to load, which runs the static registration of
        // AUCTION_BLOCK_SCREEN_HANDLER. The log line is its only other effect.
        EvneZa.LOGGER.info("Registering Screen Handlers for evneza");
    }
}
