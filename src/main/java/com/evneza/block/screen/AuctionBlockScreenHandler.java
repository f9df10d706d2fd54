package com.evneza.block.screen;

import com.mojang.authlib.GameProfile;
import com.evneza.EconomyManager;
import com.evneza.OfflineEarningsManager;
import com.evneza.StatsManager;
import com.evneza.block.ModBlocks;
import com.evneza.block.entity.AuctionBlockEntity;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * ScreenHandler para o inventário do Auction Block.
 * Gerencia a sincronização de slots entre cliente e servidor.
 */
public class AuctionBlockScreenHandler extends class_1703 {
    private final class_1263 inventory;
    private final class_1657 player;
    private final AuctionBlockEntity blockEntity;
    private final class_2338 blockPos;
    private final UUID ownerUuid;
    private final String ownerName;

    /**
     * Obtém o tamanho do inventário baseado no material do bloco
     */
    private static int getInventorySizeFromWorld(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) {
            // Without a world or position the size cannot be read from the block, so it falls back
            // to 54, the largest table (6 rows of 9).
            return 54; // Fallback seguro
        }

        // Each table tier maps to whole rows of 9 slots. This must match the size the server's
        // table reports, or client and server slot indices would not line up.
        class_2248 block = world.method_8320(pos).method_26204();

        if (block == ModBlocks.WOODEN_AUCTION_TABLE) {
            return 9;  // 1 linha
        } else if (block == ModBlocks.IRON_AUCTION_TABLE) {
            return 18; // 2 linhas
        } else if (block == ModBlocks.GOLDEN_AUCTION_TABLE) {
            return 27; // 3 linhas
        } else if (block == ModBlocks.DIAMOND_AUCTION_TABLE) {
            return 36; // 4 linhas
        } else if (block == ModBlocks.OBSIDIAN_AUCTION_TABLE) {
            return 45; // 5 linhas
        } else if (block == ModBlocks.NETHERITE_AUCTION_TABLE) {
            return 54; // 6 linhas
        }

