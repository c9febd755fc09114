/*
 * Checks the timed mass petrification event. With the game rule on, the world's saved data picks a
 * trigger tick inside the configured window, and that tick survives a save and a second boot. When
 * the tick arrives, a charged device is placed at the configured spawn point and a world-wide wave
 * petrifies a matching mob. The event is then stopped and the block and mob removed, so later
 * tests share a quiet world.
 */
package com.talrirex;

import static com.talrirex.TalriRex.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;

class MassEventTimerTest extends WorldTest {
    static void rule(boolean on) {
        H.server.getGameRules().getRule(RULE_DO_MASS_PETRIFICATION_EVENT).set(on, H.server);
    }

    static ItemStack medusa(BlockPos pos) {
        return ((MedusaBlockEntity) H.overworld.getBlockEntity(pos)).getStoredStack();
    }

    @Test
    void timerPicksASavedTickThenPlacesAChargedMedusaAndAWorldWideWave() throws Exception {
        var ow = H.overworld;
        var d = MassPetrificationData.get(ow);
        // Clearing both flags makes the next tick with the rule on pick a fresh trigger tick
        // instead of reusing one left by an earlier run.
        d.timerInitialized = d.eventOccurred = false;
        // A 3 to 6 tick window keeps the wait short, the fixed spawn at x -12, z 12 gives a known
        // block position, and the filter limits the wave to cows.
        config("massEventMinTicks = 3\nmassEventMaxTicks = 6\nmassEventRandomSpawn = false\nmassEventSpawnX = -12\nmassEventSpawnZ = 12\nmassEventTargetFilter = \"cow\"");
        // The cow stands about 24 blocks from the spawn point, so only a wave with world-wide
        // reach can catch it.
        LivingEntity cow = mob(EntityType.COW, -12.5, -12.5);
        rule(true);
        tick(1);
        long at = d.triggerTick, in = at - ow.getGameTime();
        assertTrue(d.timerInitialized && in >= 3 && in <= 6);
        H.server.saveAll();
        var next = new MinecraftServer(H.server.getWorldPath()).overworld(); // a second boot on the saved world
        var saved = MassPetrificationData.get(next);
        assertTrue(saved.timerInitialized && saved.triggerTick == at && next.getGameTime() == ow.getGameTime());
        // Six ticks is the top of the window, so the event must have fired by the end of this
        // loop.
        for (int i = 0; i < 6 && !d.eventOccurred; i++) tick(1);
        // Turning the rule off right after the event keeps later ticks from arming another one.
        rule(false);
        assertTrue(d.eventOccurred && d.triggerTick == at && ow.getGameTime() >= at);
        BlockPos pos = new BlockPos(-12, 65, 12);
        ItemStack s = medusa(pos);
        assertTrue(s.is(THE_MEDUSA) && s.get(MEDUSA_HAS_DIAMOND) && s.getDamageValue() == 0 && "cow".equals(s.get(MEDUSA_TARGET_FILTER)));
        assertEquals(true, medusa(pos).get(MEDUSA_ACTIVE)); // the placed device is the wave's own
        tick(1);
        assertTrue(cow.hasEffect(PETRIFIED_EFFECT) && cow.getTags().contains("talrirex_mass_petrified"));
        assertTrue(ClientMedusaManager.getActiveWaves().stream().anyMatch(w -> w.maxRadius == 1_000_000 && w.centerX == -12));
        MedusaManager.stopMassPetrificationEvent(ow);
        assertEquals(false, medusa(pos).get(MEDUSA_ACTIVE));
        clear(pos);
        cow.discard();
    }
}
