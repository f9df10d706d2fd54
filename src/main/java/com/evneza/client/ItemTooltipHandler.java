package com.evneza.client;

import com.evneza.PriceConfig;

import java.util.Locale;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_2561;

/**
 * Handler client-side para adicionar preços nos tooltips dos itens.
 * Mostra "~ $ valor" (preço total da pilha) ao passar o mouse sobre itens que têm preço definido.
 */
public class ItemTooltipHandler {

    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, context, lines) -> {
            if (stack == null || stack.method_7960()) return;

            double unitPrice = PriceConfig.getPrice(stack.method_7909());
            // Items with no positive price get no tooltip line.
            if (unitPrice <= 0) return;

            // The line shows the whole stack's value, e.g. 2.5 per item × 64 = 160, shown as
            // "160".
            double totalPrice = unitPrice * stack.method_7947();
            String formattedPrice = formatPrice(totalPrice);
            
            class_2561 priceLine = class_2561.method_43470("§8~ §a$ §f" + formattedPrice);

            // Tenta inserir logo abaixo da primeira linha (nome do item)
            if (lines.size() > 1) {
                // Index 0 is the item name, so the price goes directly below it.
                lines.add(1, priceLine);
            } else {
                lines.add(priceLine);
            }
        });
    }

    /**
     * Formata o preço de forma legível (ex: 1.5M, 2.3B, 450.50)
     */
    public static String formatPrice(double amount) {
        // Checked largest first, e.g. 1_500_000 gives "1.5M" and 2_300_000_000 gives "2.3B".
        if (amount >= 1_000_000_000_000d) {
            return formatUnit(amount / 1_000_000_000_000d) + "T";
        }
        if (amount >= 1_000_000_000d) {
            return formatUnit(amount / 1_000_000_000d) + "B";
        }
        if (amount >= 1_000_000d) {
            return formatUnit(amount / 1_000_000d) + "M";
        }
        if (amount >= 1_000d) {
            return formatUnit(amount / 1_000d) + "K";
        }
        
        // Whole amounts under 1000 print without decimals, e.g. "450". Fractional ones keep two,
        // e.g. "450.50".
        if (amount == (long) amount) {
            return String.valueOf((long) amount);
        }
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String formatUnit(double val) {
        // Values of 100 or more print without decimals, e.g. 150_000 gives "150K".
        if (val >= 100) return String.format(Locale.US, "%.0f", val);
        double rounded10 = Math.round(val * 10) / 10.0;
        // Drops ".0" when one-decimal rounding gives a whole number, e.g. 1.96 prints "2", not
        // "2.0".
        if (rounded10 == (long) rounded10) return String.format(Locale.US, "%.0f", val);
        return String.format(Locale.US, "%.1f", val);
    }
}
