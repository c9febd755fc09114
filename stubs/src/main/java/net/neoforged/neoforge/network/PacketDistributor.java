// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: a loopback in one JVM.


package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    public static Supplier<Player> CLIENT_PLAYER = () -> null;
    public static Function<UUID, ServerPlayer> SERVER_PLAYER = id -> null;
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, PacketFlow flow) {
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, PacketFlow flow) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler, flow));
    }

    /**
     * Unlike NeoForge, which sends the payload over a connection, this encodes and decodes it in
     * memory and runs the handler at once on the caller's thread; leftover bytes throw here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, Player receiver, PacketFlow flow) {
        Registration<T> reg = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (reg == null || (reg.flow != null && reg.flow != flow))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered as " + flow);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        reg.codec.encode(buf, payload);
        T copy = reg.codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        reg.handler.handle(copy, new Context(receiver, flow));
    }

    private static ServerPlayer connected() {
        Player client = CLIENT_PLAYER.get();
        return client == null ? null : SERVER_PLAYER.apply(client.getUUID());
    }

    private static void toClient(CustomPacketPayload payload) {
        deliver(payload, CLIENT_PLAYER.get(), PacketFlow.CLIENTBOUND);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = connected();
        if (sender != null) deliver(payload, sender, PacketFlow.SERVERBOUND);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != null && player == connected()) toClient(payload);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        ServerPlayer p = connected();
        if (p != null && p.level() == level) toClient(payload);
    }

    /**
     * Only the one connected player is checked, and tracking is approximated by being in the same
     * level; NeoForge sends to each player tracking the entity.
     */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        ServerPlayer p = connected();
        if (p != null && p.level() == entity.level()) toClient(payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        if (connected() != null) toClient(payload);
    }
}
