/*
 * The effect of a Pulse on one target: a kind, plus an amount for damage or heal.
 */
package com.fenlatra.invincible.character.downed;

public record PulseOutcome(Kind kind, float amount) {

    public enum Kind {KILL, DAMAGE, HEAL, NOTHING}

    public static final PulseOutcome NOTHING = new PulseOutcome(Kind.NOTHING, 0F);

    public static PulseOutcome kill() {
        return new PulseOutcome(Kind.KILL, 0F);
    }

    /**
     * A zero or negative amount becomes the shared NOTHING outcome.
     */
    public static PulseOutcome heal(float amount) {
        return amount <= 0F ? NOTHING : new PulseOutcome(Kind.HEAL, amount);
    }

    public static PulseOutcome damage(float amount) {
        return amount <= 0F ? NOTHING : new PulseOutcome(Kind.DAMAGE, amount);
    }
}
