package com.fenlatra.invincible.npc;

import com.fenlatra.invincible.character.reputation.ReputationTier;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Evaluates an NPC dialogue line's optional condition against the player interacting with the NPC.
 * Conditions are one "key op value" expression per line, case-insensitive on keys and enums:
 *
 * <pre>
 *   rep &gt;= 40           reputation score
 *   tier &gt;= NAME        reputation tier, compared by tier order
 *   level &gt;= 10         character level
 *   age &lt; 25             character age in years
 *   character = NAME     character type (equal / not-equal only)
 *   faction != NAME      faction (equal / not-equal only)
 *   quest.rabbits = done quest status: none / active / done
 *   !quest.rabbits = done leading ! negates the whole expression
 * </pre>
 *
 * Lines with no condition are always shown. Unknown keys never hide a line, and neither do
 * comparisons that don't parse on the target property.
 */
public final class DialogueCondition {
    private static final String QUEST_PREFIX = "quest.";

    private DialogueCondition() {
    }

    /** Snapshot of everything a condition can read, taken once per interaction. */
    public record Context(int reputation, int level, int age, @Nullable String character,
                          @Nullable String faction, Set<String> activeQuests, Set<String> completedQuests) {
        public ReputationTier tier() {
            return ReputationTier.of(reputation);
        }

        /** One of none (never heard of it), active, or done. */
        public String questStatus(String questId) {
            if (completedQuests.contains(questId)) return "done";
            if (activeQuests.contains(questId)) return "active";
            return "none";
        }
    }

    // Longest operators first, so ">=" never parses as ">" followed by a garbage value like "=MYTHIC".
    private static final String[] OPERATORS = {">=", "<=", "!=", "=", ">", "<"};

    /**
     * Null, blank or unevaluable conditions all return true, so a malformed condition shows its
     * line rather than hiding it.
     */
    public static boolean matches(@Nullable String condition, Context context) {
        if (condition == null || condition.isBlank()) return true;
        String expression = condition.trim();
        // A leading "!=" is an operator with no key, not a negation; evaluate rejects it because
        // the operator sits at index 0.
        boolean negated = expression.startsWith("!") && !expression.startsWith("!=");
        if (negated) {
            expression = expression.substring(1).trim();
        }
        Boolean result = evaluate(expression, context);
        if (result == null) return true; // unevaluable (unknown key / bad number) -> show the line
        // Negation flips only an evaluated result: "!rep >= 40" with reputation 50 gives false.
        return negated != result;
    }

    private static @Nullable Boolean evaluate(String expression, Context context) {
        // The first operator in the list that appears after index 0 wins, even if a later one
        // appears earlier in the text.
        for (String op : OPERATORS) {
            int at = expression.indexOf(op);
            // An operator at index 0 means an empty key, so that operator is skipped.
            if (at <= 0) continue;
            String key = expression.substring(0, at).trim().toLowerCase(Locale.ROOT);
            String value = expression.substring(at + op.length()).trim();
            // "rep >=" with nothing after it is unevaluable, not a comparison against an empty
            // value.
            if (value.isEmpty()) return null;
            return compare(key, op, value, context);
        }
        return null;
    }

    private static @Nullable Boolean compare(String key, String op, String value, Context context) {
        return switch (key) {
            case "rep" -> numeric(context.reputation(), op, value);
            case "level" -> numeric(context.level(), op, value);
            case "age" -> numeric(context.age(), op, value);
            case "tier" -> tier(context.tier(), op, value);
            case "character" -> text(context.character(), op, value);
            case "faction" -> text(context.faction(), op, value);
            // A bare "quest." key has no quest id and counts as unknown. Status compares as text,
            // so "quest.x > done" is unevaluable.
            default -> key.startsWith(QUEST_PREFIX) && key.length() > QUEST_PREFIX.length()
                    ? text(context.questStatus(key.substring(QUEST_PREFIX.length())), op, value)
                    : null;
        };
    }

    private static @Nullable Boolean numeric(int actual, String op, String value) {
        int expected;
        try {
            expected = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
        return ordered(Integer.compare(actual, expected), op);
    }

    private static @Nullable Boolean tier(ReputationTier actual, String op, String value) {
        ReputationTier expected;
        try {
            // Tier names are upper-cased before lookup, so "tier >= mythic" and "tier >= MYTHIC"
            // match the same way.
            expected = ReputationTier.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Tiers compare by declaration order, so reordering ReputationTier constants changes what
        // every tier condition means.
        return ordered(Integer.compare(actual.ordinal(), expected.ordinal()), op);
    }

    private static @Nullable Boolean text(@Nullable String actual, String op, String value) {
        // Equality ignores case, so "faction = guardians" matches a faction name stored
        // upper-case.
        boolean equal = actual != null && actual.equalsIgnoreCase(value);
        // Ordering operators on text give null, which shows the line.
        return switch (op) {
            case "=" -> equal;
            case "!=" -> !equal;
            default -> null;
        };
    }

    private static @Nullable Boolean ordered(int comparison, String op) {
        return switch (op) {
            case ">=" -> comparison >= 0;
            case "<=" -> comparison <= 0;
            case ">" -> comparison > 0;
            case "<" -> comparison < 0;
            case "=" -> comparison == 0;
            case "!=" -> comparison != 0;
            default -> null;
        };
    }
}
