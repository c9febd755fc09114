/*
 * Client-to-server request carrying the chosen radius, duration and target filter. The codec
 * writes two VarInts and then a string, and the buffer constructor reads them back in that same
 * order. handleData then passes the values to TalriRex.activateMedusa on the server thread.
 */
package com.talrirex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to the server by MedusaScreen's confirm button to activate a nearby Medusa.
 */
public record MedusaActivatePayload(int radius, int time, String targetFilter) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MedusaActivatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "medusa_activate"));

    /**
     * ofMember pairs the instance writer with the buffer constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, MedusaActivatePayload> STREAM_CODEC = StreamCodec.ofMember(
            MedusaActivatePayload::write,
            MedusaActivatePayload::new
    );

    public MedusaActivatePayload(FriendlyByteBuf buf) {
        this(buf.readVarInt(), buf.readVarInt(), buf.readUtf());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(this.radius);
        buf.writeVarInt(this.time);
        // A null filter goes out as the humans tag, so the reader always finds a string to read.
        buf.writeUtf(this.targetFilter != null ? this.targetFilter : "#talrirex:humans");
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final MedusaActivatePayload payload, final IPayloadContext context) {
        // The radius cap, device search and checks all happen in activateMedusa.
        context.enqueueWork(() -> {
            // Drops the request when the context has no player to act for.
            if (context.player() != null) {
                TalriRex.activateMedusa(context.player(), payload.radius(), payload.time(), payload.targetFilter());
            }
        });
    }
}
