package com.fenlatra.invincible.suit;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The suit's transitions, as pure functions: deploy and retract are never instantaneous, and
 * every place that needs to know where a piece is in its motion asks here.
 *
 * <p>The pieces arrive and depart one at a time, in a fixed order: torso first when deploying,
 * the reverse when retracting.
 */
public final class SuitTransitions {

    private SuitTransitions() {}

    /** How long each piece spends arriving. */
    private static final Map<SuitPart, Integer> DEPLOY_TICKS = new EnumMap<>(SuitPart.class);
    /** How long each piece spends leaving. */
    private static final Map<SuitPart, Integer> RETRACT_TICKS = new EnumMap<>(SuitPart.class);
    /** The order pieces are deployed in (fixed: torso first, then pieces). */
    private static final List<SuitPart> DEPLOY_ORDER = List.of(
            SuitPart.TORSO, SuitPart.LEGS, SuitPart.ARMS, SuitPart.HELMET);
    /** The order pieces are retracted in (fixed: reverse of deploy). */
    private static final List<SuitPart> RETRACT_ORDER = DEPLOY_ORDER.reversed();

    static {
        for (SuitPart part : SuitPart.values()) {
            // Every part gets 20 ticks either way, so the defaults below are never used.
            DEPLOY_TICKS.put(part, 20);
            RETRACT_TICKS.put(part, 20);
        }
    }

    /** How long {@code part} spends arriving or leaving. */
    public static int durationOf(SuitPart part, boolean deploying) {
        Map<SuitPart, Integer> table = deploying ? DEPLOY_TICKS : RETRACT_TICKS;
        // Falls back to 12 ticks deploying and 8 retracting.
        return table.getOrDefault(part, deploying ? 12 : 8);
    }

    /** True while {@code part} is still standing in line — its own motion has not begun yet. */
    public static boolean stillWaitingItsTurn(SuitState state, SuitPart part) {
        Integer remaining = state.settling().get(part);
        if (remaining == null) return false;
        // A count above a piece's own duration means pieces ahead are still moving. With two
        // pieces at 20 each, the second starts at 40 and waits until the count reaches 20.
        return remaining > durationOf(part, state.isArriving(part));
    }

    /** The parts whose motion has begun and has not yet finished. */
    public static Set<SuitPart> started(SuitState state) {
        Set<SuitPart> going = EnumSet.noneOf(SuitPart.class);
        for (SuitPart part : state.settling().keySet()) {
            if (!stillWaitingItsTurn(state, part)) going.add(part);
        }
        return going;
    }

    /** Everything on the body, and everything whose turn has come in the roll-out. */
    public static boolean isDrawn(SuitState state, SuitPart part) {
        if (state.isUp(part)) return true;
        // A piece that is settling but still waiting is not drawn yet.
        return state.isSettling(part) && !stillWaitingItsTurn(state, part);
    }

    /**
     * The ticks each changing piece has until it lands, played one after another: retractions
     * first in retract order, then deployments in deploy order.
     */
    public static Map<SuitPart, Integer> plan(Set<SuitPart> current, Set<SuitPart> target) {
        Map<SuitPart, Integer> plan = new EnumMap<>(SuitPart.class);
        int clock = 0;
        for (SuitPart part : RETRACT_ORDER) {
            if (current.contains(part) && !target.contains(part)) {
                // Counts add up, so each piece's count is when it lands after the plan starts.
                // Retracting helmet then arms gives 20 and 40.
                clock += durationOf(part, false);
                plan.put(part, clock);
            }
        }
        for (SuitPart part : DEPLOY_ORDER) {
            // Deployments queue after every retraction. Torso and legs after one retraction land
            // at 40 and 60.
            if (!current.contains(part) && target.contains(part)) {
                clock += durationOf(part, true);
                plan.put(part, clock);
            }
        }
        return plan;
    }

    /**
     * Every changing piece mapped to its own duration, so that all of them move at once.
     */
    public static Map<SuitPart, Integer> emergencyPlan(Set<SuitPart> current, Set<SuitPart> target) {
        Map<SuitPart, Integer> plan = new EnumMap<>(SuitPart.class);
        for (SuitPart part : SuitPart.values()) {
            boolean up = current.contains(part);
            boolean wanted = target.contains(part);
            // Every piece gets its own duration, so they all move at once and none waits its turn.
            if (up != wanted) plan.put(part, durationOf(part, wanted));
        }
        return plan;
    }
}
