/*
 * Modal screen where the table owner types a price for one slot, opened from an AuctionBlockScreen
 * and returning to it on Confirm, Cancel or close. Confirm parses the text with
 * EconomyManager.parseAmount, reads the block position from the parent's screen handler and sends
 * slot and price to the server through ModNetworking.sendSetPrice.
 */
package com.evneza.client;

import com.evneza.EconomyManager;
import com.evneza.network.ModNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Tela modal para o dono definir o preço da slot selecionada.
 */
@Environment(EnvType.CLIENT)
public class SetPriceScreen extends class_437 {
    private final AuctionBlockScreen parent;
    private final int slotIndex;
    private final double initialPrice;
    private class_342 priceField;

    public SetPriceScreen(AuctionBlockScreen parent, int slotIndex, double initialPrice) {
        super(class_2561.method_43470("Set Price"));
        this.parent = parent;
        this.slotIndex = slotIndex;
        this.initialPrice = initialPrice;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Campo de texto para o preço
        this.priceField = new class_342(
            this.field_22793,
            this.field_22789 / 2 - 50,
            this.field_22790 / 2 - 10,
            100,
            20,
            class_2561.method_43470("Price")
        );
        // A price of zero or less leaves the field empty; otherwise Java's double text is used, so
        // 100 shows as "100.0".
        this.priceField.method_1852(initialPrice > 0 ? String.valueOf(initialPrice) : "");
        this.method_37063(this.priceField);
        this.method_20085(this.priceField);

        // Botão de Confirmar
        this.method_37063(new class_4185(this.field_22789 / 2 - 50, this.field_22790 / 2 + 15, 100, 20,
            class_2561.method_43470("Confirm"), (button) -> {
            try {
                double price = EconomyManager.parseAmount(this.priceField.method_1882());
                // A negative amount sends nothing and leaves the screen open without a message;
                // zero is sent, and the handler then treats that slot as having no price.
                if (price >= 0) {
                    // Usar rede para enviar o preço ao servidor
                    class_2338 blockPos = parent.method_17577().getBlockPos();
                    ModNetworking.sendSetPrice(blockPos, this.slotIndex, price);
                    this.field_22787.method_1507(parent);
                }
            } catch (Exception e) {
                // Any exception from parsing or sending lands here, so the screen stays open and
                // only the chat message tells the player.
                this.field_22787.field_1724.method_7353(class_2561.method_43470("§cInvalid price format! Use numbers or 1k, 1m, 1b, 1t."), false);
            }
        }));

        // Botão de Cancelar
        this.method_37063(new class_4185(this.field_22789 / 2 - 50, this.field_22790 / 2 + 40, 100, 20,
            class_2561.method_43470("Cancel"), (button) -> {
            this.field_22787.method_1507(parent);
        }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        
        // Draws the title centred horizontally, 30 pixels above the middle, in white, before the
        // widgets are drawn over it.
        class_332.method_27534(matrices, this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 30, 0xFFFFFF);
        
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent auction screen instead of closing every screen.
        this.field_22787.method_1507(parent);
    }
}
