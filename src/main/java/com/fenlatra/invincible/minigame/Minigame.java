package com.fenlatra.invincible.minigame;

/**
 * The two minigames, and the numbers that tune them.
 */
public enum Minigame {
    /** 16 timed inputs, each allowed to land up to 4 ticks early or late. */
    CADENCE("cadence", 16, 4),
    /** 6 untimed inputs to recall in order. */
    SEQUENCE("sequence", 6, 0);

    private final String id;
    private final int steps;
    /** How early or late a beat may land and still count, in ticks. 0 for untimed minigames. */
    private final int toleranceTicks;

    Minigame(String id, int steps, int toleranceTicks) {
        this.id = id;
        this.steps = steps;
        this.toleranceTicks = toleranceTicks;
    }

    public String id() {
        return id;
    }

    public int steps() {
        return steps;
    }

    public int toleranceTicks() {
        return toleranceTicks;
    }

    /**
     * Untimed means a tolerance of zero, which is why SEQUENCE is untimed. Scoring and the
     * acceptance window both branch on this.
     */
    public boolean timed() {
        return toleranceTicks > 0;
    }
}
