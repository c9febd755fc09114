/*
 * Checks how statues take damage, crack, get repaired and break. Hits and long falls add mining
 * progress; past half a statue's size-scaled threshold it cracks into a cobblestone statue, and at
 * the full threshold it shatters. A shattered statue drops a fragment carrying its entity data
 * plus as much cobblestone as was repaired into it. Cobblestone used on a cracked statue repairs
 * it, and a statue revived while cracked and unrepaired bursts. A shattered player statue is
 * killed rather than discarded and comes back as a statue. Helpers build petrified statues at z
 * 6.5 and collect their drops.
 */
package com.talrirex;

import static com.talrirex.PetrifiedUpkeepTest.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.*;

class StatueBreakTest {
    ServerPlayer p = H.player();
    /**
     * Saved per test instance and handed back after each test.
     */
    ItemStack held = p.getMainHandItem();

    @AfterEach
    void tearDown() {
        p.setItemInHand(MAIN_HAND, held);
    }

    static <T extends LivingEntity> T statue(T e, double x, double y) {
        spawn(e, x, y, 6.5);
        PetrificationHandler.petrifyEntity(e, false);
        return e;
    }

    static LivingEntity zombie(double x, double y) {
        return statue(EntityType.ZOMBIE.create(H.overworld), x, y);
    }

    static CompoundTag data(Entity e) {
        return e.getPersistentData();
    }

    void hit(Entity e, int times) {
        for (int i = 0; i < times; i++) p.attack(e);
    }

