package com.fenlatra.invincible.dimension.air;

/**
 * Source des jugements d'étanchéité — le seul point d'entrée du scanner vers le
 * monde, abstrait pour que {@link SealedVolumeScanner} reste pur et testable.
 *
 * <p>L'implémentation contre le monde est {@link LevelSealing}.
 */
public interface BlockSealing {

    /** Vrai si le bloc à cette position doit être traité comme un mur. */
    boolean seals(long packedPos);

    /**
     * Vrai si cette position peut être jugée, par exemple parce qu'elle est
     * chargée.
     *
     * <p>Optimiste par défaut.
     */
    default boolean isReadable(long packedPos) {
        // By default every position can be read, so an implementation that does not override this
        // never yields UNREADABLE.
        return true;
    }
}
