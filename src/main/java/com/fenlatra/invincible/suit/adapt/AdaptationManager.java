/*
 * Loads the suit's adaptations from JSON files in the adaptations data folder and keeps them in
 * one static id-to-adaptation map that other code reads through all, get and watching. Each reload
 * clears the map, then parses every file. Any file whose parse fails, or whose id is already
 * taken, is refused with a logged error. The map is filled only after every file is parsed, so the
 * check for prerequisites that name no loaded id runs at the very end. A prerequisite that names
 * nothing is only logged; the adaptation stays loaded.
 */
package com.fenlatra.invincible.suit.adapt;

import com.fenlatra.invincible.suit.SuitForm;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * The analyses the suit can make, loaded from data and reloaded with
 * {@code /reload}. The server refuses what it will not use.
 */
public class AdaptationManager extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();

    /** id -> adaptation. The whole analysable world. */
    private static final Map<String, Adaptation> ADAPTATIONS = new LinkedHashMap<>();

    /**
     * The Gson instance reads each file, and "adaptations" is the folder looked up under every
     * data namespace.
     */
    public AdaptationManager() {
        super(GSON, "adaptations");
    }

    @Override
    protected void apply(final Map<ResourceLocation, JsonElement> files,
                         final ResourceManager resourceManager,
                         final ProfilerFiller profiler) {
        // Without this clear, an adaptation deleted from the data would stay loaded after a
        // reload, and every id already loaded would be refused as a duplicate.
        ADAPTATIONS.clear();
        int refused = 0;

        for (final Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            final Adaptation adaptation = parse(entry.getKey(), entry.getValue());
            if (adaptation == null) {
                refused++;
            } else if (ADAPTATIONS.containsKey(adaptation.id())) {
                // The first entry to arrive wins, so which file survives depends on the iteration
                // order of the files map; the later one only adds to the refused count.
                LOGGER.error("Duplicate adaptation id '{}' from {} — kept the first",
                        adaptation.id(), entry.getKey());
                refused++;
            } else {
                ADAPTATIONS.put(adaptation.id(), adaptation);
            }
        }

        LOGGER.info("Loaded {} suit adaptations ({} refused)", ADAPTATIONS.size(), refused);
        // This check runs only after the loop, because a prerequisite may be defined by a file
        // that is parsed later.
        reportDanglingPrerequisites();
    }

    /**
     * Returns null for every refusal. Each explicit check logs its own reason first; a missing
     * field, a wrong JSON type or an unknown family throws instead and lands in the catch at the
     * end.
     */
    @Nullable
    private static Adaptation parse(final ResourceLocation from,
                                    final JsonElement element) {
        try {
            final var json = element.getAsJsonObject();

            final String id = json.get("id").getAsString();
            // The name is upper-cased with Locale.ROOT, so "threat" matches THREAT under any
            // default locale; any other name makes valueOf throw.
            final Adaptation.Family family =
                    Adaptation.Family.valueOf(json.get("family").getAsString().toUpperCase(Locale.ROOT));

            // Exposure. An unknown type is refused.
            final var exposureJson = json.getAsJsonObject("exposure");
            // byName gives null for an unknown name; that case gets its own error here rather than
            // the generic malformed message.
            final ExposureType type = ExposureType.byName(exposureJson.get("type").getAsString());
            if (type == null) {
                LOGGER.error("Adaptation '{}' from {} declares exposure type '{}', which does "
                                + "not exist. Refused: it would never fire, and nothing would "
                                + "say why.",
                        id, from, exposureJson.get("type").getAsString());
                return null;
            }
            final Adaptation.Exposure exposure = new Adaptation.Exposure(
                    type,
                    exposureJson.get("match").getAsString(),
                    exposureJson.get("amount").getAsLong()
            );

            // Example: an amount of 0 is refused, while 1 needs a single unit of exposure.
            if (exposure.amount() <= 0) {
                // An adaptation that asks for nothing would unlock unseen. Refused, loudly.
                LOGGER.error("Adaptation '{}' from {} asks for {} exposure — refused, since it "
                                + "would unlock itself on the first tick.",
                        id, from, exposure.amount());
                return null;
            }

            // When prerequisites is absent the list stays empty, and the adaptation then waits
            // only on its exposure counter.
            final ArrayList<String> prerequisites = new ArrayList<>();
            if (json.has("prerequisites")) {
                json.getAsJsonArray("prerequisites")
                        .forEach(e -> prerequisites.add(e.getAsString()));
            }

            // Grants: the extension point. Every section is optional; a bad entry in
            // any of them refuses the whole adaptation.
            final Set<SuitForm> forms = EnumSet.noneOf(SuitForm.class);
            // Form names must match a SuitForm constant exactly, because, unlike family, they are
            // not upper-cased first.
            if (json.has("grants") && json.getAsJsonObject("grants").has("forms")) {
                for (final var el : json.getAsJsonObject("grants").getAsJsonArray("forms")) {
                    final String name = el.getAsString();
                    try {
                        forms.add(SuitForm.valueOf(name));
                    } catch (IllegalArgumentException e) {
                        // No matching form, error.
                        LOGGER.error("Adaptation '{}' grants form '{}', which does not exist — refused.", id, name);
                        return null;
                    }
                }
            }

            // A fraction outside (0, 1) is a bug in the data: zero resists nothing;
            // one negates the damage entirely.
            final Map<String, Float> resistances = new LinkedHashMap<>();
            // Each key is passed unchanged to the damage-tag test in AdaptationEffects, which only
            // matches keys written as "#namespace:path". The value must lie strictly between 0 and
            // 1: 0.5 is accepted, while 0 and 1.0 are both refused.
            if (json.has("grants") && json.getAsJsonObject("grants").has("damageResistance")) {
                final var block = json.getAsJsonObject("grants").getAsJsonObject("damageResistance");
                for (final String tag : block.keySet()) {
                    final float fraction = block.get(tag).getAsFloat();
                    if (fraction <= 0.0f || fraction >= 1.0f) {
                        LOGGER.error("Adaptation '{}' grants {} resistance of {} — refused. "
                                + "Zero does nothing and one is invulnerability; neither is a resistance.",
                                id, tag, fraction);
                        return null;
                    }
                    resistances.put(tag, fraction);
                }
            }

            // When the field is absent the bonus stays 0.0, which is allowed; only an explicit
            // value must be positive.
            double attackBonus = 0.0;
            if (json.has("grants") && json.getAsJsonObject("grants").has("attackBonus")) {
                attackBonus = json.getAsJsonObject("grants").get("attackBonus").getAsDouble();
                if (attackBonus <= 0.0) {
                    LOGGER.error("Adaptation '{}' grants an attack bonus of {} — refused. "
                            + "Zero does nothing, and a negative one is a penalty nobody asked for.",
                            id, attackBonus);
                    return null;
                }
            }

            // A status effect the jacket grants while worn. The effect is not a form.
            // A bad effect id or an out-of-range amplifier refuses the adaptation loudly.
            Adaptation.Buff buff = null;
            // Only the syntax of the id is checked here. The id is looked up in the effect
            // registry when the buff is granted, and an unknown effect is then skipped without a
            // message.
            if (json.has("grants") && json.getAsJsonObject("grants").has("mobEffect")) {
                final var block = json.getAsJsonObject("grants").getAsJsonObject("mobEffect");
                final String effectId = block.get("id").getAsString();
                if (ResourceLocation.tryParse(effectId) == null) {
                    LOGGER.error("Adaptation '{}' grants the effect '{}', which is not a valid "
                            + "identifier — refused.", id, effectId);
                    return null;
                }
                // The amplifier defaults to 0 and must lie in 0..MAX_AMPLIFIER, so 4 is accepted
                // and 5 is refused.
                final int amplifier = block.has("amplifier") ? block.get("amplifier").getAsInt() : 0;
                if (amplifier < 0 || amplifier > MAX_AMPLIFIER) {
                    LOGGER.error("Adaptation '{}' grants {} at amplifier {} — refused. Outside 0.."
                            + "{}, this is a potion nobody balanced, not an adaptation.",
                            id, effectId, amplifier, MAX_AMPLIFIER);
                    return null;
                }
                buff = new Adaptation.Buff(effectId, amplifier);
            }

            // With no aiLine, an id of "fire" yields the translation key
            // "adaptation.invincible.fire.line".
            final String aiLine = json.has("aiLine")
                    ? json.get("aiLine").getAsString()
                    : "adaptation.invincible." + id + ".line";

            return new Adaptation(id, family, prerequisites, exposure, forms, resistances,
                    attackBonus, buff, aiLine);

        } catch (Exception e) {
            LOGGER.error("Refused a malformed adaptation from {}: {}", from, e.getMessage());
            return null;
        }
    }

    /**
     * A prerequisite that names nothing is a line that can never be read.
     * Said at load, not discovered when a learner waits forever.
     */
    private static void reportDanglingPrerequisites() {
        // Only logs. Such an adaptation can never pass prerequisitesMet in AdaptationRules, so it
        // stays locked.
        for (final Adaptation adaptation : ADAPTATIONS.values()) {
            for (final String required : adaptation.prerequisites()) {
                if (!ADAPTATIONS.containsKey(required)) {
                    LOGGER.error("Adaptation '{}' requires '{}', which no file defines — it can "
                            + "never unlock.", adaptation.id(), required);
                }
            }
        }
    }

    // Lookup

    public static Collection<Adaptation> all() {
        // Returns the map's live values view in load order, so callers that hold it see the
        // contents replaced on the next reload.
        return ADAPTATIONS.values();
    }

    @Nullable
    public static Adaptation get(final String id) {
        // Null for an id that no loaded file defines.
        return ADAPTATIONS.get(id);
    }

    /** Every adaptation that the given exposure counter feeds. */
    public static Collection<Adaptation> watching(final String counterKey) {
        // A linear scan on every call. The key takes the form "TYPE:match" from
        // Exposure.counterKey, and an empty result is what lets AdaptationService.record return
        // early.
        return ADAPTATIONS.values().stream()
                .filter(a -> a.counterKey().equals(counterKey))
                .toList();
    }

    /** The highest amplifier a jacket is allowed to grant. Past this it is a data error. */
    private static final int MAX_AMPLIFIER = 4;
}
