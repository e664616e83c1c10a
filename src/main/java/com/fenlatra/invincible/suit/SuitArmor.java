package com.fenlatra.invincible.suit;

import java.util.Set;

/**
 * What the deployed suit parts give the wearer's defence — derived, nothing
 * stored, every total reachable from the deployed set alone.
 */
public final class SuitArmor
{
    private SuitArmor() {}

    static final int HELMET_ARMOR = 3;
    static final int TORSO_ARMOR = 8;
    static final int ARMS_ARMOR = 3;
    static final int LEGS_ARMOR = 6;

    /** Armor toughness granted by each deployed part. */
    static final int TOUGHNESS_PER_PART = 3;

    /** Protection points granted by each deployed part. */
    static final int PROTECTION_PER_PART = 4;

    /** The most protection points that count. */
    static final int PROTECTION_CAP = 20;

    /** Each protection point passes 1/25 (4%) less of a hit. */
    private static final float PROTECTION_DIVISOR = 25F;

    /** Armor points over what the deployed parts weigh. */
    public static int armorFor(Set<SuitPart> deployed)
    {
        int armor = 0;
        for (SuitPart part : deployed) armor += armorOf(part);
        return armor;
    }

    /** Toughness, a fixed amount per deployed part. */
    public static int toughnessFor(Set<SuitPart> deployed)
    {
        return TOUGHNESS_PER_PART * deployed.size();
    }

    /** Protection points, a fixed amount per deployed part. */
    public static int protectionPointsFor(Set<SuitPart> deployed)
    {
        return PROTECTION_PER_PART * deployed.size();
    }

    /**
     * The fraction of an incoming hit that passes the protection:
     * {@code 1 - points/25}, with points clamped to {@code [0, 20]}.
     */
    public static float passingFractionFor(int protectionPoints)
    {
        int points = Math.max(0, Math.min(PROTECTION_CAP, protectionPoints));
        // Example: 12 points give 1 - 12/25 = 0.52; the cap keeps at least 0.2 passing.
        return 1F - points / PROTECTION_DIVISOR;
    }

    private static int armorOf(SuitPart part)
    {
        // Exhaustive over SuitPart; a new part will not compile until it gets a value here.
        return switch (part)
        {
            case HELMET -> HELMET_ARMOR;
            case TORSO -> TORSO_ARMOR;
            case ARMS -> ARMS_ARMOR;
            case LEGS -> LEGS_ARMOR;
        };
    }
}
