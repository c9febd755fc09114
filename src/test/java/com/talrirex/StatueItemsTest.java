/*
 * Checks the statue items on the shared host: placing a petrified statue from stored entity data,
 * the fragment and statue tooltips, and crafting a statue from a fragment ringed by cobblestone.
 * Placement always targets the top face of FLOOR. statues() finds what landed by looking for
 * petrified living entities in the one block above it. back() restores the held item and discards
 * those statues after each test, so each test starts with an empty spot.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import example.TalriRexExample;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class StatueItemsTest {
    static final TalriRexExample H = TestHost.get();
    /**
     * Entity data as SNBT naming only the entity type.
     */
    static final String PIG = "{id:\"minecraft:pig\"}";
    static final BlockPos FLOOR = new BlockPos(10, 64, -10);
    ServerPlayer p = H.player();
    /**
     * Taken when JUnit builds the instance, before the test changes the hand.
     */
    ItemStack old = p.getMainHandItem();

    @AfterEach
    void back() {
        p.setItemInHand(InteractionHand.MAIN_HAND, old);
        statues().forEach(LivingEntity::discard);
    }

    static ItemStack stack(Item item, String data) {
        ItemStack s = new ItemStack(item);
        if (data != null) s.set(TalriRex.STATUE_ENTITY_DATA, data);
        return s;
    }

    /**
     * Puts a single statue item in the main hand and uses it on FLOOR's top face as if clicked at
     * the block's centre; null data gives an item without the data component.
     */
    InteractionResult place(String data) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack(TalriRex.PETRIFIED_STATUE.get(), data));
        return p.gameMode.useItemOn(p, H.overworld, p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(FLOOR), Direction.UP, FLOOR, false));
    }

    List<LivingEntity> statues() {
        return H.overworld.getEntitiesOfClass(LivingEntity.class, new AABB(FLOOR.above()), e -> e.hasEffect(TalriRex.PETRIFIED_EFFECT));
    }

    @Test
    void statueItemPlacesPetrifiedStatue() {
        assertEquals(InteractionResult.CONSUME, place(PIG));
        assertTrue(p.getMainHandItem().isEmpty());
        LivingEntity e = statues().get(0);
        assertEquals(EntityType.PIG, e.getType());
        // The block above FLOOR is (10, 65, -10); its bottom centre is (10.5, 65, -9.5).
        assertEquals(new Vec3(10.5, 65, -9.5), e.position());
        assertTrue(e.getPersistentData().getBoolean("medusa_cobble_statue"));
    }

    @Test
    void statueItemRefusesEmptyBadDataAndTakenSpot() {
        // No data, truncated SNBT and an unknown entity id must each fail without using up the
        // item.
        for (String bad : new String[] {null, "{id:", "{id:\"minecraft:nothing\"}"}) {
            assertEquals(InteractionResult.FAIL, place(bad), bad);
            assertEquals(1, p.getMainHandItem().getCount());
        }
        assertTrue(statues().isEmpty());
        place(PIG);
        // The spot is now taken by the first statue, so a second placement fails and only one
        // statue remains.
        assertEquals(InteractionResult.FAIL, place(PIG));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(1, statues().size());
    }

    List<String> tip(Item item, String data) {
        // skip(1) drops the first tooltip line, the item name, leaving only the lines these items
        // add.
        return stack(item, data).getTooltipLines(Item.TooltipContext.of(H.overworld), p, TooltipFlag.NORMAL)
                .stream().skip(1).map(Component::getString).toList();
    }

    @Test
    void fragmentAndStatueTooltips() {
        Item frag = TalriRex.STATUE_FRAGMENT.get(), statue = TalriRex.PETRIFIED_STATUE.get();
        String hint = "Surround with 8 Cobblestone to reconstruct", place = "Right-click ground to place statue";
        assertEquals(List.of("Entity: Villager - Farmer", hint), tip(frag, "{id:\"minecraft:villager\",VillagerData:{profession:\"minecraft:farmer\"}}"));
        assertEquals(List.of("Empty Statue Fragment", hint), tip(frag, null));
        assertEquals(List.of("Entity Data: Preserved", hint), tip(frag, "{bad"));
        assertEquals(List.of("Reconstructs: Bob (Iron Golem)", place), tip(statue, "{id:\"minecraft:iron_golem\",CustomName:'{\"text\":\"Bob\"}'}"));
        assertEquals(List.of("Reconstructs Preserved Statue", place), tip(statue, "{bad"));
        assertEquals(List.of(place), tip(statue, null));
    }

    @Test
    void fragmentInEightCobblestoneCraftsStatueWithSameData() {
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, new ItemStack(Items.COBBLESTONE)));
        // Index 4 is the middle of the row-major 3 by 3 grid, so the fragment is ringed by eight
        // cobblestone.
        grid.set(4, stack(TalriRex.STATUE_FRAGMENT.get(), PIG));
        CraftingInput in = CraftingInput.of(3, 3, grid);
        ItemStack out = H.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, in, H.overworld).orElseThrow()
                .value().assemble(in, H.overworld.registryAccess());
        assertTrue(out.is(TalriRex.PETRIFIED_STATUE));
        assertEquals(PIG, out.get(TalriRex.STATUE_ENTITY_DATA));
        // With one corner emptied, seven cobblestone no longer match any crafting recipe.
        grid.set(0, ItemStack.EMPTY);
        assertTrue(H.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), H.overworld).isEmpty());
    }
}
