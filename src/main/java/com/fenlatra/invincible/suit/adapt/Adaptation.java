package com.fenlatra.invincible.suit.adapt;

import com.fenlatra.invincible.suit.SuitForm;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * One line of the Tech Jacket's analysis. Data, loaded from the
 * {@code adaptations} data folder.
 *
 * @param family      threat or tool.
 * @param aiLine      The AI's sentence. A translation key.
 * @param resistances Passive damage resistance per tag.
 * @param attackBonus An added value to the player's damage if they unlock it.
 * @param buff        A status effect the jacket grants while worn once this is learned.
 *                    Null, a missing field, grants nothing. An effect is not a form.
 */
public record Adaptation(
        String id,
        Family family,
        List<String> prerequisites,
        Exposure exposure,
        Set<SuitForm> forms,
        Map<String, Float> resistances,
        double attackBonus,
        @Nullable Buff buff,
        String aiLine
) {

    public enum Family { THREAT, TOOL }

    /**
     * A status effect the jacket grants while worn once this adaptation is learned.
     * ID is the effect's resource location, resolved against the server's registry at runtime.
     */
    public record Buff(String effectId, int amplifier) {}

    /** What the AI was given to eat, and how much it needs before it understands. */
    public record Exposure(ExposureType type, String match, long amount) {
        public String counterKey() {
            // The key is the exposure type name, a colon and the match text, and it must equal the
            // key AdaptationService.record builds.
            return type.name() + ":" + match;
        }
    }

    /**
     * This overload keeps the old signature working and leaves buff null, which grants no effect.
     */
    public Adaptation(String id, Family family, List<String> prerequisites,
                      Exposure exposure, Set<SuitForm> forms,
                      Map<String, Float> resistances, double attackBonus, String aiLine) {
        this(id, family, prerequisites, exposure, forms, resistances, attackBonus, null, aiLine);
    }

    public Adaptation {
        // Each collection is copied, so the record keeps its own contents no matter what the
        // caller does to its lists and maps later.
        prerequisites = List.copyOf(prerequisites);
        // Set.copyOf and Map.copyOf reject null elements, so a null form or resistance fails here
        // rather than later.
        forms = forms.isEmpty() ? Set.of() : Set.copyOf(forms);
        resistances = resistances.isEmpty() ? Map.of() : Map.copyOf(resistances);
    }

    public String counterKey() {
        return this.exposure.counterKey();
    }
}
