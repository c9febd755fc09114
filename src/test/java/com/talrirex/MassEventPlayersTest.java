/*
 * Checks that once the mass petrification event has happened, new overworld players come in
 * petrified and tagged as mass-petrified, both at login and at respawn. A player already marked as
 * revived stays free, and a player logging into the Nether is marked as revived instead of being
 * petrified. The game rule and the static cached event flag are set directly rather than by
 * running the event. Both are reset in the finally block, because the static flag would otherwise
 * carry over into other tests.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** After the mass event, overworld logins and respawns come back petrified; revived ones and other dimensions stay free. */
class MassEventPlayersTest {
    @Test
    void massEventPetrifiesOverworldLoginsAndRespawns() {
        var h = TestHost.get();
        PlayerList list = h.server.getPlayerList();
        var rule = h.server.getGameRules().getRule(TalriRex.RULE_DO_MASS_PETRIFICATION_EVENT);
        rule.set(true, h.server);
        // The static cache is set directly so the handlers treat the event as having occurred.
        MassPetrificationData.isEventOccurredCached = true;
        ServerPlayer a = new ServerPlayer(h.server, h.overworld, "A"), b = new ServerPlayer(h.server, h.overworld, "B"),
                c = new ServerPlayer(h.server, h.server.getLevel(Level.NETHER), "C");
        // B is marked as revived before logging in, which must keep it free both at login and at
        // respawn.
        PetrificationHandler.markUnpetrified(b);
        try {
            for (ServerPlayer p : List.of(a, b, c)) list.placeNewPlayer(p);
            assertTrue(a.hasEffect(TalriRex.PETRIFIED_EFFECT) && a.getTags().contains("talrirex_mass_petrified"));
            assertFalse(b.hasEffect(TalriRex.PETRIFIED_EFFECT) || c.hasEffect(TalriRex.PETRIFIED_EFFECT));
            // Logging in outside the overworld leaves C free and marks it as revived.
            assertTrue(PetrificationHandler.hasBeenUnpetrifiedBefore(c));
            // Respawn returns a new player object, so the variables are reassigned before being
            // checked and removed.
            a = list.respawn(a, false, Entity.RemovalReason.KILLED);
            b = list.respawn(b, false, Entity.RemovalReason.KILLED);
            assertTrue(a.hasEffect(TalriRex.PETRIFIED_EFFECT) && a.getTags().contains("talrirex_mass_petrified"));
            assertTrue(PetrificationHandler.hasBeenUnpetrifiedBefore(b) && !b.hasEffect(TalriRex.PETRIFIED_EFFECT));
        } finally {
            for (ServerPlayer p : List.of(a, b, c)) list.remove(p);
            rule.set(false, h.server);
            MassPetrificationData.isEventOccurredCached = false;
        }
    }
}
