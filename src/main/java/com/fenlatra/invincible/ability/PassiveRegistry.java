package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerPassiveState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Central registry of passive ability definitions and character restrictions.
 *
 * Restriction model:
 *   - Humans, Armored Robot, Tech-Jacket: ALL passives blocked.
 *   - All other characters: universal passives allowed;
 *     VILTRUMITE_REGEN is Viltrumite and Immortal only.
 */
public class PassiveRegistry {

    // ─── Passive IDs ─────────────────────────────────────────────────────────

    public static final String ENHANCED_DURABILITY = "enhanced_durability";
    public static final String QUICK_RECOVERY      = "quick_recovery";
    public static final String BATTLE_HARDENED     = "battle_hardened";
    public static final String SWIFT_MOVEMENT      = "swift_movement";
    public static final String WATER_BREATHING     = "water_breathing";
    public static final String SUPER_JUMP          = "super_jump";
    /** Viltrumite and Immortal characters only. */
    public static final String VILTRUMITE_REGEN    = "viltrumite_regen";

    // ─── Definition record ───────────────────────────────────────────────────

    public record PassiveDefinition(
            String id,
            int    skillPointCost, // skill points taken when equipped
            int    xpEquipCost     // XP taken from the player on equip
    ) {
        public String nameKey()        { return "passive.invincible." + id; }
        public String descriptionKey() { return "passive.invincible." + id + ".desc"; }
    }

    // ─── Registry ────────────────────────────────────────────────────────────

    public static final Map<String, PassiveDefinition> ALL = new LinkedHashMap<>();

    /** XP cost for unequipping a passive. */
    public static final int XP_UNEQUIP_COST = 25;

    static {
        // Insertion order in ALL follows these lines, so any listing that walks ALL shows passives
        // in this order.
        PassiveDefinition def;
        def = new PassiveDefinition(ENHANCED_DURABILITY, 3, 100); ALL.put(ENHANCED_DURABILITY, def);
        def = new PassiveDefinition(QUICK_RECOVERY,      2,  75); ALL.put(QUICK_RECOVERY, def);
        def = new PassiveDefinition(BATTLE_HARDENED,     4, 150); ALL.put(BATTLE_HARDENED, def);
        def = new PassiveDefinition(SWIFT_MOVEMENT,      2,  75); ALL.put(SWIFT_MOVEMENT, def);
        def = new PassiveDefinition(WATER_BREATHING,     2,  50); ALL.put(WATER_BREATHING, def);
        def = new PassiveDefinition(SUPER_JUMP,          3, 100); ALL.put(SUPER_JUMP, def);
        def = new PassiveDefinition(VILTRUMITE_REGEN,    4, 150); ALL.put(VILTRUMITE_REGEN, def);
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    /**
     * Whether a passive is allowed for the given character type. Humans, Armored Robot
     * and Tech-Jacket get none; {@code VILTRUMITE_REGEN} is Viltrumite and Immortal only.
     */
    public static boolean isAllowedFor(String passiveId, CharacterType type) {
        if (type == null) return false;
        // A blocked character type wins over an equipped passive, so a passive that stays equipped
        // after a character change has no effect.
        if (type == CharacterType.HUMAN || type == CharacterType.ROBOT || type == CharacterType.TECH_JACKET) return false;
        // Ids not listed in ALL still pass for allowed types; this method does not check whether
        // an id exists.
        if (VILTRUMITE_REGEN.equals(passiveId)) {
            return type == CharacterType.VILTRUMITE || type == CharacterType.IMMORTAL;
        }
        return true;
    }

    /**
     * Whether a passive is in effect: it must be both equipped ({@code hasPassive})
     * and allowed for the holder's character type ({@link #isAllowedFor}).
     */
    public static boolean inForce(PlayerPassiveState s, String passiveId, CharacterType type) {
        return s.hasPassive(passiveId) && isAllowedFor(passiveId, type);
    }
}
