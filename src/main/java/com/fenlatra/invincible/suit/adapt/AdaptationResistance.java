package com.fenlatra.invincible.suit.adapt;

import java.util.Collection;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The damage an adapted jacket refuses. Kept apart from the event handler so the
 * arithmetic needs no world.
 */
public final class AdaptationResistance {

    private AdaptationResistance() {}

    /**
     * The fraction of every hit that reaches the player, read from the adaptations they have already
     * earned. Starts at one: a suit that learned nothing for the damage refuses nothing.
     *
     * <p>Each resistance scales what is left rather than adding to it.
     *
     * @param isTagged whether a damage type belongs to a tag; injected so this never needs a registry
     */
    public static float multiplierFor(final AdaptationState state,
                                      final Collection<Adaptation> all,
                                      final java.util.function.Predicate<String> isTagged) {
        // When no learned resistance matches the damage, the result stays 1.0 and the hit is
        // unchanged.
        float passing = 1.0f;
        for (final Adaptation adaptation : all) {
            if (!state.has(adaptation.id())) continue;
            for (final var entry : adaptation.resistances().entrySet()) {
                if (!isTagged.test(entry.getKey())) continue;
                // Resistances multiply rather than add: 0.5 and 0.5 let 0.25 through, not zero.
                passing *= 1.0f - clamp(entry.getValue());
            }
        }
        return passing;
    }

    /** Keeps a single resistance within 0..0.95, so no one of them blocks a hit completely. */
    private static float clamp(final float fraction) {
        // Loading already refuses values outside (0, 1); this caps a single resistance at 0.95, so
        // one of 0.99 still lets 5% through.
        return Math.max(0.0f, Math.min(0.95f, fraction));
    }
}
