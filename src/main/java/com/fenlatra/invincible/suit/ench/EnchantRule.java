package com.fenlatra.invincible.suit.ench;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pure rules of the enchantment copy system, with no Minecraft
 * runtime: which enchantments the suit can learn, which belong to the
 * item itself, which exclude each other, and how use advances levels.
 */
public final class EnchantRule {

    private EnchantRule() {}

    /** Enchantments learned only by digging with the bare hand. */
    private static final Set<String> TAUGHT_BY_DIGGING = Set.of(
            "minecraft:efficiency", "minecraft:fortune", "minecraft:silk_touch");

    /** The digging-taught enchantments. */
    public static Set<String> taughtByDigging() {
        return TAUGHT_BY_DIGGING;
    }

    /**
     * Enchantments the suit can copy: only those its tool mechanics
     * can actually apply.
     */
    private static final Set<String> APPLICABLE = Set.of(
            "minecraft:efficiency",
            "minecraft:fortune",
            "minecraft:silk_touch",
            "minecraft:sharpness",
            "minecraft:smite",
            "minecraft:bane_of_arthropods",
            "minecraft:fire_aspect",
            "minecraft:knockback"
    );

    /** Enchantments that describe the item itself; never copied. */
    private static final Set<String> SPEAKS_OF_AN_ITEM = Set.of(
            "minecraft:mending", "minecraft:unbreaking",
            "minecraft:binding_curse", "minecraft:vanishing_curse");

    /** Mutually-exclusive groups, as in vanilla. */
    private static final List<Set<String>> EXCLUSIVE_GROUPS = List.of(
            Set.of("minecraft:fortune", "minecraft:silk_touch"),
            Set.of("minecraft:sharpness", "minecraft:smite", "minecraft:bane_of_arthropods")
    );

    /** Is this vanilla id one the suit can copy at all? */
    public static boolean copiable(String enchantId) {
        // A listed item-bound id is refused even if it also appears in APPLICABLE, so this check
        // wins over the copiable list.
        if (SPEAKS_OF_AN_ITEM.contains(enchantId)) return false;
        return APPLICABLE.contains(enchantId);
    }

    /** Does this one belong to the item rather than the jacket? */
    public static boolean speaksOfAnItem(String enchantId) {
        return SPEAKS_OF_AN_ITEM.contains(enchantId);
    }

    /** The ids it can NEVER hold at once with {@code enchantId}. */
    public static Set<String> conflictsWith(String enchantId) {
        for (Set<String> group : EXCLUSIVE_GROUPS) {
            if (group.contains(enchantId)) {
                // Copy before removing, since the group sets are immutable; the result is
                // immutable too.
                Set<String> others = new HashSet<>(group);
                others.remove(enchantId);
                return Set.copyOf(others);
            }
        }
        // An id in no group conflicts with nothing, including unknown or non-copiable ids.
        return Set.of();
    }

    /** Do {@code a} and {@code b} contradict each other? */
    public static boolean exclusive(String a, String b) {
        // An id never contradicts itself, even though its own group contains it.
        return !a.equals(b) && conflictsWith(a).contains(b);
    }

    /** Uses needed to reach {@code level}: 250 · level². */
    public static long usesFor(int level) {
        if (level <= 0) return 0L;
        // Quadratic cost: level 1 needs 250 uses, level 2 needs 1000, level 3 needs 2250; long
        // keeps large levels from overflowing int.
        return 250L * level * level;
    }

    /**
     * Highest level reachable with {@code uses}, never beyond the
     * highest level seen.
     */
    public static int levelFrom(long uses, int highestSeen) {
        // Returns 0 when highestSeen is 0 or less, however many uses are banked.
        int learned = 0;
        for (int level = 1; level <= highestSeen; level++) {
            // Scans every level rather than stopping early; usesFor rises with level, so the last
            // level passed is the highest. Example: 1200 uses with highestSeen 3 gives level 2.
            if (uses >= usesFor(level)) learned = level;
        }
        return learned;
    }

    /** The set of copiable enchantments. */
    public static Set<String> applicable() {
        return APPLICABLE;
    }
}
