/*
 * Server-side handling for the power-cell button, which toggles the Hex Diamond in a Medusa. It
 * takes the Medusa held in the named hand, or else the first one findNearbyMedusas returns within
 * 4 blocks. It then either turns the fitted diamond back into an item or moves one diamond from
 * the inventory into the device. Damage values are copied across both ways, so the spent charge
 * travels with the diamond. A Medusa found nearby is saved through its callback.
 */
package com.talrirex;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to the server by MedusaScreen's power-cell button: extracts the fitted Hex Diamond, or
 * inserts the first one from the player's inventory. The Medusa's damage is the diamond's charge.
 */
public record MedusaDiamondSlotPayload(InteractionHand hand) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MedusaDiamondSlotPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "medusa_diamond_slot"));

    public static final StreamCodec<FriendlyByteBuf, MedusaDiamondSlotPayload> STREAM_CODEC = StreamCodec.ofMember(
            MedusaDiamondSlotPayload::write,
            MedusaDiamondSlotPayload::new
    );

    public MedusaDiamondSlotPayload(FriendlyByteBuf buf) {
        this(buf.readEnum(InteractionHand.class));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeEnum(this.hand);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final MedusaDiamondSlotPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null) {
                return;
            }
            // The Medusa in the given hand comes first, else the first one found within 4.0.
            ItemStack medusa = player.getItemInHand(payload.hand());
            // A held stack is the hand slot's own stack and is edited in place, so it needs no
            // save step; a Medusa found nearby swaps in the callback that comes with it.
            Runnable saveCallback = () -> {
            };
            if (!medusa.is(TalriRex.THE_MEDUSA.get())) {
                List<TalriRex.FoundMedusa> medusas = TalriRex.findNearbyMedusas(player, 4.0);
                if (medusas.isEmpty()) {
                    return;
                }
                medusa = medusas.get(0).stack();
                saveCallback = medusas.get(0).saveCallback();
            }

            Inventory inventory = player.getInventory();
            if (Boolean.TRUE.equals(medusa.get(TalriRex.MEDUSA_HAS_DIAMOND))) {
                // The diamond leaves with the charge the Medusa has spent.
                ItemStack diamond = new ItemStack(TalriRex.HEX_DIAMOND.get());
                diamond.setDamageValue(medusa.getDamageValue());
                medusa.set(TalriRex.MEDUSA_HAS_DIAMOND, false);
                // With no room in the inventory, the diamond is dropped at the player rather than
                // lost.
                if (!inventory.add(diamond)) {
                    player.drop(diamond, false);
                }
            } else {
                ItemStack diamond = ItemStack.EMPTY;
                // Slots are scanned in index order, and the loop stops at the first one holding a
                // Hex Diamond.
                for (int i = 0; i < inventory.getContainerSize() && diamond.isEmpty(); i++) {
                    if (inventory.getItem(i).is(TalriRex.HEX_DIAMOND.get())) {
                        // This is the slot's live stack, so the shrink below takes the diamond out
                        // of the inventory itself.
                        diamond = inventory.getItem(i);
                    }
                }
                if (diamond.isEmpty()) {
                    player.sendSystemMessage(Component.literal("§c[Medusa] §7You have no Hex Diamond to insert."));
                    return;
                }
                medusa.set(TalriRex.MEDUSA_HAS_DIAMOND, true);
                medusa.setDamageValue(diamond.getDamageValue());
                diamond.shrink(1);
            }
            // Reached only after a change was made; both early returns above skip the save.
            saveCallback.run();
        });
    }
}
