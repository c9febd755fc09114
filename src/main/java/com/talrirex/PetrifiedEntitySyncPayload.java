/*
 * A message that switches petrification on or off for one entity, identified by its network id,
 * with an optional pose tag. On the client it adds or removes the PETRIFIED_EFFECT. It stores or
 * drops a FrozenPose keyed by the entity's UUID in ClientPetrificationHandler.FROZEN_POSES, and
 * copies the cobble statue flag into the entity's persistent data. Turning petrification off
 * undoes all three.
 */
package com.talrirex;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PetrifiedEntitySyncPayload(int entityId, boolean petrified, CompoundTag poseTag) implements CustomPacketPayload {
    public static final Type<PetrifiedEntitySyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("talrirex", "petrified_entity_sync"));
    public static final StreamCodec<FriendlyByteBuf, PetrifiedEntitySyncPayload> STREAM_CODEC = StreamCodec.ofMember(
            (payload, buf) -> payload.write(buf),
            PetrifiedEntitySyncPayload::new
    );

    public PetrifiedEntitySyncPayload(int entityId, boolean petrified) {
        // This form sends an empty tag, which the handler treats the same as having no pose.
        this(entityId, petrified, new CompoundTag());
    }

    public PetrifiedEntitySyncPayload(FriendlyByteBuf buf) {
        this(buf.readVarInt(), buf.readBoolean(), buf.readNbt());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeBoolean(petrified);
        // A null tag is written as an empty compound, and the handler treats it the same way as
        // having no pose.
        buf.writeNbt(poseTag != null ? poseTag : new CompoundTag());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final PetrifiedEntitySyncPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.flow().isClientbound()) {
                Minecraft mc = Minecraft.getInstance();
                // If the entity is not loaded on the client or is not a living entity, the message
                // is dropped.
                if (mc.level != null) {
                    Entity entity = mc.level.getEntity(payload.entityId());
                    if (entity instanceof LivingEntity living) {
                        if (payload.petrified()) {
                            // Add infinite petrification status effect
                            living.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, true, true));
                            // A non-empty tag replaces any stored pose. The statue flag is set or
                            // cleared to match the tag's boolean.
                            if (payload.poseTag() != null && !payload.poseTag().isEmpty()) {
                                ClientPetrificationHandler.FROZEN_POSES.put(living.getUUID(), new ClientPetrificationHandler.FrozenPose(payload.poseTag(), living));
                                if (payload.poseTag().getBoolean("medusa_cobble_statue")) {
                                    living.getPersistentData().putBoolean("medusa_cobble_statue", true);
                                } else {
                                    living.getPersistentData().remove("medusa_cobble_statue");
                                }
                            } else {
                                // Without a tag, computeIfAbsent keeps a pose that is already
                                // stored, so repeated messages do not replace it.
                                ClientPetrificationHandler.FROZEN_POSES.computeIfAbsent(living.getUUID(), k -> new ClientPetrificationHandler.FrozenPose(living));
                                living.getPersistentData().remove("medusa_cobble_statue");
                            }
                        } else {
                            // Remove petrification effect, frozen pose and statue flag locally on client
                            living.removeEffect(TalriRex.PETRIFIED_EFFECT);
                            // Keyed by UUID, matching how the pose was stored.
                            ClientPetrificationHandler.FROZEN_POSES.remove(living.getUUID());
                            living.getPersistentData().remove("medusa_cobble_statue");
                        }
                    }
                }
            }
        });
    }
}
