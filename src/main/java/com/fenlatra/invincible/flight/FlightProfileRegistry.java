/*
 * Builds and serves flight profile lookups: init fills one static table keyed by character type
 * and another keyed by mob entity type, then checks each flying character's creation-time
 * flyingSpeed against its profile's baseFlyingSpeed and logs any mismatch. get and forEntity read
 * those tables and return NO_FLIGHT for null input or a missing key, so callers never receive
 * null. Until init has run, every lookup yields NO_FLIGHT.
 */
package com.fenlatra.invincible.flight;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;

/**
 * Flight profiles per character type and per flying mob entity type.
 */
public class FlightProfileRegistry {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Filled only by register; init clears it first, so a character type no longer registered
     * falls back to NO_FLIGHT instead of keeping a stale profile.
     */
    private static final Map<CharacterType, FlightProfile> PROFILES = new EnumMap<>(CharacterType.class);
    /** Non-player flyers keyed by their entity type. */
    private static final Map<EntityType<?>, FlightProfile> ENTITY_PROFILES = new HashMap<>();

    /**
     * Arguments in record order: elevationWeight, minLeanDeg, maxLeanDeg, sprintLeanDeg,
     * boostLeanDeg, maxBankDeg, yawBankGain, pitchGain, maxPitchDeg. Shared by the Viltrumite,
     * Immortal, Robot and Tech Jacket profiles.
     */
    private static final FlightProfile.TiltProfile VILTRUMITE_TILT = new FlightProfile.TiltProfile(1.3f, -40.0f, 170.0f, 55.0f, 72.0f, FlightPose.DEFAULT_MAX_BANK_DEG, 2.0f, 28.0f, 25.0f);
    /**
     * Weight 0.8 and lean range -10..120 make elevation swing the lean less than the 1.3 and
     * -40..170 above; bank and pitch settings match.
     */
    private static final FlightProfile.TiltProfile ATOM_EVE_TILT = new FlightProfile.TiltProfile(0.8f, -10.0f, 120.0f, 30.0f, 45.0f, FlightPose.DEFAULT_MAX_BANK_DEG, 2.0f, 28.0f, 25.0f);
    /** Mob flyers: no body lean. */
    private static final FlightProfile.TiltProfile MOB_TILT = new FlightProfile.TiltProfile(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, FlightPose.DEFAULT_MAX_BANK_DEG, 2.0f, 28.0f, 25.0f);

    public static void init() {
        // Clearing first makes init repeatable without leftovers from an earlier run.
        PROFILES.clear();

        // Levels are given as (maxSpeed, accel) in the order hover, slow, sprint, boost; caps rise
        // while acceleration falls, here 0.08, 0.25, 0.9, 1.8 blocks/tick against 0.12 down to
        // 0.04.
        register(CharacterType.VILTRUMITE, new FlightProfile(
                true,
                new FlightProfile.LevelStats(0.08f, 0.12f),
                new FlightProfile.LevelStats(0.25f, 0.08f),
                new FlightProfile.LevelStats(0.9f, 0.06f),
                new FlightProfile.LevelStats(1.8f, 0.04f),
                10,
                1.0f,
                true,
                CharacterEffectPacket.EffectType.FLIGHT_TRAIL,
                CharacterEffectPacket.EffectType.TAKEOFF_BURST,
                CharacterEffectPacket.EffectType.LANDING_IMPACT, VILTRUMITE_TILT));

        // Besides the lower caps, the stamina drain multiplier is 1.1 instead of 1.0;
        // baseFlyingSpeed stays 10.
        register(CharacterType.IMMORTAL, new FlightProfile(
                true,
                // Slightly slower top speeds than Viltrumite
                new FlightProfile.LevelStats(0.08f, 0.12f),
                new FlightProfile.LevelStats(0.25f, 0.08f),
                new FlightProfile.LevelStats(0.8f, 0.06f),
                new FlightProfile.LevelStats(1.6f, 0.04f),
                10,
                1.1f,
                true,
                CharacterEffectPacket.EffectType.FLIGHT_TRAIL,
                CharacterEffectPacket.EffectType.TAKEOFF_BURST,
                CharacterEffectPacket.EffectType.LANDING_IMPACT, VILTRUMITE_TILT));

        // Only profile here with its own trail effect and tilt; baseFlyingSpeed 8, drain 1.2 and
        // no space speed boost.
        register(CharacterType.ATOM_EVE, new FlightProfile(
                true,
                new FlightProfile.LevelStats(0.06f, 0.1f),
                new FlightProfile.LevelStats(0.2f, 0.07f),
                new FlightProfile.LevelStats(0.65f, 0.05f),
                new FlightProfile.LevelStats(1.2f, 0.03f),
                8,
                1.2f,
                false,
                CharacterEffectPacket.EffectType.ATOM_EVE_FLIGHT,
                CharacterEffectPacket.EffectType.TAKEOFF_BURST,
                CharacterEffectPacket.EffectType.LANDING_IMPACT, ATOM_EVE_TILT));

        // Lowest baseFlyingSpeed (6) and slow cap (0.18) of the flying characters.
        register(CharacterType.ROBOT, new FlightProfile(
                true,
                new FlightProfile.LevelStats(0.06f, 0.1f),
                new FlightProfile.LevelStats(0.18f, 0.07f),
                new FlightProfile.LevelStats(0.6f, 0.05f),
                new FlightProfile.LevelStats(1.1f, 0.03f),
                6,
                1.0f,
                false,
                CharacterEffectPacket.EffectType.FLIGHT_TRAIL,
                CharacterEffectPacket.EffectType.TAKEOFF_BURST,
                CharacterEffectPacket.EffectType.LANDING_IMPACT, VILTRUMITE_TILT));

        // Highest acceleration at every level, e.g. 0.14 at hover against 0.12 for Viltrumite,
        // with lower caps.
        register(CharacterType.TECH_JACKET, new FlightProfile(
                true,
                new FlightProfile.LevelStats(0.07f, 0.14f),
                new FlightProfile.LevelStats(0.2f, 0.1f),
                new FlightProfile.LevelStats(0.65f, 0.07f),
                new FlightProfile.LevelStats(1.15f, 0.05f),
                7,
                1.0f,
                false,
                CharacterEffectPacket.EffectType.FLIGHT_TRAIL,
                CharacterEffectPacket.EffectType.TAKEOFF_BURST,
                CharacterEffectPacket.EffectType.LANDING_IMPACT, VILTRUMITE_TILT));

        // --- Non-flyer ---
        register(CharacterType.MONSTER_GIRL, FlightProfile.NO_FLIGHT);

        // Refilled the same way as PROFILES; all listed mob types share the single profile
        // instance built next.
        ENTITY_PROFILES.clear();
        FlightProfile mob = mobProfile(MOB_TILT);
        ENTITY_PROFILES.put(ModEntities.VILTRUMITE.get(), mob);
        ENTITY_PROFILES.put(ModEntities.OMNI_MAN.get(), mob);
        ENTITY_PROFILES.put(ModEntities.CONQUEST.get(), mob);
        ENTITY_PROFILES.put(ModEntities.ALLEN_THE_ALIEN.get(), mob);
        ENTITY_PROFILES.put(ModEntities.INVINCIBLE_HERO.get(), mob);

        verifyCalibration();
    }

