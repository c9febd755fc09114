package com.talrirex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to the server when a player right-clicks the air with an empty hand, an event only the
 * client sees, so a carried statue is set down on the server too.
 */
public record PetrifiedStatueDropPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PetrifiedStatueDropPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "petrified_statue_drop"));

    public static final StreamCodec<FriendlyByteBuf, PetrifiedStatueDropPayload> STREAM_CODEC = StreamCodec.ofMember(
            PetrifiedStatueDropPayload::write,
            PetrifiedStatueDropPayload::new
    );

    public PetrifiedStatueDropPayload(FriendlyByteBuf buf) {
        this();
    }

    public void write(FriendlyByteBuf buf) {
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final PetrifiedStatueDropPayload payload, final IPayloadContext context) {
        // The drop runs on the main thread, with the same checks as a drop on the server.
        context.enqueueWork(() -> PetrificationHandler.tryDropPetrifiedPassengers(context.player(), null, null));
    }
}
