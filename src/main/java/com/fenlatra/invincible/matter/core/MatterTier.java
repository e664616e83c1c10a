/*
 * Five ordered tiers, each pairing a level with a base energy cap and an upper um bound for
 * choosing a tier by value.
 */
package com.fenlatra.invincible.matter.core;

public enum MatterTier {
    T1(1, 2_000L, 20L),
    T2(2, 5_000L, 300L),
    T3(3, 12_000L, 1_500L),
    T4(4, 30_000L, 10_000L),
    T5(5, 100_000L, Long.MAX_VALUE);

    private final int level;
    private final long baseEnergyCap;
    private final long fallbackMaxUm;

    MatterTier(int level, long baseEnergyCap, long fallbackMaxUm) {
        this.level = level;
        this.baseEnergyCap = baseEnergyCap;
        this.fallbackMaxUm = fallbackMaxUm;
    }

    public int level() {
        return level;
    }

    public long baseEnergyCap() {
        return baseEnergyCap;
    }

    public long fallbackMaxUm() {
        return fallbackMaxUm;
    }

    /**
     * Each point of puissance adds 2% and negatives count as 0, so T2 with 10 gives 5000 * 120 /
     * 100 = 6000.
     */
    public long energyCap(int puissance) {
        return baseEnergyCap * (100 + 2L * Math.max(0, puissance)) / 100;
    }

    public static MatterTier fromLevel(int level) {
        for (MatterTier tier : values()) {
            if (tier.level == level) {
                return tier;
            }
        }
        return T1;
    }

    /**
     * Takes the first tier whose bound covers um, so 300 gives T2 and 301 gives T3.
     */
    public static MatterTier fromFallbackUm(long um) {
        for (MatterTier tier : values()) {
            if (um <= tier.fallbackMaxUm) {
                return tier;
            }
        }
        return T5;
    }
}
