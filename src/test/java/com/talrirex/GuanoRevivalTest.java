/*
 * Checks that a statue revives when it sits under hanging guanostone that itself hangs from
 * guanostone. Each qualifying tick adds to a progress counter kept in the statue's persistent
 * data, and the statue is revived when the counter reaches a target picked between the configured
 * minimum and maximum. When the setup stops qualifying, the progress is removed. Between steps the
 * test changes the blocks above the statue to cover each case.
 */
package com.talrirex;

import static com.talrirex.PetrifiedUpkeepTest.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.Test;

class GuanoRevivalTest {
    static void set(BlockPos pos, Block block) {
        H.overworld.setBlock(pos, block.defaultBlockState(), 3);
    }

    @Test
    void statueUnderHangingGuanostoneRevivesAfterItsTicksAndProgressDrainsAway() {
        Zombie z = spawn(EntityType.ZOMBIE, 8.5, 65, 8.5);
        int min = Config.GUANO_UNPETRIFY_MIN_TICKS.get(), max = Config.GUANO_UNPETRIFY_MAX_TICKS.get();
        // Config bounds are narrowed to 4..6 so the test runs quickly, and the finally block
        // restores the saved values.
        Config.GUANO_UNPETRIFY_MIN_TICKS.set(4);
        Config.GUANO_UNPETRIFY_MAX_TICKS.set(6);
        // The hanging block is at y 67 and the zombie stands at y 65, leaving the one-block gap at
        // y 66 that is used later as a shield.
        BlockPos hanging = new BlockPos(8, 67, 8);
        set(hanging, TalriRex.HANGING_GUANOSTONE.get());
        set(hanging.above(), TalriRex.GUANOSTONE.get());
        CompoundTag data = z.getPersistentData();
        try {
            PetrificationHandler.petrifyEntity(z, false);
            TestHost.tick(1);
            // The target is chosen on the first qualifying tick, and that same tick records
            // progress 1.
            int target = data.getInt("guano_unpetrify_target_ticks");
            assertTrue(target >= 4 && target <= 6, "" + target);
            assertEquals(1, data.getInt("guano_unpetrify_progress"));
            set(hanging, Blocks.AIR);
            TestHost.tick(1);
            // Removing the hanging block for one tick deletes the progress key entirely.
            assertFalse(data.contains("guano_unpetrify_progress"));
            set(hanging, TalriRex.HANGING_GUANOSTONE.get());
            set(hanging.above(), Blocks.STONE); // hanging guanostone counts only under guanostone
            // No progress is added while stone, not guanostone, is above.
            TestHost.tick(2);
            set(hanging.above(), TalriRex.GUANOSTONE.get());
            set(hanging.below(), Blocks.STONE); // a full block in between shields the statue
            TestHost.tick(2);
            // The earlier setups left no progress behind, so the count starts again from zero
            // here.
            assertFalse(data.contains("guano_unpetrify_progress"));
            set(hanging.below(), Blocks.AIR);
            // Counting from zero, the statue is still stone after target - 1 ticks and revives on
            // the target-th tick.
            TestHost.tick(target - 1);
            assertTrue(z.hasEffect(TalriRex.PETRIFIED_EFFECT));
            TestHost.tick(1);
            assertFalse(z.hasEffect(TalriRex.PETRIFIED_EFFECT));
            assertTrue(PetrificationHandler.hasBeenUnpetrifiedBefore(z));
            // Revival removes the target key, so the next petrification picks a new target.
            assertFalse(data.contains("guano_unpetrify_target_ticks"));
        } finally {
            Config.GUANO_UNPETRIFY_MIN_TICKS.set(min);
            Config.GUANO_UNPETRIFY_MAX_TICKS.set(max);
            set(hanging, Blocks.AIR);
            set(hanging.above(), Blocks.AIR);
            z.discard();
        }
    }
}
