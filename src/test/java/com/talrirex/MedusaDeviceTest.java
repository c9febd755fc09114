/*
 * Exercises the device as an item, a block and a screen, using the real client. Each test starts
 * from an emptied inventory at a fixed spot and ends with the inventory, position and game mode
 * put back. The helper puts a charged device with 30 damage and a cow filter in the main hand and
 * ticks once so the client sees it. The screen tests drive widgets by their index in the screen's
 * renderables, moving the power cell, typing radius and time, confirming, and saving or completing
 * the target filter.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import example.TalriRexExample;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class MedusaDeviceTest {
    static final TalriRexExample H = TestHost.get();
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    ServerPlayer p = H.player();
    /**
     * Inventory contents saved before each test and written back after it, since the player is
     * shared with the other test classes.
     */
    List<ItemStack> inv = new ArrayList<>();

    @BeforeEach
    void clear() {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) inv.add(p.getInventory().getItem(i));
        p.getInventory().clearContent();
        p.moveTo(-9.5, 65, 9.5, 0, 0);
    }

    @AfterEach
    void back() {
        H.mc.setScreen(null);
        p.setGameMode(GameType.SURVIVAL);
        for (int i = 0; i < inv.size(); i++) p.getInventory().setItem(i, inv.get(i));
        // The tick sends the restored slots to the client before the next test reads them.
        TestHost.tick(1);
        p.moveTo(0.5, 65, 0.5, 0, 0);
    }

    static ItemStack medusa() {
        ItemStack s = new ItemStack(TalriRex.THE_MEDUSA.get());
        s.set(TalriRex.MEDUSA_HAS_DIAMOND, true);
        s.setDamageValue(30);
        s.set(TalriRex.MEDUSA_TARGET_FILTER, "minecraft:cow");
        p().setItemInHand(MAIN, s);
        TestHost.tick(1); // the server tick hands the slot to the client player
        return s;
    }

    static ServerPlayer p() { return H.player(); }

    @Test
    void placedMedusaKeepsDeviceServesChatAndGivesItBack() {
        ItemStack m = medusa(), kept = m.copy();
        BlockPos floor = new BlockPos(-8, 64, 9), at = floor.above();
        // Using the device on the top face of the floor places it one block up and consumes the
        // held stack.
        p.gameMode.useItemOn(p, H.overworld, m, MAIN, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        assertTrue(m.isEmpty());
        MedusaBlockEntity be = (MedusaBlockEntity) H.overworld.getBlockEntity(at);
        // The block entity keeps a stack equal in item and components to the one placed.
        assertTrue(ItemStack.isSameItemSameComponents(kept, be.getStoredStack()));
        p.setGameMode(GameType.CREATIVE); // the chat wave targets humans; creative players are spared
        p.chat("1 meters in 0 seconds");
        assertNotNull(be.getStoredStack().get(TalriRex.MEDUSA_WAVE_ID));
        // 45 ticks let the 1 m wave run out before the block is broken.
        TestHost.tick(45);
        p.setGameMode(GameType.SURVIVAL);
        // Copied after the wave, so the comparison below includes whatever the wave changed on the
        // stored stack.
        kept = be.getStoredStack().copy();
        p.gameMode.handleBlockBreakAction(at, Direction.UP);
        assertTrue(H.overworld.getBlockState(at).isAir());
        List<ItemEntity> drops = H.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1));
        drops.forEach(ItemEntity::discard);
        // Breaking the block yields exactly one item, which is the stored device.
        assertEquals(1, drops.size());
        assertTrue(ItemStack.isSameItemSameComponents(kept, drops.get(0).getItem()));
    }

    static Screen open() {
        // The screen is opened from the client player's copy of the held stack.
        H.mc.player.getMainHandItem().use(H.mc.level, H.mc.player, MAIN);
        return assertInstanceOf(MedusaScreen.class, H.mc.screen);
    }

    static AbstractWidget click(Screen s, int i) {
        AbstractWidget w = (AbstractWidget) s.renderables.get(i); // power cell, radius, time, target, confirm
        s.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
        return w;
    }

    static EditBox type(Screen s, int i, String text) {
        EditBox box = (EditBox) click(s, i);
        // Up to 40 Delete presses empty the box before the new text is typed.
        for (int k = 0; k < 40; k++) s.keyPressed(261, 0, 0); // Delete: the click put the cursor at 0
        for (char c : text.toCharArray()) s.charTyped(c, 0);
        return box;
    }

    @Test
    void screenMovesPowerCellActivatesAndSavesFilter() {
        ItemStack m = medusa();
        Screen s = open();
        assertEquals("minecraft:cow", ((EditBox) s.renderables.get(3)).getValue());
        // Extracting the cell clears the diamond flag and puts an item with the device's damage of
        // 30 in slot 1.
        click(s, 0);
        TestHost.tick(1);
        assertFalse(m.get(TalriRex.MEDUSA_HAS_DIAMOND));
        assertEquals(30, p.getInventory().getItem(1).getDamageValue());
        assertEquals("Insert Diamond", ((AbstractWidget) s.renderables.get(0)).getMessage().getString());
        // Clicking again puts it back, empties slot 1, and the button then reports 70% at 30
        // damage.
        click(s, 0);
        TestHost.tick(1);
        assertTrue(m.get(TalriRex.MEDUSA_HAS_DIAMOND));
        assertEquals("Extract (70%)", ((AbstractWidget) s.renderables.get(0)).getMessage().getString());
        assertTrue(p.getInventory().getItem(1).isEmpty());
        click(s, 4); // no radius: nothing is sent
        assertSame(s, H.mc.screen);
        type(s, 1, "4");
        type(s, 2, "0");
        click(s, 4);
        // With radius 4 and time 0, confirming closes the screen; the wave starts on the next
        // server tick and has ended 45 ticks later.
        assertNull(H.mc.screen);
        TestHost.tick(1);
        assertTrue(m.get(TalriRex.MEDUSA_ACTIVE));
        TestHost.tick(45);
        assertFalse(m.get(TalriRex.MEDUSA_ACTIVE));
        s = open();
        type(s, 3, "pig ");
        // The filter is saved when the screen closes, with the trailing space trimmed from "pig ".
        s.keyPressed(256, 0, 0);
        assertEquals("pig", m.get(TalriRex.MEDUSA_TARGET_FILTER));
    }

    @Test
    void screenSuggestsTargetsOnTabAndClick() {
        medusa();
        Screen s = open();
        EditBox t = type(s, 3, "minecraft:");
        // Tab after "minecraft:" fills in the first suggestion, which is "#minecraft:raiders".
        s.keyPressed(258, 0, 0);
        assertEquals("#minecraft:raiders", t.getValue());
        type(s, 3, "ic");
        // A frame is rendered before the click, so the suggestion list for "ic" is drawn where the
        // click lands.
        H.mc.render(0);
        s.mouseClicked(t.getX() + 5, t.getY() + 20 + 14 + 5, 0);
        assertEquals("minecraft:chicken", t.getValue());
        s.keyPressed(258, 0, 0); // an exact match is not offered: Tab moves the focus on
        assertEquals("minecraft:chicken", t.getValue());
        assertFalse(t.isFocused());
    }
}
