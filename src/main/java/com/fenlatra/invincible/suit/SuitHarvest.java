package com.fenlatra.invincible.suit;

import javax.annotation.Nullable;

/**
 * The suit's digging rules, kept apart from the player and the items so that every rule can be
 * stated plainly and checked alone. The form the hands carry decides both whether a block comes
 * away whole and how quickly the work goes.
 */
public final class SuitHarvest {

    private SuitHarvest() {}

    /**
     * Whether the hands take a block loose at all.
     *
     * @param family the tool the block asks for, or {@code null} when any will do.
     * @param requiredTier the harvest tier the block asks for.
     */
    public static boolean canHarvest(SuitForm form, @Nullable String family, int requiredTier) {
        // A form that does not dig refuses every block, whatever its tier or tool kind.
        if (!form.digs()) return false;
        // The shears form harvests no block here.
        if (form.isShears()) return false;
        // Tiers compare as plain ints: a form of tier 2 takes blocks asking 0, 1 or 2 and refuses
        // 3.
        if (form.tier() < requiredTier) return false;
        // A block with no tool family needs only the tier check above.
        if (family == null) return true;
        return family.equals(form.toolKind());
    }

    /** The breaking speed on a block: the form's speed when it may harvest it, nothing when it may not. */
    public static float speedOn(SuitForm form, @Nullable String family, int requiredTier) {
        // Zero rather than a slow speed, so a block the form may not harvest never breaks under
        // the hands.
        return canHarvest(form, family, requiredTier) ? form.digSpeed() : 0F;
    }

    /**
     * Whether the held item, rather than the suit, keeps the action: true unless the hand is empty,
     * the arms are up and there is charge left.
     */
    public static boolean standsAside(boolean handIsEmpty, boolean armsUp, boolean hasCharge) {
        // The suit acts only when all three hold; any single one failing hands the action back to
        // the item.
        return !handIsEmpty || !armsUp || !hasCharge;
    }
}
