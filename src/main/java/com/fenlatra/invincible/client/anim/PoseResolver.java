package com.fenlatra.invincible.client.anim;

import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.character.CharacterType;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The pure intent resolver — what each band should be playing right now. No
 * state, no side effects: it takes a snapshot of inputs and returns the desired
 * clip per {@link PoseBand}. {@link PlayerAnimationDriver} reads the result and
 * assigns the layers.
 *
 * Per-band output, {@code null} meaning "nothing, fall through to vanilla":
 * <ul>
 *   <li>{@link PoseBand#LOCOMOTION} — the per-character flight clip (hover or
 *       sprint) while flying; {@code null} otherwise.</li>
 *   <li>{@link PoseBand#STANCE} — guard, else the carry hold.</li>
 *   <li>{@link PoseBand#ACTION} — always {@code null}; the driver fills it in.</li>
 * </ul>
 */
public final class PoseResolver {

    private PoseResolver() {}

    /** The snapshot the resolver maps to intent. */
    public record Inputs(
            CharacterType character,
            boolean flying,
            boolean sprintFlight,
            boolean guarding,
            boolean carrying,
            boolean mainArmIsRight) {}

    /** Desired clip per band — {@code null} means the band has nothing to play. */
    public static Map<PoseBand, String> resolve(Inputs in) {
        Map<PoseBand, String> out = new EnumMap<>(PoseBand.class);
        // LOCOMOTION only has a clip while flying; otherwise it is null.
        out.put(PoseBand.LOCOMOTION, in.flying() ? flightClip(in.character(), in.sprintFlight()) : null);
        out.put(PoseBand.STANCE, stanceClip(in));
        out.put(PoseBand.ACTION, null);
        return out;
    }

    /** The flight clip for a character, or {@code null} to yield. */
    @Nullable
    public static String flightClip(CharacterType character, boolean sprintFlight) {
        return switch (character) {
            // These four character types share the viltrumite clips.
            case VILTRUMITE, IMMORTAL, ROBOT, TECH_JACKET -> sprintFlight
                    ? "fly_sprint_viltrumite"
                    : "fly_hover_viltrumite";
            case ATOM_EVE -> sprintFlight
                    ? "fly_sprint_atom_eve"
                    : "fly_hover_atom_eve";
            default -> null; // no flight clip for this character — yields to vanilla
        };
    }

    /** Guard, else the carry hold, or {@code null} to yield. Guarding wins over carrying. */
    @Nullable
    private static String stanceClip(Inputs in) {
        if (in.guarding()) return "guard";
        // The carry clip uses the opposite side to the main arm, for example a right main arm
        // gives "carry_left".
        if (in.carrying()) return in.mainArmIsRight() ? "carry_left" : "carry_right";
        return null;
    }

    /** A cast's clip name, handedness applied — {@code <clipName>_<right|left>}
     *  for a handed animation, the plain {@code clipName} otherwise. */
    public static String abilityClip(AbilityAnimation animation, boolean mainArmIsRight) {
        // Example: a handed clip "blast" with a right main arm gives "blast_right".
        return animation.handed()
                ? animation.clipName() + (mainArmIsRight ? "_right" : "_left")
                : animation.clipName();
    }

    /** The punch clip for a combo stage: 1 is the left jab, 2 the finisher, any
     *  other stage the right jab. */
    public static String punchForStage(int stage) {
        return switch (stage) {
            case 1 -> "punch_jab_left";
            case 2 -> "punch_finisher";
            // Stage 0, negative stages and any stage above 2 all map to the right jab.
            default -> "punch_jab_right";
        };
    }
}
