package com.fenlatra.invincible.robot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * A type of armor — a data-driven definition that maps stat bonuses and abilities to a named profile.
 * Loaded from {@code data/<namespace>/armors/*.json} via {@link ArmorTypeManager}.
 *
 * <h3>JSON format</h3>
 * <pre>
 * {
 *   "id": "mark_one",
 *   "armor": 8.0,
 *   "attackDamage": 6.0,
 *   "knockbackResistance": 0.60,
 *   "canFly": true,
 *   "grantedAbilities": [],
 *   "tint": 10066329,
 *   "buildCost": [
 *     {"item": "minecraft:iron_ingot", "count": 32}
 *   ],
 *   "buildTimeTicks": 200
 * }
 * </pre>
 *
 * <h3>viltrumiteDamageMultiplier</h3>
 * Damage multiplier against Viltrumites. {@code 1.0} means no bonus (default);
 * a value above 1.0 makes {@link #hurtsViltrumites()} true.
 *
 * <h3>traits</h3>
 * A list of string trait identifiers that mark capabilities of the armor, queried with
 * {@link #hasTrait(String)}.
 */
public record ArmorType(
        String       id,
        double       armor,
        double       attackDamage,
        double       knockbackResistance,
        boolean      canFly,
        List<String> grantedAbilities,
        int          tint,
        List<Ingredient> buildCost,
        int          buildTimeTicks,

        // ── Combat / gameplay attributes ──────────────────────────────────────

        /**
         * Damage multiplier against Viltrumites.
         * Default {@code 1.0} (no bonus).
         */
        double       viltrumiteDamageMultiplier,

        /**
         * Block-break speed bonus. Default {@code 0.0}.
         */
        double       blockBreakSpeed,

        /**
         * Block interaction reach bonus. Default {@code 0.0}.
         */
        double       blockReach,

        /**
         * Harvest tier granted when breaking blocks. Empty by default.
         */
        String       harvestTier,

        // ── Capabilities ──────────────────────────────────────────────────────

        /**
         * Identifiers of capabilities this armor has.
         */
        List<String> traits) {

    /**
     * One material entry in the build cost.
     *
     * @param item  item registry id, e.g. {@code "minecraft:iron_ingot"}
     * @param count how many are needed (default 1)
     */
    public record Ingredient(String item, int count) {

        /**
         * A missing "count" reads as 1, so {"item": "minecraft:iron_ingot"} means a single ingot.
         */
        public static final Codec<Ingredient> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("item").forGetter(Ingredient::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Ingredient::count)
        ).apply(inst, Ingredient::new));
    }

    // ── Convenience helpers ───────────────────────────────────────────────────

    /** True when this armor deals bonus damage to Viltrumites. */
    public boolean hurtsViltrumites() {
        // The comparison is strictly greater than, so exactly 1.0, or anything below it, yields
        // false.
        return viltrumiteDamageMultiplier > 1.0;
    }

    /** True when this armor carries the given capability. */
    public boolean hasTrait(String trait) {
        // The codec defaults traits to an empty list, so decoded types never hold null here.
        return traits.contains(trait);
    }

    /** Default tint colour (grey). */
    public static final int DEFAULT_TINT         = 0x999999;
    /** Default build time 200 ticks = 10 seconds. */
    public static final int DEFAULT_BUILD_TIME_TICKS = 200;

    /**
     * Only "id" is required; every other field falls back to the default given beside it, so
     * {"id": "x"} decodes to a type with no stats, cannot fly and builds in 200 ticks.
     */
    public static final Codec<ArmorType> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("id").forGetter(ArmorType::id),

            Codec.DOUBLE.optionalFieldOf("armor",               0.0).forGetter(ArmorType::armor),
            Codec.DOUBLE.optionalFieldOf("attackDamage",        0.0).forGetter(ArmorType::attackDamage),
            Codec.DOUBLE.optionalFieldOf("knockbackResistance", 0.0).forGetter(ArmorType::knockbackResistance),
            Codec.BOOL  .optionalFieldOf("canFly",        false     ).forGetter(ArmorType::canFly),
            Codec.STRING.listOf().optionalFieldOf("grantedAbilities", List.of())
                                                                     .forGetter(ArmorType::grantedAbilities),
            Codec.INT   .optionalFieldOf("tint", 0x9999AA)          .forGetter(ArmorType::tint),
            Ingredient.CODEC.listOf().optionalFieldOf("buildCost", List.of())
                                                                     .forGetter(ArmorType::buildCost),
            Codec.INT   .optionalFieldOf("buildTimeTicks", DEFAULT_BUILD_TIME_TICKS)
                                                                     .forGetter(ArmorType::buildTimeTicks),
            Codec.DOUBLE.optionalFieldOf("viltrumiteDamageMultiplier", 1.0)
                                                                     .forGetter(ArmorType::viltrumiteDamageMultiplier),
            Codec.DOUBLE.optionalFieldOf("blockBreakSpeed",     0.0).forGetter(ArmorType::blockBreakSpeed),
            Codec.DOUBLE.optionalFieldOf("blockReach",          0.0).forGetter(ArmorType::blockReach),
            Codec.STRING .optionalFieldOf("harvestTier",        "") .forGetter(ArmorType::harvestTier),
            Codec.STRING.listOf().optionalFieldOf("traits", List.of())
                                                                     .forGetter(ArmorType::traits)
    ).apply(inst, ArmorType::new));
}
