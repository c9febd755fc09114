/*
 * Checks carrying a petrified pig: a sneaking main-hand use lifts it onto the player as a
 * passenger, and a later sneaking click on a block face sets it down beyond that face, turned
 * toward the carrier. Lifting is refused without sneaking or for a large body, and setting down is
 * refused where there is no room. JUnit builds a fresh instance per test, so each test gets a
 * newly spawned pig, which setUp petrifies while emptying the main hand.
 */
package com.talrirex;

import static com.talrirex.PetrifiedUpkeepTest.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.*;

class StatueCarryTest {
    ServerPlayer p = H.player();
    ItemStack held;
    Pig pig = spawn(EntityType.PIG, 5.5, 65, -3.5);

    @BeforeEach
    void setUp() {
        held = p.getMainHandItem();
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        PetrificationHandler.petrifyEntity(pig, false);
    }

    @AfterEach
    void tearDown() {
        pig.removeEffect(TalriRex.PETRIFIED_EFFECT);
        pig.discard();
        p.setShiftKeyDown(false);
        p.setItemInHand(MAIN_HAND, held);
    }

    @Test
    void sneakUseLiftsStatueAndSneakUseOnBlockFaceSetsItDownFacingCarrier() {
        p.setShiftKeyDown(true);
        p.interactOn(pig, MAIN_HAND);
        assertTrue(p.getPassengers().contains(pig));
        BlockPos floor = new BlockPos(3, 64, -3);
        click(p, floor, Direction.UP); // the same click's follow-ups do not drop it at once
        // Waits six ticks so the next click counts as a separate use.
        TestHost.tick(6);
        assertTrue(p.getPassengers().contains(pig));
        click(p, floor, Direction.UP);
        assertFalse(pig.isPassenger());
        // Bottom centre of the block above the clicked face of (3, 64, -3): y plus one, x and z
        // plus 0.5.
        assertEquals(new Vec3(3.5, 65, -2.5), pig.position());
        assertEquals(45, pig.getYRot(), 1e-3);
        assertEquals(45, pig.getPersistentData().getCompound("medusa_frozen_pose").getFloat("yBodyRot"), 1e-3);
        // The player is still sneaking from above, so this lifts the statue again for the
        // empty-hand drop below.
        p.interactOn(pig, MAIN_HAND);
        TestHost.tick(6);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(H.mc.player, MAIN_HAND)); // a client-only event
        assertFalse(pig.isPassenger(), "set down on the server too");
        assertEquals(p.position(), pig.position());
    }

    @Test
    void liftAndSetDownRefusals() {
        Pig big = spawn(new Pig(EntityType.PIG, H.overworld) {
            @Override
            public EntityDimensions getDimensions(Pose pose) {
                return new EntityDimensions(1.6F, 1.0F, 0.5F);
            }
        }, 8.5, 65, -6.5);
        PetrificationHandler.petrifyEntity(big, false);
        p.interactOn(pig, MAIN_HAND); // not sneaking
        p.setShiftKeyDown(true);
        p.interactOn(big, MAIN_HAND); // too large
        assertTrue(p.getPassengers().isEmpty());
        p.interactOn(pig, MAIN_HAND);
        TestHost.tick(6);
        pig.stopRiding(); // a statue never dismounts by itself
        click(p, new BlockPos(6, 64, -6), Direction.NORTH); // into the floor: no space
        // The spot above (8, 64, -7) is (8, 65, -7); the big pig at x 8.5, z -6.5 with width 1.6
        // spans x 7.7 to 9.3 and z -7.3 to -5.7, so it fills that spot.
        click(p, new BlockPos(8, 64, -7), Direction.UP); // onto the big statue
        assertTrue(p.getPassengers().contains(pig));
        // tearDown only handles the shared pig, so the big one is cleared here.
        big.removeEffect(TalriRex.PETRIFIED_EFFECT);
        big.discard();
    }
}
