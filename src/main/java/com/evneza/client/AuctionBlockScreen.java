/*
 * Draws the client-side auction container: a chest-style background sized to the handler's row
 * count, tooltips that add seller and price lines for priced listing slots, and a right-click path
 * that opens a SetPriceScreen for the listing owner. The handler supplies inventory size, prices,
 * owner name and ownership checks, and the screen reads them fresh on each tooltip or click. The
 * screen itself keeps only the row count.
 */
package com.evneza.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evneza.block.screen.AuctionBlockScreenHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class AuctionBlockScreen extends class_465<AuctionBlockScreenHandler> {
    private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/gui/container/generic_54.png");
    /**
     * Number of nine-slot rows in the auction part, fixed at construction; the background strips
     * and both size fields are derived from it.
     */
    private final int rows;

    public AuctionBlockScreen(AuctionBlockScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Integer division, so 27 slots give 3 rows, and any slots past the last full row are not
        // counted.
        this.rows = handler.getInventorySize() / 9;
        // With 3 rows this gives 114 + 54 = 168, and the next line then sets 168 - 94 = 74.
        this.field_2779 = 114 + this.rows * 18;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        super.method_25394(matrices, mouseX, mouseY, delta);
        this.method_2380(matrices, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Top part sized to the auction rows, then the player inventory section of the chest texture
        RenderSystem.setShaderTexture(0, TEXTURE);
        // For 3 rows the upper strip is 3 * 18 + 17 = 71 pixels tall; the lower strip is taken
        // from texture offset 126, so only as many chest rows as needed are shown.
        this.method_25302(matrices, x, y, 0, 0, this.field_2792, this.rows * 18 + 17);
        RenderSystem.setShaderTexture(0, TEXTURE);
        this.method_25302(matrices, x, y + this.rows * 18 + 17, 0, 126, this.field_2792, 96);
    }

    @Override
    public List<class_2561> method_25408(class_1799 stack) {
        List<class_2561> tooltip = new ArrayList<>(super.method_25408(stack));
        // Lines are added only when the hovered slot holds this exact stack, so tooltips built for
        // any other stack stay unchanged.
        if (this.field_2787 != null && this.field_2787.method_7681() && class_1799.method_7973(this.field_2787.method_7677(), stack)) {
            // Only indices below the auction size are listings; the player's own slots keep the
            // plain tooltip.
            if (this.field_2787.field_7874 < this.field_2797.getInventorySize()) {
                double price = this.field_2797.getPrice(this.field_2787.method_34266());
                // A price of zero or below adds nothing, so unpriced slots show no seller block.
                if (price > 0) {
                    tooltip.add(class_2561.method_43470("§8----------------------"));
                    tooltip.add(class_2561.method_43470("§eSeller: §f" + this.field_2797.getOwnerName()));
                    // Locale.US keeps a dot as the decimal separator, so 12.5 becomes "$12.50".
                    String priceStr = "$" + String.format(Locale.US, "%.2f", price);
                    tooltip.add(class_2561.method_43470("§ePrice: §f" + priceStr));
                    if (this.field_2797.isOwner(this.field_22787.field_1724)) {
                        tooltip.add(class_2561.method_43470("§6§l[Your Listing]"));
                        tooltip.add(class_2561.method_43470("§dRight-Click to change price"));
                        tooltip.add(class_2561.method_43470("§dLeft-Click to take back"));
                    } else {
                        tooltip.add(class_2561.method_43470("§aClick to buy"));
                    }
                }
            }
        }
        return tooltip;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-click on an owned, non-empty listing opens the price editor
        if (button == 1) {
            class_1735 hoveredSlot = null;
            // Takes the first slot whose 16 by 16 area holds the cursor.
            for (class_1735 slot : this.field_2797.field_7761) {
                if (this.method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) {
                    hoveredSlot = slot;
                    break;
                }
            }
            if (hoveredSlot != null && hoveredSlot.field_7874 < this.field_2797.getInventorySize() && this.field_2797.isOwner(this.field_22787.field_1724)) {
                int slotIndex = hoveredSlot.method_34266();
                if (!hoveredSlot.method_7677().method_7960()) {
                    double currentPrice = this.field_2797.getPrice(slotIndex);
                    this.field_22787.method_1507(new SetPriceScreen(this, slotIndex, currentPrice));
                    // Returning true keeps the click from reaching the default handling; empty or
                    // non-owned slots fall through to it.
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
