package com.fenlatra.invincible.dimension.air;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

/**
 * Issue d'un balayage de volume scellé. Valeur immuable, indépendante de Minecraft.
 *
 * @param status    scellé, non scellé, ou illisible
 * @param positions clés packées des cellules d'air (vide si {@code status} est un échec)
 */
public record ScanResult(Status status, LongSet positions) {

    public enum Status {
        /** Volume fermé, entièrement exploré. */
        SEALED,
        /** Le volume fuit, dépasse la taille permise, ou l'origine est un mur. */
        UNSEALED,
        /** Le scan a atteint une case illisible : ni vrai ni faux. */
        UNREADABLE
    }

    /** Résultat scellé, porteur de ses positions. */
    public static ScanResult sealed(LongSet positions) {
        // The set is stored as given, not copied.
        return new ScanResult(Status.SEALED, positions);
    }

    /** Résultat sans succès, sans aucune position. */
    public static ScanResult failure(Status status) {
        // Failures carry an empty set, so size() is 0 for both UNSEALED and UNREADABLE.
        return new ScanResult(status, LongSets.emptySet());
    }

    public boolean isSealed() {
        return status == Status.SEALED;
    }

    public int size() {
        return positions.size();
    }

    /** Copie modifiable des positions. */
    public LongSet copyPositions() {
        // A new set each call, so callers can change it without touching the result.
        return new LongOpenHashSet(positions);
    }
}
