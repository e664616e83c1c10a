package com.fenlatra.invincible.minigame;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Grades a submitted {@link MinigameTrace} against its {@link MinigameChallenge}.
 *
 * <p><strong>Scoring is server-side.</strong> The client only sends the trace it observed, and
 * this class decides what that was worth.
 *
 * <p>A trace must first pass {@link #checkPlausible plausibility}: every input must fall inside the
 * session, in order, and name a direction that exists. Anything else is rejected and scores zero.
 */
public final class MinigameScoring {
    private MinigameScoring() {
    }

    /** A score, or the reason the trace was rejected. */
    public record Result(float score, @Nullable String rejection) {
        public boolean rejected() {
            return rejection != null;
        }

        static Result of(float score) {
            return new Result(score, null);
        }

        static Result reject(String why) {
            return new Result(0f, why);
        }
    }

    /** Score a completed session. Always returns; the worst outcome is zero. */
    public static Result score(MinigameChallenge challenge, MinigameTrace trace) {
        Result plausibility = checkPlausible(challenge, trace);
        // A rejected trace skips scoring entirely and carries a score of zero.
        if (plausibility != null) return plausibility;

        return switch (challenge.game()) {
            case CADENCE -> Result.of(scoreRhythm(challenge, trace));
            case SEQUENCE -> Result.of(scoreMemory(challenge, trace));
        };
    }

    /** How many inputs per step a trace may hold before it is rejected as a flood. */
    private static final int INPUT_FLOOD_FACTOR = 4;

    /**
     * Rejects traces that could never have come from a real session. Returns null if plausible.
     */
    @Nullable
    private static Result checkPlausible(MinigameChallenge challenge, MinigameTrace trace) {
        List<MinigameTrace.Input> inputs = trace.inputs();
        Minigame game = challenge.game();
        // The cap is steps times 4: 64 inputs for cadence and 24 for sequence.
        if (inputs.size() > game.steps() * INPUT_FLOOD_FACTOR) {
            return Result.reject("more inputs (" + inputs.size() + ") than play could produce");
        }
        // Equal ticks pass this check, so several inputs on one tick are allowed.
        long last = Long.MIN_VALUE;
        for (MinigameTrace.Input in : inputs) {
            if (in.tick() < challenge.issuedTick()) {
                return Result.reject("input at tick " + in.tick() + " precedes the challenge, issued at " + challenge.issuedTick());
            }
            if (in.tick() > challenge.lastAcceptableTick()) {
                return Result.reject("input at tick " + in.tick() + " is past the window, which closed at " + challenge.lastAcceptableTick());
            }
            // The beat-matching cursor only moves forward, so it depends on inputs already being
            // sorted.
            if (in.tick() < last) return Result.reject("inputs are not in chronological order");
            last = in.tick();

            if (!MinigameStep.isDirection(in.value())) {
                return Result.reject("input " + in.value() + " is not one of the four directions");
            }
        }
        return null;
    }

    /**
     * The fraction of beats landed on, matching direction as well as timing.
     *
     * <p>Walks the beats and inputs together: each beat takes the earliest unused input inside its
     * tolerance. An input with the wrong direction is used up but does not count.
     */
    private static float scoreRhythm(MinigameChallenge challenge, MinigameTrace trace) {
        List<MinigameStep> beats = challenge.steps();
        if (beats.isEmpty()) return 0f;
        int tolerance = challenge.game().toleranceTicks();
        List<MinigameTrace.Input> inputs = trace.inputs();

        int landed = 0;
        int cursor = 0;
        for (MinigameStep beat : beats) {
            long onAt = challenge.issuedTick() + beat.at();
            // Skip inputs too early to be meant for this beat.
            while (cursor < inputs.size() && inputs.get(cursor).tick() < onAt - tolerance) cursor++;
            // With no input inside this beat's window the beat is missed, and the cursor stays put
            // for the next beat.
            if (cursor >= inputs.size() || inputs.get(cursor).tick() > onAt + tolerance) continue;

            // A wrong direction still uses up the input, so mashing every direction cannot land a
            // beat.
            if (inputs.get(cursor).value() == beat.direction()) landed++;
            cursor++; // one input cannot answer two beats
        }
        return (float) landed / beats.size();
    }

    /**
     * The fraction of the sequence recalled in order, counted up to the first miss.
     */
    private static float scoreMemory(MinigameChallenge challenge, MinigameTrace trace) {
        List<MinigameStep> sequence = challenge.steps();
        if (sequence.isEmpty()) return 0f;
        List<MinigameTrace.Input> recalled = trace.inputs();

        int correct = 0;
        // Timing is ignored here; only the order of values counts, and extra inputs past the
        // sequence are ignored.
        for (int i = 0; i < sequence.size() && i < recalled.size(); i++) {
            // Recall stops at the first mistake, so a slip at step 2 of 6 scores 1/6 even if the
            // rest are correct.
            if (recalled.get(i).value() != sequence.get(i).direction()) break;
            correct++;
        }
        return (float) correct / sequence.size();
    }
}
