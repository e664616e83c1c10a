/*
 * Maps each ability id to one shared Ability instance, built from a fixed factory table. The
 * static block fills FACTORIES in insertion order, and knownIds passes those keys to
 * AbilityDataManager.load, which reads the JSON files. init then builds an instance only for ids
 * whose data loaded, so it must run after load; called earlier, it leaves the registry empty. get
 * is the lookup by id and returns null for ids that were skipped or never listed.
 */
package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.ability.abilities.AerialSlamAbility;
import com.fenlatra.invincible.ability.abilities.ArmorControlAbility;
import com.fenlatra.invincible.ability.abilities.ArmorEscortAbility;
import com.fenlatra.invincible.ability.abilities.ArmorRecallAbility;
import com.fenlatra.invincible.ability.abilities.ArmorSatelliteAbility;
import com.fenlatra.invincible.ability.abilities.ArmorSelfDestructAbility;
import com.fenlatra.invincible.ability.abilities.DashAbility;
import com.fenlatra.invincible.ability.abilities.DroneStrikeAbility;
import com.fenlatra.invincible.ability.abilities.EnergyBoltAbility;
import com.fenlatra.invincible.ability.abilities.EnergyShieldAbility;
import com.fenlatra.invincible.ability.abilities.ForcePortalAbility;
import com.fenlatra.invincible.ability.abilities.GutPunchAbility;
import com.fenlatra.invincible.ability.abilities.HandBladeAbility;
import com.fenlatra.invincible.ability.abilities.InstantSuitAbility;
import com.fenlatra.invincible.ability.abilities.LaserVisionAbility;
import com.fenlatra.invincible.ability.abilities.MatterForgeAbility;
import com.fenlatra.invincible.ability.abilities.MonsterTransformAbility;
import com.fenlatra.invincible.ability.abilities.MorphHandAbility;
import com.fenlatra.invincible.ability.abilities.PinkLaserAbility;
import com.fenlatra.invincible.ability.abilities.ShrinkAuraAbility;
import com.fenlatra.invincible.ability.abilities.SonicChargeAbility;
import com.fenlatra.invincible.ability.abilities.SonicClapAbility;
import com.fenlatra.invincible.ability.abilities.SonicScreamAbility;
import com.fenlatra.invincible.ability.abilities.StrikeAbility;
import com.fenlatra.invincible.ability.abilities.SuitBeamAbility;
import com.fenlatra.invincible.ability.abilities.SuitBlastAbility;
import com.fenlatra.invincible.ability.abilities.SuitDeployAbility;
import com.fenlatra.invincible.ability.abilities.SuperStrengthAbility;
import com.fenlatra.invincible.ability.abilities.TacticalArmorAbility;
import com.fenlatra.invincible.ability.abilities.ToxicTouchAbility;
import com.fenlatra.invincible.ability.abilities.ViltrumiteAntennaAbility;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Static map of ability ID → Ability instance.
 */
public class AbilityRegistry {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds the instances built by init; it is empty until init runs and is rebuilt from scratch
     * on each call.
     */
    private static final Map<String, Ability> REGISTRY = new HashMap<>();

    /**
     * Ability id → behavior factory. THE single source of truth for which abilities
     * exist. {@link #knownIds()} is derived from these exact keys, so the data manager
     * only loads JSON for ids listed here, and {@link #init()} warns and skips any
     * entry without a JSON.
     */
    private static final Map<String, Supplier<Ability>> FACTORIES = new LinkedHashMap<>();

    /** The set of every ability id the mod ships. */
    public static Set<String> knownIds() { return FACTORIES.keySet(); }

    static {
        // FACTORIES is a LinkedHashMap, so the order here is the order init iterates and logs
        // skips in. Each id must match a JSON file name under data/invincible/abilities, and the
        // id inside that file, for its ability to be kept.
        FACTORIES.put("sonic_charge", SonicChargeAbility::new);
        FACTORIES.put("super_strength", SuperStrengthAbility::new);
        FACTORIES.put("laser_vision", LaserVisionAbility::new);
        FACTORIES.put("strike", StrikeAbility::new);
        FACTORIES.put("aerial_slam", AerialSlamAbility::new);
        FACTORIES.put("gut_punch", GutPunchAbility::new);
        FACTORIES.put("hand_blade", HandBladeAbility::new);
        FACTORIES.put("sonic_clap", SonicClapAbility::new);
        FACTORIES.put("energy_bolt", EnergyBoltAbility::new);
        FACTORIES.put("suit_blast", SuitBlastAbility::new);
        FACTORIES.put("suit_beam", SuitBeamAbility::new);
        FACTORIES.put("energy_shield", EnergyShieldAbility::new);
        FACTORIES.put("dash", DashAbility::new);
        FACTORIES.put("matter_forge", MatterForgeAbility::new);
        FACTORIES.put("instant_suit", InstantSuitAbility::new);
        FACTORIES.put("pink_laser", PinkLaserAbility::new);
        FACTORIES.put("drone_strike", DroneStrikeAbility::new);
        FACTORIES.put("tactical_armor", TacticalArmorAbility::new);
        FACTORIES.put("armor_recall", ArmorRecallAbility::new);
        FACTORIES.put("armor_control", ArmorControlAbility::new);
        FACTORIES.put("armor_satellite", ArmorSatelliteAbility::new);
        FACTORIES.put("armor_self_destruct", ArmorSelfDestructAbility::new);
        FACTORIES.put("viltrumite_antenna", ViltrumiteAntennaAbility::new);
        FACTORIES.put("armor_escort", ArmorEscortAbility::new);
        FACTORIES.put("suit_deploy", SuitDeployAbility::new);
        FACTORIES.put("morph_hand", MorphHandAbility::new);
        FACTORIES.put("shrink_aura", ShrinkAuraAbility::new);
        FACTORIES.put("toxic_touch", ToxicTouchAbility::new);
        FACTORIES.put("monster_transform", MonsterTransformAbility::new);
        FACTORIES.put("sonic_scream", SonicScreamAbility::new);
        FACTORIES.put("force_portal", ForcePortalAbility::new);
    }

    public static void init() {
        REGISTRY.clear();
        // Each factory is a constructor reference, so re-running init builds new instances rather
        // than reusing the old ones.
        FACTORIES.forEach((id, factory) -> {
            // exists checks the data manager's map, which is keyed by the id inside each JSON. For
            // example, with these 31 factories and 29 files that decode under matching ids, 29
            // instances are built, two skip warnings are logged, and the count below reports 29.
            if (AbilityDataManager.exists(id)) {
                REGISTRY.put(id, factory.get());
            } else {
                LOGGER.warn("AbilityRegistry: no JSON data found for ability '{}', skipping", id);
            }
        });
        LOGGER.info("AbilityRegistry initialized with {} abilities", REGISTRY.size());
    }

    @Nullable
    public static Ability get(String id) {
        // Returns null both for ids never listed and for ids skipped in init, so callers must
        // null-check before calling canUse or execute.
        return REGISTRY.get(id);
    }
}
