/*
 * Checks the pose resolver, which maps a snapshot of character type and five flags to a clip name
 * for each pose band, and checks the band and part tables it relies on. The helper builds the
 * Inputs record so each assertion reads as one row of flags. A null entry means the resolver gives
 * that band nothing to play.
 */
package com.fenlatra.invincible.client.anim;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;

import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.character.CharacterType;

import org.junit.jupiter.api.Test;

/** What each pose band should play, from a snapshot of the player's state. */
class PoseResolverTest {

    /**
     * Argument order follows the Inputs record: character, flying, sprint, guard, carry, right.
     */
    private static Map<PoseBand, String> resolve(CharacterType c, boolean flying, boolean sprint, boolean guard, boolean carry, boolean right) {
        return PoseResolver.resolve(new PoseResolver.Inputs(c, flying, sprint, guard, carry, right));
    }

    @Test
    void flightStanceAndActionClips() {
        // A hovering robot gets a locomotion clip only; stance and action come back null.
        Map<PoseBand, String> hover = resolve(CharacterType.ROBOT, true, false, false, false, true);
        assertEquals("fly_hover_viltrumite", hover.get(PoseBand.LOCOMOTION), "robots fly like Viltrumites");
        assertNull(hover.get(PoseBand.STANCE));
        assertNull(hover.get(PoseBand.ACTION), "the driver fills the action band");
        // Flying and sprinting picks the sprint clip, while the same flags on the ground leave
        // locomotion empty.
        assertEquals("fly_sprint_atom_eve", resolve(CharacterType.ATOM_EVE, true, true, false, false, true).get(PoseBand.LOCOMOTION));
        assertNull(resolve(CharacterType.ATOM_EVE, false, true, false, false, true).get(PoseBand.LOCOMOTION), "grounded: vanilla walks");
        assertNull(PoseResolver.flightClip(CharacterType.MONSTER_GIRL, true), "no clip of her own: vanilla flies her");

        // With guard and carry both set, the stance band takes the guard clip.
        assertEquals("guard", resolve(CharacterType.VILTRUMITE, false, false, true, true, true).get(PoseBand.STANCE), "the guard wins over a carry");
        // With carry alone, the last flag picks the side: true gives carry_left and false gives
        // carry_right.
        assertEquals("carry_left", resolve(CharacterType.VILTRUMITE, false, false, false, true, true).get(PoseBand.STANCE));
        assertEquals("carry_right", resolve(CharacterType.VILTRUMITE, false, false, false, true, false).get(PoseBand.STANCE));

        assertEquals("cast_left", PoseResolver.abilityClip(AbilityAnimation.CAST, false));
        assertEquals("ability_strike", PoseResolver.abilityClip(AbilityAnimation.STRIKE, false));
        // Punch stages map 1 to the left jab, 2 to the finisher and 3 to the right jab.
        assertEquals("punch_jab_left", PoseResolver.punchForStage(1));
        assertEquals("punch_finisher", PoseResolver.punchForStage(2));
        assertEquals("punch_jab_right", PoseResolver.punchForStage(3));
    }

    @Test
    void bandsStackInOrderOnTheirOwnLayersAndOnlyActionMovesTheHead() {
        // Priorities rise from locomotion through stance to action.
        assertTrue(PoseBand.LOCOMOTION.priority() < PoseBand.STANCE.priority()
                && PoseBand.STANCE.priority() < PoseBand.ACTION.priority());
        // All the bands together use exactly three distinct layer names.
        assertEquals(3, Arrays.stream(PoseBand.values()).map(PoseBand::layerName).distinct().count());
        // The first band in declaration order whose declared parts include the head must be
        // ACTION.
        assertEquals(PoseBand.ACTION, Arrays.stream(PoseBand.values())
                .filter(b -> b.declaredParts().contains(PlayerPart.HEAD)).findFirst().orElseThrow());
        assertEquals(PlayerPart.RIGHT_ARM, PlayerPart.byAnimatorName("rightArm").orElseThrow());
        // An animator name with no matching part gives an empty Optional.
        assertTrue(PlayerPart.byAnimatorName("tail").isEmpty());
    }
}
