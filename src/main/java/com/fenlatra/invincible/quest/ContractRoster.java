package com.fenlatra.invincible.quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Today's contract board: a deterministic slice of the repeatable-contract
 * pool. No Minecraft classes, no clock.
 *
 * The board is a pure function of the world seed and the day count, so the
 * same inputs always produce the same board.
 *
 * The pool is sorted before the shuffle, so the result does not depend on the
 * order the pool was collected in.
 */
public final class ContractRoster {

    private ContractRoster() {}

    /**
     * Deterministically selects {@code count} contracts from {@code pool} for
     * {@code day}. The same inputs always return the same board, in the same
     * order. A non-positive count, or an empty pool, yields an empty board.
     */
    public static List<String> forDay(List<String> pool, long day, long worldSeed, int count) {
        // An empty pool returns before the shuffle, so no Random is built for it.
        if (count <= 0 || pool.isEmpty()) return List.of();
        List<String> shuffled = new ArrayList<>(pool);
        // Sorting first makes the shuffle's output independent of the map iteration order that
        // collected the pool.
        Collections.sort(shuffled);                 // pin the input order first
        // Random with a fixed seed shuffles the same way each time, so the result repeats for the
        // same day and world seed.
        Collections.shuffle(shuffled, new Random(seedFor(day, worldSeed)));
        // A count larger than the pool returns the whole shuffled pool; the copy is immutable and
        // detached from the working list.
        return List.copyOf(shuffled.subList(0, Math.min(count, shuffled.size())));
    }

    /**
     * Multiplication and addition wrap on overflow, which is harmless here since only determinism
     * matters.
     */
    private static long seedFor(long day, long worldSeed) {
        // Large odd constants mix the world seed and the day into one seed.
        return worldSeed * -7046029254386353131L + day * -4658895280553007687L;
    }
}
