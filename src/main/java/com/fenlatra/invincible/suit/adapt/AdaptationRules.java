package com.fenlatra.invincible.suit.adapt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pure rules: no server, no levels, no registries.
 */
public final class AdaptationRules {

    private AdaptationRules() {}

    /**
     * Every adaptation this state has earned but not yet been granted, including
     * those opened by another unlock in the same pass.
     */
    public static List<Adaptation> newlyUnlocked(final AdaptationState state,
                                                 final Collection<Adaptation> all) {
        final List<Adaptation> opened = new ArrayList<>();
        AdaptationState running = state;

        // Prerequisites chain, and an unlock can open another. Walk until
        // nothing moves.
        boolean progressed = true;
        // The loop repeats until a pass unlocks nothing, so A unlocking B, which unlocks C, is
        // found in one call whatever the collection order.
        while (progressed) {
            progressed = false;
            for (final Adaptation adaptation : all) {
                if (running.has(adaptation.id())) continue;
                if (!isReady(running, adaptation)) continue;
                // Each unlock is added to the running state straight away, so later adaptations in
                // the same pass see it as met.
                running = running.withUnlocked(adaptation.id());
                opened.add(adaptation);
                progressed = true;
            }
        }
        return opened;
    }

    /** True when the adaptation could be granted this instant. */
    public static boolean isReady(final AdaptationState state, final Adaptation adaptation) {
        return prerequisitesMet(state, adaptation)
                && state.counter(adaptation.counterKey()) >= adaptation.exposure().amount();
    }

    public static boolean prerequisitesMet(final AdaptationState state, final Adaptation adaptation) {
        for (final String required : adaptation.prerequisites()) {
            if (!state.has(required)) return false;
        }
        return true;
    }

    /**
     * The lines the suit is currently able to read: every adaptation not yet
     * held whose prerequisites are met.
     */
    public static List<Adaptation> inReach(final AdaptationState state,
                                           final Collection<Adaptation> all) {
        final List<Adaptation> reachable = new ArrayList<>();
        for (final Adaptation adaptation : all) {
            if (state.has(adaptation.id())) continue;
            if (!prerequisitesMet(state, adaptation)) continue;
            reachable.add(adaptation);
        }
        // Nearest first: the line that will open soonest is the one worth
        // pointing at.
        reachable.sort((a, b) -> Long.compare(state.remainingFor(a), state.remainingFor(b)));
        return reachable;
    }
}
