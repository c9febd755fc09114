/*
 * Checks the mod's wiring as a whole on the shared world. The registry check reads every public
 * holder field of the main class by reflection and resolves it. Further tests check the creative
 * tab contents, a save-target packet and a command, and the way three game rules decide whether a
 * player joining after the mass event is petrified. The last test checks config loading, where
 * out-of-range values are clamped and a value of the wrong type falls back to its default.
 */
package com.talrirex;

import static com.talrirex.TalriRex.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

class ModSetupTest extends WorldTest {
    /** The mod's registry entries (get() throws for one not registered). */
    static List<Object> entries() throws Exception {
        List<Object> all = new ArrayList<>();
        // Only public fields are seen, and resolving an unregistered holder throws, so one missing
        // entry fails the test.
        for (var f : TalriRex.class.getFields())
            if (f.get(null) instanceof DeferredHolder<?, ?> h) all.add(h.get());
        return all;
    }

    @Test
    void modLoadsRegistriesConfigPayloadsAndCommands() throws Exception {
        assertEquals(33, entries().size());
        assertTrue(java.nio.file.Files.exists(REAL));
        var s = medusa(true, 0);
        H.player().getInventory().items.set(H.player().getInventory().selected, s);
        // The packet is handled at once in this setup, so the held stack already carries the new
        // filter on the next line.
        PacketDistributor.sendToServer(new MedusaSaveTargetPayload(InteractionHand.MAIN_HAND, "pig"));
        assertEquals("pig", s.get(MEDUSA_TARGET_FILTER));
        assertEquals("Depetrified 1 entities!", CommandsTest.run("depetrify @a"));
    }

    @Test
    void creativeTabListsItemsAndAReadyMedusa() throws Exception {
        var shown = List.copyOf(CREATIVE_TAB.get().getDisplayItems());
        // The tab shows exactly the registered items, each at least once, and lists 15 stacks in
        // all.
        assertEquals(Set.copyOf(entries().stream().filter(o -> o instanceof Item).toList()), Set.copyOf(shown.stream().map(ItemStack::getItem).toList()));
        ItemStack m = shown.get(0);
        // The first stack is a ready device: charged, undamaged and aimed at humans.
        assertTrue(shown.size() == 15 && m.get(MEDUSA_HAS_DIAMOND) && m.getDamageValue() == 0 && "#talrirex:humans".equals(m.get(MEDUSA_TARGET_FILTER)));
    }

    /** Whether a player logging in after the mass event is petrified, at login or on its first tick. */
    static boolean login(boolean mass, boolean spawn, boolean creative, boolean petrifyCreative) {
        var r = H.server.getGameRules();
        r.getRule(RULE_DO_MASS_PETRIFICATION_EVENT).set(mass, H.server);
        r.getRule(RULE_SPAWN_PETRIFIED).set(spawn, H.server);
        r.getRule(RULE_PETRIFY_CREATIVE_PLAYERS).set(petrifyCreative, H.server);
        // A fresh player named "Alt" is created on each call and removed from the player list
        // before the result is read.
        var a = new ServerPlayer(H.server, H.overworld, "Alt");
        if (creative) a.setGameMode(GameType.CREATIVE);
        H.server.getPlayerList().placeNewPlayer(a);
        // A player not petrified at login is given one entity tick, so a check made on the first
        // tick also counts.
        if (!a.hasEffect(PETRIFIED_EFFECT)) NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(a)); // left free on its first tick too
        H.server.getPlayerList().remove(a);
        return a.hasEffect(PETRIFIED_EFFECT);
    }

    @Test
    void gameRulesTakeEffect() {
        // Forcing the cached flag makes the game behave as if the mass event has already happened.
        MassPetrificationData.isEventOccurredCached = true;
        var got = List.of(login(false, true, false, false), login(true, false, false, false), login(true, true, false, false),
                login(true, true, true, false), login(true, true, true, true));
        MassPetrificationData.isEventOccurredCached = false;
        // Resetting the cache and logging in once more leaves the rules at mass off, spawn on and
        // creative petrification off.
        login(false, true, false, false);
        // Petrification needs both the mass and spawn rules, and a creative player is spared
        // unless the creative rule is on.
        assertEquals(List.of(false, false, true, false, true), got);
    }

    @Test
    void configFileTakesEffectOutOfRangeIsClampedWrongTypeFallsBack() throws Exception {
        config("activationRadius = 500\nmaxDistance = 0\ndurabilityLossPerMeter = -3\nmassEventMinTicks = \"x\"");
        // 500 is clamped to 100, 0 to 1 and -3 to 0.0, and the string value falls back to 6000.
        assertEquals(List.of(100, 1, 0.0, 6000), List.of(Config.ACTIVATION_RADIUS.get(), Config.MAX_DISTANCE.get(), Config.DURABILITY_LOSS_PER_METER.get(), Config.MASS_EVENT_MIN_TICKS.get()));
        config("activationRadius = 1");
        BlockPos pos = H.player().blockPosition().offset(0, 0, -2);
        var s = medusa(true, 0);
        put(pos, s);
        PacketDistributor.sendToServer(new MedusaActivatePayload(5, 5, "nothing"));
        // The device sits 2 blocks from the player, beyond the 1-block activation radius, so the
        // packet finds no device.
        assertNull(s.get(MEDUSA_WAVE_ID), "beyond activationRadius 1");
        clear(pos);
    }
}
