/*
 * Immutable per-player character sheet holding the character type, progression (xp, level, skill
 * points), six spendable stats, ability slots, cooldowns, stamina, flight and transformation
 * state. Every change goes through a with-method that returns a new record with one field or group
 * replaced, so callers must store the returned value. The codec gives each saved field a default,
 * so data with missing fields still decodes. baseStatsFor supplies the starting stat block for
 * each character type.
 */
package com.fenlatra.invincible.character;

import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public record PlayerDataComponent(@Nullable CharacterType characterType, int xp, int level, int skillPoints, int force, int durabilite, int regeneration, int puissance, int flyingSpeed, List<String> assignedAbilityIds, Map<String, Integer> cooldowns, float stamina, boolean flying, int transformedTicks, int endurance, int legacyVitesse) {
    /**
     * Through orElse, each field falls back to its default when it is absent or unreadable; a
     * missing characterType decodes as null, and the saved key vitesse fills legacyVitesse. On
     * decode the ability list is padded with empty strings to five slots, so ["a","b"] becomes
     * ["a","b","","",""], while longer lists pass through; encoding writes the list unchanged.
     */
    public static final Codec<PlayerDataComponent> CODEC =
            RecordCodecBuilder.create(inst -> inst.group(
                            CharacterType.CODEC.optionalFieldOf("characterType")
                                    .forGetter(d -> Optional.ofNullable(d.characterType())),
                            Codec.INT.fieldOf("xp").orElse(0).forGetter(PlayerDataComponent::xp),
                            Codec.INT.fieldOf("level").orElse(1).forGetter(PlayerDataComponent::level),
                            Codec.INT.fieldOf("skillPoints").orElse(0).forGetter(PlayerDataComponent::skillPoints),
                            Codec.INT.fieldOf("force").orElse(0).forGetter(PlayerDataComponent::force),
                            Codec.INT.fieldOf("durabilite").orElse(0).forGetter(PlayerDataComponent::durabilite),
                            Codec.INT.fieldOf("regeneration").orElse(0).forGetter(PlayerDataComponent::regeneration),
                            Codec.INT.fieldOf("puissance").orElse(0).forGetter(PlayerDataComponent::puissance),
                            Codec.INT.fieldOf("flyingSpeed").orElse(0).forGetter(PlayerDataComponent::flyingSpeed),
                            // Pads the ability slot list to at least 5 entries
                            Codec.STRING.listOf().xmap(
                                    l -> { if (l.size() >= 5) return l; var r = new ArrayList<>(l); while (r.size() < 5) r.add(""); return List.copyOf(r); },
                                    l -> l).fieldOf("assignedAbilityIds")
                                    .orElse(List.of("", "", "", "", ""))
                                    .forGetter(PlayerDataComponent::assignedAbilityIds),
                            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("cooldowns")
                                    .orElse(Map.of())
                                    .forGetter(PlayerDataComponent::cooldowns),
                            Codec.FLOAT.fieldOf("stamina").orElse(100f).forGetter(PlayerDataComponent::stamina),
                            Codec.BOOL.fieldOf("flying").orElse(false).forGetter(PlayerDataComponent::flying),
                            Codec.INT.fieldOf("transformedTicks").orElse(0).forGetter(PlayerDataComponent::transformedTicks),
                            Codec.INT.fieldOf("endurance").orElse(0).forGetter(PlayerDataComponent::endurance),
                            Codec.INT.fieldOf("vitesse").orElse(0).forGetter(PlayerDataComponent::legacyVitesse))
                    .apply(inst, (charOpt, xp_, level_, sp_, force_, durabilite_, regeneration_, puissance_,
                                  fs_, assigns, cds, stam, fly, tt, end_, leg_) ->
                            new PlayerDataComponent(charOpt.orElse(null), xp_, level_, sp_, force_, durabilite_,
                                    regeneration_, puissance_, fs_, assigns, cds, stam, fly, tt, end_, leg_)));

    /**
     * Default for a player with no character: level 1, stamina 100, five empty ability slots and
     * every stat at zero.
     */
    public static final PlayerDataComponent EMPTY = new PlayerDataComponent(
        null, 0, 1, 0, 0, 0, 0, 0, 0,
        List.of("", "", "", "", ""), Map.of(),
        100f, false, 0, 0, 0);

    /**
     * Replaces the six stats with the HUMAN block from baseStatsFor, where they are all zero, and
     * keeps the type, progression, slots, cooldowns, stamina and flight state.
     */
    public PlayerDataComponent withHumanBaselineStats() {
        PlayerDataComponent man = baseStatsFor(CharacterType.HUMAN);
        return new PlayerDataComponent(characterType, xp, level, skillPoints,
                man.force(), man.durabilite(), man.regeneration(), man.puissance(),
                man.flyingSpeed(), assignedAbilityIds, cooldowns, stamina, flying,
                transformedTicks, man.endurance(), legacyVitesse);
    }

    /**
     * Scales force, durabilite, regeneration, puissance and endurance by pct percent and leaves
     * flyingSpeed as it is.
     */
    public PlayerDataComponent withAmplifiedStats(int pct) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints,
                scaled(force, pct), scaled(durabilite, pct), scaled(regeneration, pct),
                scaled(puissance, pct), flyingSpeed, assignedAbilityIds, cooldowns,
                stamina, flying, transformedTicks, scaled(endurance, pct), legacyVitesse);
    }

    /**
     * Negative values and negative percentages count as zero, the product is taken as a long
     * before dividing, and the result is truncated: 20 at 25% gives 25, and 7 at 50% gives 10.
     */
    private static int scaled(int value, int pct) {
        return (int) (Math.max(0, value) * (100L + Math.max(0, pct)) / 100L);
    }

    /**
     * Each endurance point adds 5 to the cap, so endurance 5 allows 125.
     */
    public float maxStamina() {
        return 100f + endurance * 5f;
    }

    /**
     * Each endurance point adds 5% to the regeneration rate, so endurance 5 gives 1.25.
     */
    public float staminaRegenMultiplier() {
        return 1f + endurance * 0.05f;
    }

    /**
     * Sets the count directly with no lower bound, unlike withSkillPointsDeducted.
     */
    public PlayerDataComponent withSkillPoints(int n) {
        return new PlayerDataComponent(characterType, xp, level, n, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    /**
     * Zeroes only the value read from the saved vitesse key.
     */
    public PlayerDataComponent withLegacyVitesseCleared() {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, 0);
    }

    /**
     * A null type returns EMPTY, and constants without their own case get an all-zero block like
     * HUMAN. The arguments follow record order: in the VILTRUMITE row, 20, 18, 10, 12 and 10 are
     * force, durabilite, regeneration, puissance and flyingSpeed, and the 5 near the end is
     * endurance.
     */
    public static PlayerDataComponent baseStatsFor(CharacterType type) {
        if (type == null) return EMPTY;
        return switch (type) {
            case VILTRUMITE-> new PlayerDataComponent(type, 0, 1, 0, 20, 18, 10, 12, 10, List.of("","","","",""), Map.of(), 100f, false, 0, 5, 0);
            case IMMORTAL-> new PlayerDataComponent(type, 0, 1, 0, 18, 16, 12, 10, 10, List.of("","","","",""), Map.of(), 100f, false, 0, 4, 0);
            case ATOM_EVE-> new PlayerDataComponent(type, 0, 1, 0, 8,  8,  8, 20,  8, List.of("","","","",""), Map.of(), 100f, false, 0, 3, 0);
            case ROBOT-> new PlayerDataComponent(type, 0, 1, 0, 10, 12,  6,  8,  6, List.of("","","","",""), Map.of(), 100f, false, 0, 2, 0);
            case TECH_JACKET-> new PlayerDataComponent(type, 0, 1, 0, 0,  0,  0,  0,  7, List.of("","","","",""), Map.of(), 100f, false, 0, 0, 0);
            case MONSTER_GIRL-> new PlayerDataComponent(type, 0, 1, 0, 12, 14, 10,  8,  6, List.of("","","","",""), Map.of(), 100f, false, 0, 4, 0);
            case HUMAN -> new PlayerDataComponent(type, 0, 1, 0, 0, 0, 0, 0, 0, List.of("","","","",""), Map.of(), 100f, false, 0, 0, 0);
            default    -> new PlayerDataComponent(type, 0, 1, 0, 0, 0, 0, 0, 0, List.of("","","","",""), Map.of(), 100f, false, 0, 0, 0);
        };
    }

    /**
     * Floors at zero, so deducting 5 from 3 gives 0.
     */
    public PlayerDataComponent withSkillPointsDeducted(int amount) {
        int newSp = Math.max(0, this.skillPoints - amount);
        return new PlayerDataComponent(characterType, xp, level, newSp, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    public PlayerDataComponent withFlyingSpeed(int newFlyingSpeed) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, newFlyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    /**
     * Viltrumites gain 2 force per spent point; every other stat and every other type gains 1.
     */
    public int gainPerPoint(String stat) {
        return "force".equals(stat) && characterType == CharacterType.VILTRUMITE ? 2 : 1;
    }

    /**
     * An unknown stat name throws IllegalArgumentException, and all six stats are clamped at zero
     * on the way out, so a delta of -5 on a force of 3 gives 0.
     */
    public PlayerDataComponent withStat(String stat, int delta) {
        int newForce = this.force, newDurabilite = this.durabilite, newRegeneration = this.regeneration, newPuissance = this.puissance, newFlyingSpeed = this.flyingSpeed, newEndurance = this.endurance;
        switch (stat) {
            case "force" -> newForce += delta;
            case "durabilite" -> newDurabilite += delta;
            case "regeneration" -> newRegeneration += delta;
            case "puissance" -> newPuissance += delta;
            case "flyingSpeed" -> newFlyingSpeed += delta;
            case "endurance" -> newEndurance += delta;
            default -> throw new IllegalArgumentException("Unknown stat: " + stat);
        }
        return new PlayerDataComponent(characterType, xp, level, skillPoints, Math.max(0, newForce), Math.max(0, newDurabilite), Math.max(0, newRegeneration), Math.max(0, newPuissance), Math.max(0, newFlyingSpeed), assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, Math.max(0, newEndurance), legacyVitesse);
    }

    /**
     * Returns null, not this, when no skill points remain, so callers must check the result. A
     * Viltrumite with 3 points and force 20 who spends on force ends with 2 points and force 22;
     * an unknown stat name still throws.
     */
    public PlayerDataComponent withStatSpent(String stat) {
        if (skillPoints <= 0) return null;
        return withSkillPoints(skillPoints - 1).withStat(stat, gainPerPoint(stat));
    }

    /**
     * Clamps to between 0 and the maxStamina() of this record's endurance, so endurance must be
     * changed first when both change; withEndurance itself does not clamp stamina again.
     */
    public PlayerDataComponent withStamina(float newStamina) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, Math.max(0f, Math.min(maxStamina(), newStamina)), flying, transformedTicks, endurance, legacyVitesse);
    }

    public PlayerDataComponent withCharacterType(@Nullable CharacterType type) {
        return new PlayerDataComponent(type, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    public PlayerDataComponent withFlying(boolean newFlying) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, newFlying, transformedTicks, endurance, legacyVitesse);
    }

    public PlayerDataComponent withCooldowns(Map<String, Integer> newCooldowns) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, newCooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    /**
     * Negative tick counts are stored as zero, which isTransformed reads as not transformed.
     */
    public PlayerDataComponent withTransformedTicks(int ticks) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, Math.max(0, ticks), endurance, legacyVitesse);
    }

    public PlayerDataComponent withEndurance(int newEndurance) {
        return new PlayerDataComponent(characterType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, newEndurance, legacyVitesse);
    }

    /**
     * Floors xp at zero instead of refusing an overspend.
     */
    public PlayerDataComponent withXpSpent(int amount) {
        int newXp = Math.max(0, this.xp - amount);
        return new PlayerDataComponent(characterType, newXp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, assignedAbilityIds, cooldowns, stamina, flying, transformedTicks, endurance, legacyVitesse);
    }

    /**
     * Whether the player can fly comes from the profile registered for the character type, not
     * from the flying flag.
     */
    public boolean canFly() {
        return FlightProfileRegistry.get(this.characterType).canFly();
    }

    public boolean isTransformed() {
        return transformedTicks > 0;
    }

    /**
     * Each puissance point adds 10%, so the Viltrumite starting value of 12 gives 2.2.
     */
    public float abilityDamageMultiplier() {
        return 1f + puissance * 0.1f;
    }
}
