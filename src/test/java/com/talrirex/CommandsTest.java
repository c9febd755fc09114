/*
 * Runs the mod's commands through the server dispatcher and checks their feedback text, their
 * permission checks and their effect on the world. These commands are giveup, massevent, petrify
 * and depetrify. The run helper picks the command source: the test player by default, the console
 * for -1, or the player with an explicit permission level. It joins all messages the source
 * received into one string, so several replies can be compared at once.
 */
package com.talrirex;

import static com.talrirex.TalriRex.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

class CommandsTest extends WorldTest {
    /** Runs /talrirex args as the player (or at that level, -1: the console); returns its feedback. */
    static String run(String args, int... level) {
        var p = H.player();
        // An explicit level builds a player-positioned source with that permission level, so
        // permission checks can be tested for the same player.
        var src = level.length == 0 ? p.createCommandSourceStack()
                : level[0] < 0 ? H.server.createCommandSourceStack() : new CommandSourceStack(p, p.position(), H.overworld, level[0], "t1", H.server);
        H.server.getCommands().performPrefixedCommand(src, "/talrirex " + args);
        return src.getMessages().stream().map(Component::getString).reduce("", String::concat);
    }

    @Test
    void giveupShattersTheOnlyPetrifiedPlayerWhoRespawnsFree() {
        ServerPlayer p = H.player(), alt = new ServerPlayer(H.server, H.overworld, "Alt");
        // The console has no player to shatter, so giveup is rejected.
        assertEquals("Must be executed by a player.", run("giveup", -1));
        assertEquals("You are not petrified!", run("giveup"));
        PetrificationHandler.petrifyEntity(p, false);
        H.server.getPlayerList().placeNewPlayer(alt);
        // With a second player online, giveup is refused; once that player leaves, the petrified
        // player is the only one.
        assertTrue(run("giveup").contains("only player"));
        H.server.getPlayerList().remove(alt);
        assertEquals("You gave up and shattered your stone form!", run("giveup"));
        tick(25);
        // After 25 ticks the player has respawned as a new ServerPlayer instance with no effect.
        assertTrue(p != H.player() && !H.player().hasEffect(PETRIFIED_EFFECT));
    }

    @Test
    void masseventStartStopNeedsPermission2() throws Exception {
        // A fixed spawn point at 12, 12 makes the event's location known, so it can be cleared at
        // the end.
        config("massEventRandomSpawn = false\nmassEventSpawnX = 12\nmassEventSpawnZ = 12");
        var data = MassPetrificationData.get(H.overworld);
        // Level 1 gets no start message and no event, while level 2 starts it. The event flag is
        // read from the saved data.
        assertFalse(run("massevent start", 1).contains("Initiated") || data.eventOccurred);
        assertEquals("Initiated Mass Petrification Event!", run("massevent start", 2));
        assertTrue(data.eventOccurred);
        assertEquals("Stopped Mass Petrification Event!", run("massevent stop"));
        assertFalse(data.eventOccurred);
        clear(new BlockPos(12, 65, 12));
    }

    static LivingEntity[] witches() {
        return new LivingEntity[] { mob(EntityType.WITCH, 6.5, 6.5), mob(EntityType.WITCH, 8.5, 6.5) };
    }

    @Test
    void petrifyTargetsOrSelf() {
        LivingEntity[] w = witches();
        var item = new ItemEntity(H.overworld, 7, 65, 8, new ItemStack(ANIMAL_FAT));
        H.overworld.addFreshEntity(item);
        assertFalse(run("petrify @e[type=minecraft:witch]", 1).contains("Petrified") || w[0].hasEffect(PETRIFIED_EFFECT));
        // The fixed reply shows that petrify counted both witches.
        assertEquals("Petrified 2 entities!", run("petrify @e[type=minecraft:witch]"));
        assertTrue(w[0].hasEffect(PETRIFIED_EFFECT) && w[1].hasEffect(PETRIFIED_EFFECT));
        // The item entity matches the selector but is not living, so it is not counted.
        assertEquals("Petrified 0 entities!", run("petrify @e[type=minecraft:item]"));
        assertTrue(run("petrify", -1).startsWith("Must be executed by a living entity"));
        H.player().setGameMode(GameType.SPECTATOR);
        // A spectator is skipped when targeted and refused when it petrifies itself. The joined
        // messages show both replies together.
        assertEquals("Petrified 0 entities!Spectators cannot be petrified.", run("petrify @a") + run("petrify"));
        H.player().setGameMode(GameType.SURVIVAL);
        // With no target, the command acts on the sender and replies with its name.
        assertTrue(run("petrify").equals("Petrified Dev!") && H.player().hasEffect(PETRIFIED_EFFECT));
        for (var e : new Entity[] { w[0], w[1], item }) e.discard();
    }

    @Test
    void depetrifyTargetsOrSelf() {
        LivingEntity[] w = witches();
        PetrificationHandler.petrifyEntity(w[0], false);
        PetrificationHandler.petrifyEntity(H.player(), false);
        // Only one witch was petrified, yet the reply counts 2, so the count covers every living
        // target matched.
        assertEquals("Depetrified 2 entities!", run("depetrify @e[type=minecraft:witch]"));
        assertFalse(w[0].hasEffect(PETRIFIED_EFFECT));
        assertTrue(run("depetrify", -1).startsWith("Must be executed by a living entity"));
        assertTrue(run("depetrify").equals("Depetrified Dev!") && !H.player().hasEffect(PETRIFIED_EFFECT));
        for (var e : w) e.discard();
    }
}
