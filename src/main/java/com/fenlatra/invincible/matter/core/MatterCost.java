package com.fenlatra.invincible.matter.core;

/**
 * Regle pure du cout en matiere : decote de tier, frais de restitution et
 * quantite abordable.
 */
public final class MatterCost {
    private static final int UNBOUND_TIER = 5;
    private static final long UNBOUND_PERCENT = 75L;
    private static final int MAX_PER_RESTITUTION = 64;

    private MatterCost() {
    }

    /**
     * The total is um times count before the tier discount, so very large inputs can overflow the
     * long product.
     */
    public static long creationCost(long um, int count, int playerTier) {
        if (count <= 0 || um <= 0) {
            return 0;
        }
        return applyDiscount(um * count, playerTier);
    }

    public static long restitutionMatter(long um, int count, int playerTier) {
        if (count <= 0 || um <= 0) {
            return 0;
        }
        return applyDiscount(um * count, playerTier);
    }

    /**
     * Capped at 64 per restitution; the cap keeps the int cast in range whatever matter holds.
     */
    public static int affordableCount(long matter, long um, int playerTier) {
        if (matter <= 0 || um <= 0) {
            return 0;
        }
        long unit = restitutionMatter(um, 1, playerTier);
        if (unit <= 0) {
            return 0;
        }
        return (int) Math.min(MAX_PER_RESTITUTION, matter / unit);
    }

    /**
     * Frais en matiere preleves sur la valeur restituee. Minimum 1 Um des qu'il
     * y a de la valeur et un taux de frais.
     */
    public static long restitutionFee(long restitutedValue, int feePercent) {
        if (restitutedValue <= 0 || feePercent <= 0) {
            return 0;
        }
        // Rounds up and never drops below 1: value 10 at 5% gives ceil(0.5) = 1.
        return Math.max(1, ceilDiv(restitutedValue * feePercent, 100));
    }

    private static long applyDiscount(long value, int playerTier) {
        // Tiers from 5 pay 75% rounded up, at least 1: 10 Um becomes ceil(7.5) = 8.
        if (playerTier < UNBOUND_TIER) {
            return value;
        }
        return Math.max(1, ceilDiv(value * UNBOUND_PERCENT, 100));
    }

    private static long ceilDiv(long value, long divisor) {
        return (value + divisor - 1) / divisor;
    }
}