        return 54; // Fallback seguro (máximo)
    }

    /**
     * Constructor for client-side (Receives BlockPos from PacketByteBuf)
     */
    public AuctionBlockScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Reads position, owner UUID and owner name in that order. The order must match how they
        // are written into the screen-opening packet.
        this(syncId, playerInventory, buf.method_10811(), buf.method_10790(), buf.method_19772());
    }

    /**
     * Constructor for client-side (Receives BlockPos)
     * Cria um inventário simples do tamanho da mesa e delega ao construtor principal
     */
    private AuctionBlockScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos, UUID ownerUuid, String ownerName) {
        // Chama o construtor principal com um inventário simples e metadados básicos
        this(syncId, playerInventory,
            new class_1277(getInventorySizeFromWorld(playerInventory.field_7546.method_37908(), pos)),
            pos, ownerUuid, ownerName);
        // The position is set in the main constructor (pos parameter)
    }

    /**
     * Main Constructor (Server-side)
     */
    public AuctionBlockScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory) {
        // A non-table inventory gets the origin position, a UUID with both halves zero and the
        // name "Unknown". The isOwner fallback never matches such a UUID.
        this(syncId, playerInventory, inventory,
            inventory instanceof AuctionBlockEntity be ? be.method_11016() : class_2338.field_10980,
            inventory instanceof AuctionBlockEntity be ? (be.getOwner() != null ? be.getOwner() : new UUID(0, 0)) : new UUID(0, 0),
            inventory instanceof AuctionBlockEntity be ? getOwnerNameFromServer(be) : "Unknown");
    }

    /**
     * Obtém o nome do dono a partir do cache de usuários do servidor.
     */
    public static String getOwnerNameFromServer(AuctionBlockEntity be) {
        if (be.getOwner() == null) {
            return "Unknown";
        }

        // Only a world attached to a running server yields a user cache. Otherwise the name stays
        // "Unknown".
        if (be.method_10997() != null && be.method_10997().method_8503() != null) {
            class_3312 cache = be.method_10997().method_8503().method_3793();
            if (cache != null) {
                // An owner with no profile in the cache also falls through to "Unknown".
                Optional<GameProfile> profileOpt = cache.method_14512(be.getOwner());
                if (profileOpt.isPresent()) {
                    return profileOpt.get().getName();
                }
            }
        }

        return "Unknown";
    }

    /**
     * Construtor principal com posição, UUID e nome do dono
     */
    private AuctionBlockScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory, class_2338 pos, UUID ownerUuid, String ownerName) {
        super(ModScreenHandlers.AUCTION_BLOCK_SCREEN_HANDLER, syncId);
        this.player = playerInventory.field_7546;
        this.inventory = inventory;
        this.blockPos = pos;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        
        // Guarda o blockEntity quando o inventário for a própria mesa
        if (inventory instanceof AuctionBlockEntity be) {
            this.blockEntity = be;
        } else {
            this.blockEntity = null;
        }

        method_17359(inventory, inventory.method_5439());
        // Notifies the inventory that this player opened it, before any slots are built.
        inventory.method_5435(playerInventory.field_7546);

        // Whole rows only, e.g. 54 slots gives 6 rows. A size that is not a multiple of 9 would
        // leave its trailing slots without a Slot.
        int invRows = inventory.method_5439() / 9;

        // Container slots
        for (int j = 0; j < invRows; ++j) {
            for (int k = 0; k < 9; ++k) {
                // Container slots are added first, so handler slot index equals container index.
                // method_7593 relies on this when it tests slotIndex < getInventorySize().
                this.method_7621(new class_1735(inventory, k + j * 9, 8 + k * 18, 18 + j * 18));
            }
        }

        // The player inventory starts 13 px below the container, e.g. 3 rows gives 18 + 54 + 13 =
        // 85.
        int playerInvY = 18 + invRows * 18 + 13;

        // Inventário do Player
        for (int j = 0; j < 3; ++j) {
            for (int k = 0; k < 9; ++k) {
                // Player inventory indices 9..35 are the main grid. Indices 0..8, the hotbar, are
                // added below at +58 (three 18 px rows plus a 4 px gap).
                this.method_7621(new class_1735(playerInventory, k + j * 9 + 9, 8 + k * 18, playerInvY + j * 18));
            }
        }

        // Hotbar
        for (int j = 0; j < 9; ++j) {
            this.method_7621(new class_1735(playerInventory, j, 8 + j * 18, playerInvY + 58));
        }
    }

    /**
     * Retorna o tamanho do inventário baseado no número de slots atuais
     */
    public int getInventorySize() {
        return this.inventory.method_5439();
    }

    /**
     * Retorna o nome do dono armazenado no handler
     */
    public String getOwnerName() {
        return this.ownerName;
    }

    /**
     * Returns the price of the item in the specified slot.
     * Se estiver no servidor, busca do blockEntity.
     * Se estiver no cliente, tenta buscar do blockEntity no mundo do cliente.
     */
    public double getPrice(int slotIndex) {
        // Out-of-range indices, including player-inventory slots, have no price.
        if (slotIndex < 0 || slotIndex >= getInventorySize()) {
            return 0.0;
        }

        // Tenta buscar do blockEntity armazenado (funciona no servidor)
        if (this.blockEntity != null) {
            return this.blockEntity.getPrice(slotIndex);
        }

        // Se estiver no cliente e temos acesso ao mundo, tenta buscar do blockEntity
        if (this.player != null && this.player.method_37908().field_9236 && this.blockPos != null) {
            class_2586 be = this.player.method_37908().method_8321(this.blockPos);
            if (be instanceof AuctionBlockEntity auctionBe) {
                return auctionBe.getPrice(slotIndex);
            }
        }

        // Fallback: retorna 0
        return 0.0;
    }

    /**
     * Retorna a posição do bloco associado a este ScreenHandler
     */
    public class_2338 getBlockPos() {
        return this.blockPos;
    }

    /**
     * Checks if the player is the table owner.
     */
    public boolean isOwner(class_1657 player) {
        if (this.blockEntity != null) {
            return player.method_5667().equals(this.blockEntity.getOwner());
        }
        // Fallback para quando blockEntity não está disponível (ex: outro mundo no cliente)
        if (this.ownerUuid != null && this.ownerUuid.getMostSignificantBits() != 0 && this.ownerUuid.getLeastSignificantBits() != 0) {
            return player.method_5667().equals(this.ownerUuid);
        }
        return false;
    }

    /**
     * Tratamento de cliques em slots com a lógica de compra/venda.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // --- Lógica de Cliente ---
        // No cliente, todas as ações seguem o comportamento padrão.
        // Restrições de segurança e financeiras ocorrem no servidor.
        if (player.method_37908().field_9236) {
            // The client runs the default behaviour only; every purchase and ownership check below
            // runs on the server.
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }

        // --- Lógica de Servidor ---
        // Slots do Auction Block
        if (slotIndex >= 0 && slotIndex < getInventorySize()) {
            boolean owner = isOwner(player);

            if (!owner) {
                // Clique normal em um slot da mesa compra o item
                if (actionType == class_1713.field_7790) {
                    // Stays 0 when there is no table entity, which leads to the "no price set"
                    // message instead of a sale.
                    double price = 0;
                    if (this.blockEntity != null) {
                        price = this.blockEntity.getPrice(slotIndex);
                    }
                    
                    class_1799 stackInSlot = this.inventory.method_5438(slotIndex);

                    // A sale needs both an item and a positive price.
                    if (!stackInSlot.method_7960() && price > 0) {
                        if (EconomyManager.hasBalance(player.method_5667(), price)) {
                            // 1. Transfere o dinheiro do comprador para o dono
                            EconomyManager.removeBalance(player.method_5667(), price);
                            if (this.blockEntity != null && this.blockEntity.getOwner() != null) {
                                EconomyManager.addBalance(this.blockEntity.getOwner(), price);
                                StatsManager.addSpentAuctionBlock(player.method_5667(), price);
                                StatsManager.addEarnedAuctionBlock(this.blockEntity.getOwner(), price);
                                this.blockEntity.addSaleRecord(player.method_7334().getName(), stackInSlot, price);

                                // Notify owner
                                if (player instanceof class_3222 serverPlayer) {
                                    MinecraftServer server = serverPlayer.method_5682();
                                    if (server != null) {
                                        // The owner's balance is credited above either way. An
                                        // offline owner additionally gets the amount recorded with
                                        // OfflineEarningsManager.
                                        class_3222 ownerPlayer = server.method_3760().method_14602(this.blockEntity.getOwner());
                                        if (ownerPlayer != null) {
                                            String itemName = stackInSlot.method_7964().getString();
                                            ownerPlayer.method_7353(class_2561.method_43470("§a" + player.method_7334().getName() + " §abought your §f" + itemName + " §afor §f$" + String.format(Locale.US, "%.2f", price) + "§a!"), false);
                                        } else {
                                            OfflineEarningsManager.addEarnings(this.blockEntity.getOwner(), price);
                                        }
                                    }
                                }
                            }

                            // 2. Envia item para o inventário; o que não couber é dropado
                            class_1799 bought = stackInSlot.method_7972();
                            player.method_31548().method_7398(bought);
                            if (!bought.method_7960()) {
                                player.method_7328(bought, false);
                            }
                            
                            // Remove do slot
                            this.inventory.method_5447(slotIndex, class_1799.field_8037);

                            // Reseta o preço no servidor para permitir futuras vendas
                            if (this.blockEntity != null) {
                                // Without this reset, the next item placed in the slot would
                                // inherit the old price.
                                this.blockEntity.setPrice(slotIndex, 0.0);
                            }

                            player.method_7353(class_2561.method_43470("§aYou bought an item for §f$" + String.format(Locale.US, "%.2f", price) + "§a!"), false);
                            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14627, class_3419.field_15248, 1.0f, 1.0f);
                        } else {
                            player.method_7353(class_2561.method_43470("§cYou don't have enough money!"), false);
                        }
                    } else if (!stackInSlot.method_7960() && price <= 0) {
                        // Notificar o jogador que o slot não tem preço definido
                        player.method_7353(class_2561.method_43470("§cThis item does not have a price set yet!"), false);
                    }
                }
                // Every other non-owner action on a table slot is swallowed, so non-owners can
                // only buy, never pick up or move items.
                return;
            }
            
            // Dono dentro do slot: clique direito em slot ocupado é ignorado
            if (button == 1 && actionType == class_1713.field_7790) {
                if (!this.inventory.method_5438(slotIndex).method_7960()) {
                    return;
                }
            }
        } else {
            // Movimentos na área do player: bloqueia Shift-Click (QUICK_MOVE) e duplo clique (PICKUP_ALL) para não-donos
            if ((actionType == class_1713.field_7794 || actionType == class_1713.field_7793) && !isOwner(player)) {
                return;
            }
        }

        // Passar para o comportamento padrão (movimentação de itens com clique esquerdo/direito)
        super.method_7593(slotIndex, button, actionType, player);
    }


    /**
     * Transferência de item shift-click.
     * Retornamos ItemStack.EMPTY para desabilitar movimentação rápida para todos.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int invSlot) {
        // Returning EMPTY ends the shift-click transfer immediately, so quick moves never move
        // anything, owner or not.
        return class_1799.field_8037;
    }

    /**
     * Verifica se o jogador pode usar este inventário
     */
    @Override
    public boolean method_7597(class_1657 player) {
        // Whether the screen stays open is decided by the inventory itself.
        return this.inventory.method_5443(player);
    }
}
