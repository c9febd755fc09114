/*
 * Tests the client's prediction of a Medusa wave. A sync payload sent from the server side
 * registers a wave, keyed by its id, in ClientMedusaManager. As the front grows, the client turns
 * living entities of the named type to stone and plays the passing sound. The wave is dropped when
 * it finishes or when a remove payload arrives. Entities are spawned only in the client level, so
 * any stone effect seen on them comes from the client's own prediction.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import example.TalriRexExample;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientWaveTest {
    static final TalriRexExample H = TestHost.get();

    static LivingEntity spawn(EntityType<? extends LivingEntity> type, double dz) {
        LivingEntity e = type.create(H.mc.level);
        // Positive dz places the entity that many blocks along +Z from the local player.
        e.setPos(H.mc.player.getX(), H.mc.player.getY(), H.mc.player.getZ() + dz);
        H.mc.level.addEntity(e);
        return e;
    }

    static boolean stone(LivingEntity e) {
        return e.hasEffect(TalriRex.PETRIFIED_EFFECT);
    }

    static void sync(UUID id, double dz, boolean remove) {
        var p = H.mc.player;
        PacketDistributor.sendToPlayersInDimension(H.overworld,
                new MedusaWaveSyncPayload(id, p.getX(), p.getY(), p.getZ() + dz, 25, 25, remove, "cow"));
    }

    static long waves(UUID id) {
        return ClientMedusaManager.getActiveWaves().stream().filter(w -> w.waveId.equals(id)).count();
    }

    @Test
    void syncedWaveSoundsOnceAndPredicts() {
        // Centre at dz 20: the near cow is 14.5 blocks from it, the far cow 30 blocks, and the pig
        // is of the wrong type.
        LivingEntity near = spawn(EntityType.COW, 5.5), far = spawn(EntityType.COW, 50), pig = spawn(EntityType.PIG, 12);
        UUID id = UUID.randomUUID();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output to System.err is captured, because that is where the test host shows sounds being
        // played.
        System.setErr(new PrintStream(log, true));
        try {
            sync(id, 20, false); // center 20 blocks from the player, radius grows 1 a tick
            TestHost.tick(14);
            // The radius is 14 after 14 ticks, which does not reach 14.5. After 15 ticks it does.
            assertFalse(stone(near));
            TestHost.tick(1);
            assertTrue(stone(near));
            assertTrue(near.getEffect(TalriRex.PETRIFIED_EFFECT).isInfiniteDuration());
            TestHost.tick(30);
        } finally {
            System.setErr(err);
        }
        // A split limit of -1 keeps trailing empty parts, so parts minus one is the exact number
        // of times the sound was played.
        assertEquals(1, log.toString().split("talrirex:medusa_passing", -1).length - 1);
        assertFalse(stone(far) || stone(pig));
        assertEquals(0, waves(id));
        for (Entity e : new Entity[] {near, far, pig}) H.mc.level.removeEntity(e);
    }

    @Test // prediction rules: a repeat sync replaces, no re-petrifying, no sound within 8 blocks, remove ends it
    void predictionRules() {
        // This cow is 1 block from the player and 4 from the centre, so it turns within a few
        // ticks.
        LivingEntity cow = spawn(EntityType.COW, 1);
        UUID id = UUID.randomUUID();
        sync(id, 5, false);
        sync(id, 5, false);
        // A second sync with the same id replaces the wave instead of adding one.
        assertEquals(1, waves(id));
        TestHost.tick(6); // the front passes the player 5 blocks out
        assertTrue(stone(cow));
        cow.removeEffect(TalriRex.PETRIFIED_EFFECT);
        TestHost.tick(2);
        // A wave does not petrify the same entity twice, so the cow stays free after the effect is
        // removed.
        assertFalse(stone(cow));
        // The centre is only 5 blocks away, so the wave does not count as having passed the local
        // player, and its sound does not play.
        assertFalse(ClientMedusaManager.getActiveWaves().stream().filter(w -> w.waveId.equals(id)).findFirst().get().passedLocalPlayer);
        sync(id, 5, true);
        assertEquals(0, waves(id));
        H.mc.level.removeEntity(cow);
    }
}
