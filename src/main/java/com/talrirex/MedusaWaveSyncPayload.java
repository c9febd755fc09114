/*
 * A network message carrying one wave's centre, radius, duration, filter and a remove flag,
 * handled on the client by ClientMedusaManager.handleWaveSync. The buffer constructor reads fields
 * in exactly the order write writes them, so the two must change together.
 */
package com.talrirex;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MedusaWaveSyncPayload(UUID waveId, double x, double y, double z, float maxRadius, int totalTicks, boolean remove, String targetFilter) implements CustomPacketPayload {
    public static final Type<MedusaWaveSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "medusa_wave_sync"));
    public static final StreamCodec<FriendlyByteBuf, MedusaWaveSyncPayload> STREAM_CODEC = StreamCodec.ofMember(
            (payload, buf) -> payload.write(buf),
            MedusaWaveSyncPayload::new
    );

    public MedusaWaveSyncPayload(FriendlyByteBuf buf) {
        // Reads in the same order as write: UUID, three doubles, float, varint, boolean, string.
        this(buf.readUUID(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readVarInt(), buf.readBoolean(), buf.readUtf());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(waveId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(maxRadius);
        buf.writeVarInt(totalTicks);
        buf.writeBoolean(remove);
        // A null filter is sent as the humans tag, so the reading side never gets null.
        buf.writeUtf(targetFilter != null ? targetFilter : "#talrirex:humans");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final MedusaWaveSyncPayload payload, final IPayloadContext context) {
        // The work runs on the game thread, and only client-bound messages are acted on.
        context.enqueueWork(() -> {
            if (context.flow().isClientbound()) {
                ClientMedusaManager.handleWaveSync(payload);
            }
        });
    }
}
