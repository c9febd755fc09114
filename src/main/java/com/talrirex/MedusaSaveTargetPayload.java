/*
 * Carries a hand and a target filter string over the network and stores the filter on a Medusa
 * item. write sends the hand enum and then the string, and the buffer constructor reads them back
 * in that order. The handler runs through enqueueWork. It sets the filter on the stack in the
 * given hand if that stack is the Medusa. Otherwise it uses the first Medusa found within 4.0 of
 * the player and runs its save callback.
 */
package com.talrirex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MedusaSaveTargetPayload(InteractionHand hand, String targetFilter) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MedusaSaveTargetPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "medusa_save_target"));

    /**
     * write encodes and the buffer constructor decodes, so both must keep the same field order.
     */
    public static final StreamCodec<FriendlyByteBuf, MedusaSaveTargetPayload> STREAM_CODEC = StreamCodec.ofMember(
            MedusaSaveTargetPayload::write,
            MedusaSaveTargetPayload::new
    );

    public MedusaSaveTargetPayload(FriendlyByteBuf buf) {
        this(buf.readEnum(InteractionHand.class), buf.readUtf());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeEnum(this.hand);
        // A null filter is sent as "#talrirex:humans", so the reader never gets null.
        buf.writeUtf(this.targetFilter != null ? this.targetFilter : "#talrirex:humans");
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final MedusaSaveTargetPayload payload, final IPayloadContext context) {
        // enqueueWork runs the change on the main game thread instead of the network thread.
        context.enqueueWork(() -> {
            if (context.player() != null) {
                ItemStack stack = context.player().getItemInHand(payload.hand());
                // The held stack is changed in place with no save step. The fallback below calls
                // saveCallback after setting the filter.
                if (stack.is(TalriRex.THE_MEDUSA)) {
                    stack.set(TalriRex.MEDUSA_TARGET_FILTER, payload.targetFilter());
                } else {
                    // Used when the given hand holds something else. An empty result leaves
                    // nothing changed.
                    java.util.List<TalriRex.FoundMedusa> medusas = TalriRex.findNearbyMedusas(context.player(), 4.0);
                    for (TalriRex.FoundMedusa medusa : medusas) {
                        medusa.stack().set(TalriRex.MEDUSA_TARGET_FILTER, payload.targetFilter());
                        medusa.saveCallback().run();
                        break; // Only the first found medusa is updated
                    }
                }
            }
        });
    }
}
