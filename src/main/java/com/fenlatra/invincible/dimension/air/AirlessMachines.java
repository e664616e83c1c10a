package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.dimension.OxygenSystem;
import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Les machines s'arrêtent dans le vide, hors de tout volume pressurisé.
 */
public final class AirlessMachines {

    private AirlessMachines() {
    }

    /**
     * Vrai si le bloc est dans une dimension sans air et qu'aucune case
     * pressurisée ne le touche ni ne le contient.
     */
    public static boolean starved(Level level, BlockPos pos) {
        // Null input means the machine runs rather than stops.
        if (level == null || pos == null) return false;
        if (!SpaceDimension.isAirless(level)) return false;
        return !hasAirAround(level, pos);
    }

    private static boolean hasAirAround(Level level, BlockPos pos) {
        // The block's own cell counts, then its six face neighbours. Edge and corner neighbours
        // are not checked.
        if (pressurized(level, pos)) return true;
        for (Direction dir : Direction.values()) {
            if (pressurized(level, pos.relative(dir))) return true;
        }
        return false;
    }

    /**
     * Côté client, le miroir reçu du serveur ; côté serveur, le système d'oxygène.
     */
    private static boolean pressurized(Level level, BlockPos pos) {
        // The client has no oxygen system, so it must rely on the mirrored union. A machine may
        // look starved until the first packet arrives.
        if (level.isClientSide()) {
            return AirVolumeMirror.isPressurized(level.dimension(), pos.asLong());
        }
        return OxygenSystem.breathableAt(level, pos);
    }
}
