/*
 * Checks rumours in two ways: once through a real conversation, and once through the pure rules
 * behind them. `converse` spawns an NPC beside a player and interacts with it, and the test then
 * reads the lines `TestHost` recorded as told. `bearingRules` and `characterRules` call `Bearing`,
 * `Rumour` and `RumourState` directly with fixed inputs.
 */
package com.fenlatra.invincible.rumour;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/** A rumour told in a conversation; the compass and character rules behind it. */
class RumourTest {

    /**
     * Matched by exact text against the told lines, so any change to the message wording must be
     * made here too.
     */
    static final String NOTHING = "I hear the GDA keeps posts somewhere, but none near here.";

    static void converse(ServerPlayer p, EntityType<? extends NpcEntity> type) {
        NpcEntity npc = type.create(p.serverLevel());
        // Two blocks along +x keeps the NPC within interaction reach, with yaw and pitch zero.
        npc.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(npc);
        ServerPlayerGameMode.interact(p, npc, InteractionHand.MAIN_HAND);
    }

    @Test
    void anNpcTellsOneRumourPerConversation() {
        ServerPlayer p = TestHost.player("RumourArt");
        converse(p, ModEntities.NPC_CECIL.get());
        assertFalse(TestHost.told(p).contains(NOTHING), "Cecil knows no rumour");
        converse(p, ModEntities.NPC_ART.get());
        // Counting exact matches, not just finding one, proves the line is told exactly once
        // across both conversations.
        assertEquals(1, TestHost.told(p).stream().filter(NOTHING::equals).count());
        // No post was found, so the rumour is not recorded as heard.
        assertFalse(RumourService.get(p).hasHeard("gda_post"));
    }

    @Test
    void bearingRules() {
        // Arguments are x then z offsets, and negative z reads as north, as on Minecraft's axes.
        assertEquals("north", Bearing.pointOf(0, -10));
        assertEquals("east", Bearing.pointOf(10, 0));
        assertEquals("south_west", Bearing.pointOf(-10, 10));
        // (-1, -20) is only about three degrees west of north, so it stays in north's sector,
        // while (-10, -10) sits on the diagonal.
        assertEquals("north", Bearing.pointOf(-1, -20), "just west of north still reads north");
        assertEquals("north_west", Bearing.pointOf(-10, -10));
        // 49.4 and 49.6 fall either side of the 50 boundary. 995 reaches 1000. 1250 gives 1300
        // rather than 1250, so the step is coarser at that range.
        assertEquals(0, Bearing.roundedDistance(49.4));
        assertEquals(50, Bearing.roundedDistance(49.6));
        assertEquals(450, Bearing.roundedDistance(454));
        assertEquals(1000, Bearing.roundedDistance(995));
        assertEquals(1300, Bearing.roundedDistance(1250));
        assertEquals("gui.invincible.direction.south_east", Bearing.directionKey(Bearing.pointOf(5, 5)));
    }

    @Test
    void characterRules() {
        // The fourth argument is a required character and the fifth a forbidden one; matching
        // ignores case, as "VILTRUMITE" accepts "viltrumite" and "robot" rejects "ROBOT".
        Rumour open = new Rumour("a", "art", "#x:y", null, null, 10, "f", "g", "n");
        Rumour forViltrumites = new Rumour("b", "art", "#x:y", "VILTRUMITE", null, 10, "f", "g", "n");
        Rumour notForRobots = new Rumour("c", "art", "#x:y", null, "robot", 10, "f", "g", "n");
        Rumour both = new Rumour("d", "art", "#x:y", "ROBOT", "ROBOT", 10, "f", "g", "n");
        assertTrue(open.fitsCharacter(null));
        assertTrue(forViltrumites.fitsCharacter("viltrumite"));
        assertFalse(forViltrumites.fitsCharacter(null));
        assertFalse(notForRobots.fitsCharacter("ROBOT"));
        assertTrue(notForRobots.fitsCharacter(null));
        assertFalse(both.fitsCharacter("ROBOT"), "forbid wins over require");
        RumourState heard = RumourState.EMPTY.withHeard("a");
        // Marking an id already heard returns that very instance, so repeat tellings create no new
        // state.
        assertSame(heard, heard.withHeard("a"));
        assertTrue(heard.hasHeard("a"));
    }
}
