/*
 * Checks what petrification keeps up every tick and what freeing undoes. Entities are spawned into
 * both the server world and the client level, so client-side poses can be checked as well. A
 * statue must stay frozen in pose, age, air and AI, and a petrified player gets a hidden infinite
 * effect, blindness and no exhaustion. Such a player can neither act nor be hurt or targeted. On
 * revival a statue drops off its carrier and loses its markers, but an unrepaired cracked statue
 * bursts. After each test the shared player is revived and its revived-once marker is cleared from
 * both its tags and its persistent data.
 */
package com.talrirex;

import static com.talrirex.TalriRex.PETRIFIED_EFFECT;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import example.TalriRexExample;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class PetrifiedUpkeepTest {
    static final TalriRexExample H = TestHost.get();

    static <T extends Entity> T spawn(T e, double x, double y, double z) {
        e.setPos(x, y, z);
        H.overworld.addFreshEntity(e);
        // A copy is added to the client level, so client-side state such as frozen poses exists
        // for this entity.
        H.mc.level.addCopyOf(e);
        return e;
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        return spawn(type.create(H.overworld), x, y, z);
    }

    static void click(ServerPlayer p, BlockPos pos, Direction face) {
        p.gameMode.useItemOn(p, H.overworld, p.getMainHandItem(), MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    ServerPlayer p = H.player();
    /**
     * Saved when the test instance is created and handed back after each test.
     */
    ItemStack held = p.getMainHandItem();

    /** Revives the shared player and forgets that it was ever revived. */
    @AfterEach
    void free() {
        p.removeEffect(PETRIFIED_EFFECT);
        // The tick lets upkeep remove blindness and the other petrification markers before the
        // revived-once marker is erased.
        TestHost.tick(1);
        p.removeTag("talrirex_unpetrified_once");
        p.getPersistentData().remove("talrirex_unpetrified_once");
        p.setItemInHand(MAIN_HAND, held);
    }

    @Test
    void statueIsKeptFrozenEachTickAndCleanedUpWhenFreed() {
        Zombie z = spawn(EntityType.ZOMBIE, -8.5, 70, -8.5);
        // Low air and a spawn at y 70 let the checks below show that air is refilled and that the
        // statue still settles at y 65.
        z.setAirSupply(10);
        PetrificationHandler.petrifyEntity(z, false);
        CompoundTag pose = z.getPersistentData().getCompound("medusa_frozen_pose").copy();
        int age = z.tickCount;
        p.getFoodData().setExhaustion(3);
        // A finite, visible effect that upkeep is expected to replace with its own.
        p.addEffect(new MobEffectInstance(PETRIFIED_EFFECT, 100)); // a visible one, as /effect gives
        TestHost.tick(30);
        assertEquals(65, z.getY(), 1e-6);
        // Upkeep stops the statue's tick count, so it does not age.
        assertEquals(age, z.tickCount);
        assertEquals(300, z.getAirSupply());
        assertTrue(z.isNoAi() && z.getTags().contains("medusa_disabled_ai") && z.getTags().contains("talrirex_is_petrified"));
        assertEquals(pose, z.getPersistentData().getCompound("medusa_frozen_pose"));
        assertTrue(ClientPetrificationHandler.FROZEN_POSES.containsKey(z.getUUID()));
        MobEffectInstance inst = p.getEffect(PETRIFIED_EFFECT);
        // The visible 100-tick effect has become an infinite hidden one, and applying it does not
        // mark the player as revived before.
        assertTrue(inst.isInfiniteDuration() && !inst.isVisible() && !PetrificationHandler.hasBeenUnpetrifiedBefore(p));
        assertTrue(p.hasEffect(MobEffects.BLINDNESS) && p.getTags().contains("medusa_hidden_blindness"));
        assertEquals(0, p.getFoodData().getExhaustionLevel());

        z.removeEffect(PETRIFIED_EFFECT);
        // Freeing the player also ticks once, so the zombie's own effect removal is processed in
        // that same tick.
        free();
        assertFalse(z.isNoAi() || z.getTags().contains("medusa_disabled_ai") || z.getTags().contains("talrirex_is_petrified"));
        assertFalse(p.hasEffect(MobEffects.BLINDNESS) || p.getTags().contains("medusa_hidden_blindness"));
        assertFalse(ClientPetrificationHandler.FROZEN_POSES.containsKey(z.getUUID()));
        z.discard();
    }

    @Test
    void petrifiedPlayerCanNeitherActNorBeHurtOrTargeted() {
        Pig pig = spawn(EntityType.PIG, -10.5, 65, -8.5);
        Zombie z = spawn(EntityType.ZOMBIE, -12.5, 65, -8.5);
        ItemFrame frame = spawn(EntityType.ITEM_FRAME, -10.5, 65, -10.5);
        ItemEntity item = spawn(new ItemEntity(H.overworld, 0, 0, 0, new ItemStack(Items.STICK)), p.getX(), p.getY(), p.getZ());
        ExperienceOrb orb = spawn(new ExperienceOrb(H.overworld, 0, 0, 0, 5), p.getX(), p.getY(), p.getZ());
        int xp = p.totalExperience;
        BlockPos floor = new BlockPos(-10, 64, -12);
        // Every action below is tried while the player is petrified, and the checks after them
        // show that each one failed.
        PetrificationHandler.petrifyEntity(p, false);

        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COBBLESTONE, 4));
        click(p, floor, Direction.UP);
        p.interactOn(frame, MAIN_HAND);
        p.setItemInHand(MAIN_HAND, new ItemStack(TalriRex.SOAP_SOAPY.get()));
        p.gameMode.useItem(p, H.overworld, p.getMainHandItem(), MAIN_HAND);
        p.attack(pig);
        p.gameMode.handleBlockBreakAction(floor, Direction.UP);
        item.playerTouch(p);
        orb.playerTouch(p);
        z.setTarget(p);
        assertFalse(p.hurt(p.damageSources().fall(), 5));

        assertTrue(H.overworld.getBlockState(floor.above()).isAir() && !H.overworld.getBlockState(floor).isAir());
        assertTrue(frame.getItem().isEmpty());
        assertFalse(p.isUsingItem());
        // The pig is still at its full 10 health.
        assertEquals(10, pig.getHealth());
        assertFalse(item.isRemoved() || orb.isRemoved());
        assertEquals(xp, p.totalExperience);
        assertNull(z.getTarget());
        assertEquals(20, p.getHealth());

        for (Entity e : new Entity[] {pig, z, frame, item, orb}) e.discard();
    }

    @Test
    void revivalDropsFromCarrierAndClearsMarkersButUnrepairedCobbleStatueBursts() {
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        Zombie z = spawn(EntityType.ZOMBIE, -8.5, 65, -12.5);
        Pig pig = spawn(EntityType.PIG, -12.5, 65, -12.5);
        PetrificationHandler.petrifyEntity(z, false);
        PetrificationHandler.petrifyEntity(pig, false);
        // Nine empty-handed hits crack the pig but leave its repair count at zero.
        for (int i = 0; i < 9; i++) p.attack(pig); // cracked into a cobblestone statue
        p.attack(z);
        p.setShiftKeyDown(true);
        // Sneak-interacting with the hit statue picks it up, so it rides on the player.
        p.interactOn(z, MAIN_HAND);
        p.setShiftKeyDown(false);
        assertTrue(p.getPassengers().contains(z));

        z.removeEffect(PETRIFIED_EFFECT);
        pig.removeEffect(PETRIFIED_EFFECT);
        TestHost.tick(1);
        assertFalse(z.isPassenger());
        assertTrue(PetrificationHandler.hasBeenUnpetrifiedBefore(z));
        assertFalse(z.getTags().contains("talrirex_is_petrified") || ClientPetrificationHandler.FROZEN_POSES.containsKey(z.getUUID()));
        // No persistent keys with either marker prefix remain on the revived zombie.
        assertTrue(z.getPersistentData().getAllKeys().stream().noneMatch(k -> k.startsWith("medusa_") || k.startsWith("guano_")));
        // The cracked pig bursts on revival instead of coming back, so it is never marked as
        // revived.
        assertTrue(pig.isRemoved());
        assertFalse(PetrificationHandler.hasBeenUnpetrifiedBefore(pig));
        z.discard();
    }
}
