/*
 * Drives device activation end to end on the shared test world. Chat phrases and activate packets
 * pick a device near the player, charge durability and start a wave, which then waits, expands,
 * petrifies matching mobs once and ends. Target filters are checked directly, and each network
 * payload is checked by encoding and decoding it again.
 */
package com.talrirex;

import static com.talrirex.TalriRex.*;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import org.junit.jupiter.api.Test;
import io.netty.buffer.Unpooled;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

class MedusaActivationTest extends WorldTest {
    /** The player, away from the shared mobs, holding the stacks. */
    static ServerPlayer apart(ItemStack... stacks) {
        // The player is moved to x 0.5, z -12.5, and the given stacks fill inventory slots from 0
        // upwards in the order passed.
        ServerPlayer p = H.player();
        p.setPos(0.5, 65, -12.5);
        for (int i = 0; i < stacks.length; i++) p.getInventory().items.set(i, stacks[i]);
        return p;
    }

    @Test
    void chatActivatesFirstUsableDeviceWithin3Blocks() {
        ServerPlayer p = apart();
        // The block sits at z -9 while the player stands in z -13, which puts it out of the
        // 3-block reach.
        BlockPos far = new BlockPos(0, 65, -9);
        ItemStack block = medusa(true, 0), good = medusa(true, 0);
        put(far, block);
        p.chat("2 meters in 0 seconds");
        assertNull(block.get(MEDUSA_WAVE_ID), "4 blocks away");
        // Slot 0 holds a device flagged with no diamond, slot 1 one with 100 damage, and slot 2
        // the usable one, so activation must skip the first two.
        apart(medusa(false, 0), medusa(true, 100), good);
        // None of these phrasings or values starts a wave on the usable device.
        for (var s : new String[] { "10 minutes in 5 seconds", "5s 10m", "10m", "99999999999m 5s" }) p.chat(s);
        assertNull(good.get(MEDUSA_WAVE_ID));
        String log = said(() -> p.chat("2 meters in 0 seconds"));
        // The log shows both rejected devices by name before the usable one activates with a 2 m
        // radius and no delay.
        assertTrue(log.contains("no power cell installed") && log.contains("blackened and depleted") && log.contains("2m §7radius in §e0s"), log);
        assertNotNull(good.get(MEDUSA_WAVE_ID));
        assertNull(block.get(MEDUSA_WAVE_ID));
        // In creative mode the player is spared by the wave, which is left to run out over the
        // next 40 ticks.
        p.setGameMode(GameType.CREATIVE);
        tick(1);
        assertEquals(2f, wave(good).maxRadius);
        tick(40);
        clear(far);
    }

    @Test
    void waveWaitsChargesExpandsPetrifiesOnceAndEnds() {
        var s = medusa(true, 0);
        apart(s);
        LivingEntity v = mob(EntityType.VILLAGER, 4.5, -12.5), pig = mob(EntityType.PIG, 0.5, -10.5);
        // Radius 10, a delay of 1 second and only villagers as targets.
        PacketDistributor.sendToServer(new MedusaActivatePayload(10, 1, "villager"));
        // The wave appears on tick 20, not tick 19, which is one second at 20 ticks per second.
        tick(19);
        assertNull(wave(s));
        tick(1);
        // One point of damage is charged for a 10 m radius.
        assertTrue(wave(s).maxRadius == 10 && s.getDamageValue() == 1 && s.get(MEDUSA_ACTIVE));
        tick(3);
        // The villager stands 4 blocks from the player, and after 3 ticks the radius has reached
        // only 2.
        assertFalse(v.hasEffect(PETRIFIED_EFFECT), "radius 2 at tick 4");
        tick(8);
        // Removing the effect here lets the next checks show that the same wave does not petrify
        // the villager a second time.
        assertTrue(v.removeEffect(PETRIFIED_EFFECT));
        tick(8);
        // The pig, 2 blocks away, is never petrified because the filter names only villagers.
        assertFalse(v.hasEffect(PETRIFIED_EFFECT) || pig.hasEffect(PETRIFIED_EFFECT));
        tick(19);
        assertNotNull(wave(s));
        tick(1);
        // Counting from its appearance, the wave is still present after 38 ticks and gone on the
        // 39th, and the device is then no longer active.
        assertTrue(wave(s) == null && !s.get(MEDUSA_ACTIVE));
        v.discard();
        pig.discard();
    }

    @Test
    void durabilityCostAndRadiusShrink() {
        var s = medusa(true, 95);
        apart(s);
        PacketDistributor.sendToServer(new MedusaActivatePayload(100, 0, "nothing"));
        tick(1);
        assertEquals(100, s.getDamageValue());
        // Starting at 95 damage, only 5 points remain before 100; at 1 point per 10 m they buy 50
        // m instead of the 100 m asked for.
        assertEquals(50f, wave(s).maxRadius, "5 pays for 50 m");
        tick(60);
    }

    static boolean m(Entity e, String f) {
        return MedusaWaveData.matchesTargetFilter((LivingEntity) e, f);
    }

    @Test
    void targetFilters() {
        // Blank, "*" and "ALL" match everything, and ids and tags match case-insensitively, also
        // as comma lists; only the human filters leave the zombie out.
        for (String f : new String[] { "", " * ", "ALL", "humans", "#talrirex:humans", "#undead", "ZOMBIE", "minecraft:zombie", "pig, zombie" })
            assertEquals(!f.contains("humans"), m(H.zombie, f), f);
        assertTrue(m(H.villager, "Humans") && m(H.player(), "#talrirex:humans") && m(H.pig, "pig,zombie"));
        // An unknown namespace or a tag the zombie lacks does not match.
        assertFalse(m(H.pig, "#undead") || m(H.zombie, "#talrirex:undead") || m(H.zombie, "other:zombie") || m(H.villager, "pig,zombie"));
    }

    /**
     * A null expected value means the decoded payload must equal the one encoded; the empty-buffer
     * check proves that decoding reads exactly what encoding wrote.
     */
    static <T> void roundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> c, T p, T expected) {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        c.encode(buf, p);
        assertEquals(expected == null ? p : expected, c.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void payloadCodecsRoundTrip() {
        var pose = new CompoundTag();
        pose.putFloat("yRot", 12.5f);
        roundTrip(MedusaWaveSyncPayload.STREAM_CODEC, new MedusaWaveSyncPayload(UUID.randomUUID(), 1.5, -2, 3, 7, 20, true, "pig"), null);
        roundTrip(MedusaSaveTargetPayload.STREAM_CODEC, new MedusaSaveTargetPayload(OFF_HAND, "#undead"), null);
        roundTrip(MedusaDiamondSlotPayload.STREAM_CODEC, new MedusaDiamondSlotPayload(OFF_HAND), null);
        roundTrip(PetrifiedEntitySyncPayload.STREAM_CODEC, new PetrifiedEntitySyncPayload(42, true, pose), null);
        // A null target filter comes back as the human tag.
        roundTrip(MedusaActivatePayload.STREAM_CODEC, new MedusaActivatePayload(300, 5, null), new MedusaActivatePayload(300, 5, "#talrirex:humans"));
    }
}