    /** A flying profile for mobs: all speeds zero, only the tilt is set. */
    private static FlightProfile mobProfile(FlightProfile.TiltProfile tilt) {
        // One zero LevelStats is reused for all four levels.
        FlightProfile.LevelStats z = new FlightProfile.LevelStats(0f, 0f);
        // canFly is true although every cap is 0, so only the tilt carries meaning;
        // FlightPhysics.tick returns zero motion for a zero sprint cap.
        return new FlightProfile(true, z, z, z, z, 0, 1.0f, false, CharacterEffectPacket.EffectType.FLIGHT_TRAIL, CharacterEffectPacket.EffectType.TAKEOFF_BURST, CharacterEffectPacket.EffectType.LANDING_IMPACT, tilt);
    }

    /**
     * Logs an error for every flying character whose creation-time flyingSpeed differs from the
     * baseFlyingSpeed its flight profile was calibrated at.
     */
    private static void verifyCalibration() {
        // Iterates every enum constant, skipping those with no profile or canFly false, so
        // MONSTER_GIRL is never checked.
        for (CharacterType type : CharacterType.values()) {
            FlightProfile profile = PROFILES.get(type);
            if (profile == null || !profile.canFly()) continue;
            int creationStat = PlayerDataComponent.baseStatsFor(type).flyingSpeed();
            // Mismatches are only logged, never corrected or thrown; e.g. a creation flyingSpeed
            // of 10 against a profile baseFlyingSpeed of 8 logs one error.
            if (creationStat != profile.baseFlyingSpeed()) {
                LOGGER.error("{} is created with flyingSpeed {} but its flight profile is calibrated at {} — every point between the two will have no effect",
                        type, creationStat, profile.baseFlyingSpeed());
            }
        }
    }

    private static void register(CharacterType type, FlightProfile profile) {
        // Registering a type again overwrites its earlier profile.
        PROFILES.put(type, profile);
    }

    public static FlightProfile get(CharacterType type) {
        // A null type and an unregistered type both give NO_FLIGHT.
        if (type == null) return FlightProfile.NO_FLIGHT;
        return PROFILES.getOrDefault(type, FlightProfile.NO_FLIGHT);
    }

    /** Profile for an entity by its type — {@link FlightProfile#NO_FLIGHT} when it has none. */
    public static FlightProfile forEntity(Entity entity) {
        if (entity == null) return FlightProfile.NO_FLIGHT;
        // Matches the exact EntityType, so any entity type not put in the table by init gets
        // NO_FLIGHT.
        return ENTITY_PROFILES.getOrDefault(entity.getType(), FlightProfile.NO_FLIGHT);
    }
}