    void cobble(Entity e, int count) {
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.COBBLESTONE, count));
        p.interactOn(e, MAIN_HAND);
    }

    /** Discards the drops where the statue was, checks its fragment, returns the cobblestone count. */
    static int drops(Entity e) {
        List<ItemStack> items = H.overworld.getEntitiesOfClass(ItemEntity.class, e.getBoundingBox().inflate(2), null)
                .stream().peek(Entity::discard).map(ItemEntity::getItem).toList();
        ItemStack fragment = items.stream().filter(s -> s.is(TalriRex.STATUE_FRAGMENT.get())).findFirst().get();
        // The fragment's stored data must parse as tag text whose id is the statue's entity type.
        String id = assertDoesNotThrow(() -> TagParser.parseTag(fragment.get(TalriRex.STATUE_ENTITY_DATA))).getString("id");
        assertEquals(EntityType.getKey(e.getType()).toString(), id);
        return items.stream().filter(s -> s.is(Items.COBBLESTONE)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void pickaxeHitsCrackThenShatterIntoCobblestoneAndFragment() {
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        p.setItemInHand(MAIN_HAND, pick);
        LivingEntity z = zombie(14.5, 65);
        // Four hits at 8 give 32, which passes the zombie's 25.74 threshold, so the fourth hit
        // breaks it.
        hit(z, 2); // 8 a hit: 16 of 25.74, past half
        assertTrue(data(z).getBoolean("medusa_cobble_statue"));
        TestHost.tick(1);
        // The cracked flag has reached the client's copy of the zombie after one tick.
        assertTrue(data(H.mc.level.getEntity(z.getId())).getBoolean("medusa_cobble_statue"));
        hit(z, 1);
        assertFalse(z.isRemoved());
        hit(z, 1);
        assertTrue(z.isRemoved());
        // The pickaxe takes one damage per hit, four in all.
        assertEquals(4, pick.getDamageValue());
        assertEquals(20, z.getHealth());
        // Two hits set the repair count to 2, and that many cobblestone drop.
        assertEquals(2, drops(z)); // a cobblestone statue drops what it holds
    }

    @Test
    void aShatteredPlayerStatueDiesAndRespawnsAsAStatue() {
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        ServerPlayer alt = new ServerPlayer(H.server, H.overworld, "Alt");
        alt.setPos(16.5, 65, 6.5);
        H.server.getPlayerList().placeNewPlayer(alt);
        PetrificationHandler.petrifyEntity(alt, false);
        hit(alt, 3);
        drops(alt);
        // The player dies from the hits but stays in the world until respawn handling replaces it.
        assertTrue(alt.isDeadOrDying() && !alt.isRemoved(), "killed, not discarded");
        TestHost.tick(21);
        ServerPlayer back = H.server.getPlayerList().getPlayerByName("Alt");
        // The respawned player is a new object that is alive and already petrified.
        assertTrue(back != alt && back.isAlive() && back.hasEffect(TalriRex.PETRIFIED_EFFECT)); // back as a statue
        hit(back, 2); // cracked, then revived unrepaired: it bursts
        back.removeEffect(TalriRex.PETRIFIED_EFFECT);
        assertTrue(back.isDeadOrDying() && !back.isRemoved(), "killed, not discarded");
        TestHost.tick(21);
        ServerPlayer again = H.server.getPlayerList().getPlayerByName("Alt");
        assertNotSame(back, again);
        H.server.getPlayerList().remove(again);
    }

    @Test
    void fallsBeyondTwoBlocksBreakStatues() {
        // A start at y 66.9 drops less than two blocks onto the ground at 65 and adds no progress.
        LivingEntity shortFall = zombie(-8.5, 66.9);
        // A 12-block fall cracks this statue; a 20-block fall from y 85 shatters the next one.
        LivingEntity crack = zombie(-10.5, 77);
        LivingEntity shatter = zombie(-12.5, 85);
        TestHost.tick(40);
        assertEquals(0, data(shortFall).getFloat("medusa_mining_progress"));
        assertTrue(data(crack).getBoolean("medusa_cobble_statue") && !crack.isRemoved());
        assertTrue(shatter.isRemoved());
        int cobble = drops(shatter);
        assertTrue(cobble == 4 || cobble == 5, "" + cobble);
        for (LivingEntity e : List.of(shortFall, crack)) {
            // The cracked flag is removed first, because a statue revived while cracked and
            // unrepaired bursts.
            data(e).remove("medusa_cobble_statue");
            e.removeEffect(TalriRex.PETRIFIED_EFFECT);
            e.discard();
        }
    }

    @Test
    void cobblestoneRepairsCrackedStatueUntilItRevivesWhole() {
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        LivingEntity z = zombie(-14.5, 65);
        hit(z, 2);
        // Cracking with the pickaxe left a repair count of 2.
        assertEquals(2, data(z).getInt("medusa_cobble_repaired"));
        cobble(z, 1);
        // One cobblestone raises the count to 3 and uses up the stack of one.
        assertEquals(3, data(z).getInt("medusa_cobble_repaired"));
        assertTrue(p.getMainHandItem().isEmpty());
        cobble(z, 5);
        // From a stack of five only one is used: the count reaches 4, the crack is removed and
        // mining progress goes back to 0.
        assertEquals(4, p.getMainHandItem().getCount());
        assertFalse(data(z).contains("medusa_cobble_statue") || data(z).contains("medusa_cobble_repaired"));
        assertEquals(0, data(z).getFloat("medusa_mining_progress"));
        z.removeEffect(TalriRex.PETRIFIED_EFFECT);
        // A statue repaired whole revives without bursting.
        assertFalse(z.isRemoved());
        z.discard();
    }

    @Test
    void breakCrackAndRepairThresholdsScaleWithSize() {
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        LivingEntity tiny = statue(new Pig(EntityType.PIG, H.overworld) {
            @Override
            public EntityDimensions getDimensions(Pose pose) {
                return new EntityDimensions(0.3F, 0.3F, 0.2F);
            }
        }, -4.5, 65);
        LivingEntity pig = statue(EntityType.PIG.create(H.overworld), -2.5, 65);
        hit(tiny, 2); // at least 6 to break, 3 to crack
        // The counts fit one unit of progress per bare-hand hit: 8 stays under 8.91 and the ninth
        // hit passes it, as the tiny pig's third hit passes 3.
        hit(pig, 8); // 17.82 to break, 8.91 to crack
        assertFalse(data(tiny).contains("medusa_cobble_statue") || data(pig).contains("medusa_cobble_statue"));
        hit(tiny, 1);
        hit(pig, 1);
        assertEquals(0, data(tiny).getInt("medusa_cobble_repaired"));
        // The normal pig cracks with a repair count of 1, and the tiny one with 0.
        assertEquals(1, data(pig).getInt("medusa_cobble_repaired"));
        // One cobblestone repairs the tiny pig fully and resets its progress.
        cobble(tiny, 1); // at least 1 to repair
        assertFalse(data(tiny).contains("medusa_cobble_statue"));
        // After the repair five hits are not enough to break the tiny pig, but the sixth is.
        hit(tiny, 5);
        assertFalse(tiny.isRemoved());
        hit(tiny, 1); // cracked again at 3: it drops its 0 repaired cobblestone
        assertEquals(0, drops(tiny));
        hit(pig, 8);
        assertFalse(pig.isRemoved());
        // Its eighteenth hit passes 17.82, and the pig drops its one repaired cobblestone.
        hit(pig, 1);
        assertEquals(1, drops(pig));
    }
}
