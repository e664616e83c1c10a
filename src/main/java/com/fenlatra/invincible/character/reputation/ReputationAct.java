package com.fenlatra.invincible.character.reputation;

import java.util.Locale;

/**
 * One kind of deed that moves a player's reputation. Each act has a signed base delta, a
 * {@link Category} for diminishing returns, and a {@linkplain #translationKey() translation key}
 * for the chat line that explains a gain or loss.
 *
 * @see Category
 */
public enum ReputationAct {

    /** A threat killed. */
    THREAT_NEUTRALISED(Category.THREAT),

    /** A major threat taken down. */
    MAJOR_THREAT(Category.THREAT),

    /** A civilian protected. */
    CIVILIAN_PROTECTED(6, Category.RESCUE),

    /** A wave repelled. */
    WAVE_REPELLED(15, Category.UNCAPPED),

    /** An invasion repelled. */
    INVASION_REPELLED(60, Category.UNCAPPED),

    /**
     * Base delta of 20 points, not counted against any rolling window.
     */
    VIGILANTE(20, Category.UNCAPPED),

    /** A completed quest; the magnitude is decided by the caller, not this enum. */
    QUEST_COMPLETED(Category.UNCAPPED),

    /** A failed quest; the magnitude is decided by the caller. */
    QUEST_FAILED(Category.UNCAPPED),

    /** A civilian killed. */
    CIVILIAN_KILLED(-40, Category.UNCAPPED),

    /** A civilian wounded. */
    CIVILIAN_HURT(-2, Category.UNCAPPED),

    /**
     * Base delta of minus 30 points; no category cap ever softens a loss.
     */
    MURDER(-30, Category.UNCAPPED),

    /**
     * The heaviest base loss in the enum, minus 80 points.
     */
    HERO_ASSASSINATION(-80, Category.UNCAPPED),

    /**
     * Base delta of minus 5 points.
     */
    EXECUTION(-5, Category.UNCAPPED),

    /** Collateral damage; capped separately by {@link ReputationLedger#collateralAllowance}. */
    COLLATERAL(-1, Category.COLLATERAL);

    /** How an act's repetition within a rolling window is capped. */
    public enum Category {
        /** No cap. */
        UNCAPPED(0, 0),
        /**
         * Up to 15 threats per window earn full credit, the next 15 a quarter, and any beyond 30
         * earn nothing.
         */
        THREAT(15, 30),
        /**
         * Up to 5 rescues per window earn full credit, the next 5 a quarter, and any beyond 10
         * earn nothing.
         */
        RESCUE(5, 10),
        /** Not capped per act; see {@link ReputationLedger#collateralAllowance}. */
        COLLATERAL(0, 0);

        private final int softCap;
        private final int hardCap;

        Category(int softCap, int hardCap) {
            this.softCap = softCap;
            this.hardCap = hardCap;
        }

        /** Acts beyond this, within one rolling window, gain 25% credit. */
        public int softCap() {
            return softCap;
        }

        /** Acts beyond this, within one rolling window, gain nothing. */
        public int hardCap() {
            return hardCap;
        }
    }

    private final int baseDelta;
    private final Category category;

    ReputationAct(int baseDelta, Category category) {
        this.baseDelta = baseDelta;
        this.category = category;
    }

    /**
     * For acts whose magnitude is supplied elsewhere: the base delta is 0, so
     * ReputationRules.resolve returns 0 for them.
     */
    ReputationAct(Category category) {
        this(0, category);
    }

    /** The signed point change this act is worth, before any scaling. */
    public int baseDelta() {
        return baseDelta;
    }

    public Category category() {
        return category;
    }

    /** The language-file key for the chat explanation, e.g. {@code message.invincible.reputation.act.murder}. */
    public String translationKey() {
        // Derived from the constant name, so renaming a constant also renames its language key.
        return "message.invincible.reputation.act." + name().toLowerCase(Locale.ROOT);
    }
}
