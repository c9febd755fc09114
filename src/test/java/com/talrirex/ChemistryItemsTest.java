/*
 * Tests how chemistry items react to water, and how animal fat drops. One player is reused for
 * every test. It is placed at a fixed spot looking straight down, so a plain item use targets the
 * block under its feet. The use helper puts a fresh stack in the main hand, uses it through the
 * server game mode and returns whatever is in the hand afterwards. The teardown rebuilds the three
 * test blocks, stops rain and restores the hand item and position, so the tests do not depend on
 * their order.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import example.TalriRexExample;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class ChemistryItemsTest {
    static final TalriRexExample H = TestHost.get();
    /**
     * Player coordinates -9.5 fall inside block -10, so FEET is the block the player stands in.
     * FLOOR is the block looked at when pitch is 90, and SIDE sits beside the floor for the
     * clicked-block cases.
     */
    static final BlockPos FEET = new BlockPos(-10, 65, -10), FLOOR = FEET.below(), SIDE = FLOOR.east();
    ServerPlayer p = H.player();
    /**
     * JUnit makes a new instance for each test method, so this captures the hand item as it was
     * before each test, and back() puts it back.
     */
    ItemStack old = p.getMainHandItem();

    @BeforeEach
    void at() { p.moveTo(-9.5, 65, -9.5, 0, 90); }

    @AfterEach
    void back() {
        // The loop reuses the same BlockPos instances, so == is enough to pick out FEET, which
        // must be air so the player is not inside a block. Flag 3 makes the change update
        // neighbours and reach clients.
        for (BlockPos b : List.of(FEET, FLOOR, SIDE)) H.overworld.setBlock(b, b == FEET ? Blocks.AIR.defaultBlockState() : Blocks.STONE.defaultBlockState(), 3);
        H.overworld.setRaining(false);
        p.setItemInHand(InteractionHand.MAIN_HAND, old);
        p.moveTo(0.5, 65, 0.5, 0, 0);
    }

    ItemStack use(Item item, int n) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, n));
        p.gameMode.useItem(p, H.overworld, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The returned stack can differ from the one put in the hand when the item replaces
        // itself, which is how a conversion shows up.
        return p.getMainHandItem();
    }

    @Test
    void animalsDropOneOrTwoFatOthersNone() {
        Set<Integer> counts = new HashSet<>();
        // Twenty pigs show the random drop range, and the 21st entity (a zombie) shows that other
        // mobs drop none.
        for (int i = 0; i < 21; i++) {
            Entity e = (i < 20 ? EntityType.PIG : EntityType.ZOMBIE).create(H.overworld);
            e.setPos(-12.5, 65, -12.5);
            H.overworld.addFreshEntity(e);
            e.kill();
            int n = 0;
            // Drops are found within one block around the corpse. Each one is discarded so the
            // next kill at the same spot counts only its own drops.
            for (ItemEntity d : H.overworld.getEntitiesOfClass(ItemEntity.class, e.getBoundingBox().inflate(1))) {
                if (d.getItem().is(TalriRex.ANIMAL_FAT)) n += d.getItem().getCount();
                d.discard();
            }
            e.discard();
            // The zombie's count is negated, so any fat from it adds a negative member and breaks
            // the expected set. Set {1, 2, 0} needs pigs to have dropped one and two at least once
            // each.
            counts.add(i < 20 ? n : -n);
        }
        assertEquals(Set.of(1, 2, 0), counts);
    }

    @Test
    void calciumOxideSlakesWhenLookingAtWater() {
        H.overworld.setBlock(FLOOR, Blocks.WATER.defaultBlockState(), 3);
        ItemStack left = use(TalriRex.CALCIUM_OXIDE.get(), 2);
        // Starting with two and ending with one means a single use converts exactly one item.
        assertEquals(1, left.getCount());
        assertTrue(p.getInventory().contains(new ItemStack(TalriRex.CALCIUM_HYDROXIDE.get())));
        // Clears the hydroxide from the shared player's inventory so later tests do not see it.
        p.getInventory().items.replaceAll(s -> s.is(TalriRex.CALCIUM_HYDROXIDE) ? ItemStack.EMPTY : s);
    }

    @Test
    void calciumOxideWaterSources() { sources(TalriRex.CALCIUM_OXIDE.get(), TalriRex.CALCIUM_HYDROXIDE.get()); }

    @Test
    void drySoapWaterSources() { sources(TalriRex.SOAP_DRY.get(), TalriRex.SOAP_SOAPY.get()); }

    /** Stood in water, rain, a clicked water block and a filled cauldron (lowered) convert; no water does not. */
    void sources(Item in, Item out) {
        // Looking straight up hits no block, so this first use checks that nothing changes without
        // water.
        p.setXRot(-90);
        assertTrue(use(in, 1).is(in));
        H.overworld.setBlock(FEET, Blocks.WATER.defaultBlockState(), 3);
        assertTrue(use(in, 1).is(out));
        H.overworld.setBlock(FEET, Blocks.AIR.defaultBlockState(), 3);
        H.overworld.setRaining(true);
        assertTrue(use(in, 1).is(out));
        H.overworld.setRaining(false);
        for (BlockState s : List.of(Blocks.CAULDRON.defaultBlockState(), Blocks.WATER.defaultBlockState(), Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 2))) {
            H.overworld.setBlock(SIDE, s, 3);
            // A fresh single input each round, because the previous round may have converted the
            // held stack.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(in));
            // Clicks the top face at the centre of SIDE, as a player right-clicking that block
            // would.
            p.gameMode.useItemOn(p, H.overworld, p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(SIDE), Direction.UP, SIDE, false));
            // Only the empty cauldron must leave the input unchanged. The state string names the
            // failing case.
            assertTrue(p.getMainHandItem().is(s.is(Blocks.CAULDRON) ? in : out), s.toString());
        }
        // After the loop SIDE still holds the level-2 cauldron, so reading 1 proves one use
        // drained one level.
        assertEquals(1, H.overworld.getBlockState(SIDE).getValue(LayeredCauldronBlock.LEVEL));
    }

    @Test
    void drySoapWetsAndSoapySoapHeld16TicksCleansesAndDries() {
        H.overworld.setBlock(FLOOR, Blocks.WATER.defaultBlockState(), 3);
        assertTrue(use(TalriRex.SOAP_DRY.get(), 1).is(TalriRex.SOAP_SOAPY));
        // The floor goes back to stone before the soapy soap is used.
        H.overworld.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600));
        p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 600));
        use(TalriRex.SOAP_SOAPY.get(), 1);
        // Both 600-tick effects are still present after 15 ticks of holding. On the 16th tick they
        // are all removed and the soap has turned dry again.
        TestHost.tick(15);
        assertEquals(2, p.getActiveEffects().size());
        TestHost.tick(1);
        assertTrue(p.getActiveEffects().isEmpty());
        assertTrue(p.getMainHandItem().is(TalriRex.SOAP_DRY));
    }
}
