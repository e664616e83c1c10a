package com.fenlatra.invincible.dimension.air;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Balaie, par un parcours en largeur selon les six faces, le volume d'air fermé
 * autour d'une position.
 */
public final class SealedVolumeScanner {

    private static final Direction[] DIRECTIONS = Direction.values();

    private SealedVolumeScanner() {
    }

    /**
     * Balaie le volume à partir de {@code origin}.
     *
     * <p>Échoue en {@code UNSEALED} si l'origine est un mur ou si le volume dépasse
     * {@code maxVolume}, en {@code UNREADABLE} si une case atteinte n'est pas
     * lisible.
     */
    public static ScanResult scan(long origin, BlockSealing sealing, int maxVolume) {
        // A limit below 1 cannot even hold the origin, so it fails at once.
        if (maxVolume < 1) return ScanResult.failure(ScanResult.Status.UNSEALED);
        // Readability is checked before sealing, so an unloaded origin gives UNREADABLE, not
        // UNSEALED.
        if (!sealing.isReadable(origin)) return ScanResult.failure(ScanResult.Status.UNREADABLE);
        if (sealing.seals(origin)) return ScanResult.failure(ScanResult.Status.UNSEALED);

        LongOpenHashSet visited = new LongOpenHashSet();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        // The origin is counted as part of the volume.
        visited.add(origin);
        queue.enqueue(origin);

        while (!queue.isEmpty()) {
            long current = queue.dequeueLong();
            int x = BlockPos.getX(current);
            int y = BlockPos.getY(current);
            int z = BlockPos.getZ(current);
            for (Direction dir : DIRECTIONS) {
                // Coordinates are repacked from parts, so the scan runs in the same packed space
                // as BlockPos.asLong.
                long next = BlockPos.asLong(x + dir.getStepX(), y + dir.getStepY(), z + dir.getStepZ());
                if (visited.contains(next)) continue;
                // Une case illisible rend tout le résultat indécidable.
                if (!sealing.isReadable(next)) return ScanResult.failure(ScanResult.Status.UNREADABLE);
                // Un mur n'est jamais visité : il délimite le volume sans en faire partie.
                if (sealing.seals(next)) continue;
                // Checked before adding, so the volume never exceeds maxVolume. With maxVolume 1,
                // any open neighbour of the origin fails.
                if (visited.size() >= maxVolume) return ScanResult.failure(ScanResult.Status.UNSEALED);
                visited.add(next);
                queue.enqueue(next);
            }
        }

        // The queue ran dry with no leak, so every cell reached is enclosed by walls.
        return ScanResult.sealed(visited);
    }
}
