package com.fenlatra.invincible.minigame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The pattern the player is trying to reproduce.
 *
 * @param game what this challenge tests
 * @param steps the beats to reproduce, in order — for the sequence drill, the sequence to recall
 * @param issuedTick when the challenge was opened, for rejecting implausible results
 */
public record MinigameChallenge(Minigame game, List<MinigameStep> steps, long issuedTick) {
    /**
     * How long after being issued an untimed challenge still accepts inputs. Five minutes.
     */
    public static final int UNTIMED_WINDOW_TICKS = 20 * 60 * 5;

    /** The tick of a cadence drill's first beat, and the gap between its opening beats. */
    private static final int OPENING_GAP_TICKS = 18;

    /** How close its final beats run, and the smallest gap allowed between beats. */
    private static final int CLOSING_GAP_TICKS = 8;

    /** The tick after which no input can possibly be part of this challenge. */
    public long lastAcceptableTick() {
        if (!game.timed()) return issuedTick + UNTIMED_WINDOW_TICKS;
        // An empty step list puts the last beat at zero, so the window closes after only the
        // tolerance.
        int lastBeat = steps.isEmpty() ? 0 : steps.get(steps.size() - 1).at();
        // Offset from the issue tick: a last beat at 200 with tolerance 4, issued at 1000, closes
        // at 1204.
        return issuedTick + lastBeat + game.toleranceTicks();
    }

    /**
     * The server's deterministic draw.
     *
     * <p>A cadence drill opens with wide gaps that narrow toward tight closing beats; a sequence
     * drill places one step per index. Only the directions, and a little cadence jitter, are random.
     *
     * @param seed drawn from the server's clock and the player's identity
     */
    public static MinigameChallenge draw(Minigame game, long seed, long issuedTick) {
        Random rng = new Random(seed);
        List<MinigameStep> beats = new ArrayList<>();
        switch (game) {
            case CADENCE -> {
                // The first beat lands at tick 18, not 0, so the player sees the drill before it
                // begins.
                int at = OPENING_GAP_TICKS;
                for (int i = 0; i < game.steps(); i++) {
                    beats.add(new MinigameStep(at, rng.nextInt(4)));
                    // Narrow the spacing linearly toward the end, with a touch of jitter so even an
                    // experienced player must watch rather than count.
                    float t = (float) i / Math.max(1, game.steps() - 1);
                    // The gap falls from 18 to 8, so at i = 15 it is round(18 - 10) = 8.
                    int gap = Math.round(OPENING_GAP_TICKS + (CLOSING_GAP_TICKS - OPENING_GAP_TICKS) * t);
                    // Jitter is -1, 0 or +1, and the floor of 8 keeps the closing beats from
                    // getting closer than the tolerance window allows.
                    at += Math.max(CLOSING_GAP_TICKS, gap + rng.nextInt(3) - 1);
                }
            }
            case SEQUENCE -> {
                // No direction repeats back to back.
                int last = -1;
                for (int i = 0; i < game.steps(); i++) {
                    int direction = rng.nextInt(4);
                    // Shifting by 1 to 3, mod 4, always gives a direction different from the
                    // repeat while keeping it random.
                    if (direction == last) direction = (direction + 1 + rng.nextInt(3)) % 4;
                    beats.add(new MinigameStep(i, direction));
                    last = direction;
                }
            }
        }
        // The list is made immutable because the challenge sits in a shared map until it is
        // submitted.
        return new MinigameChallenge(game, List.copyOf(beats), issuedTick);
    }
}
