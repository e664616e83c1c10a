package com.fenlatra.invincible.character;

/**
 * Whether a character survives vacuum — decided by character type and whether their machine holds.
 *
 * <p>Space-immune types always survive; Robot and Tech Jacket survive only while their machine
 * holds; everyone else does not.
 */
public final class VacuumSurvival {

    private VacuumSurvival() {}

    /** Returns whether a character of {@code type} survives vacuum; a null type never does. */
    public static boolean survives(CharacterType type, boolean machineHolds) {
        // A null type never survives, even if its machine holds.
        if (type == null) return false;
        if (type.isSpaceImmune()) return true;
        // Machine-dependent survival covers only Robot and Tech Jacket; all other non-immune types
        // die.
        return machineHolds && (type == CharacterType.ROBOT || type == CharacterType.TECH_JACKET);
    }
}
