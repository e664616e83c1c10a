package com.fenlatra.invincible.robot;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The robot's armory. Immutable: every change returns a new fleet, to be written back as the
 * {@link com.fenlatra.invincible.registry.ModDataComponents#ARMOR_FLEET} attachment. Replacing a
 * record with a WORN one demotes any other WORN record to DEPLOYED.
 */
public record ArmorFleet(List<ArmorRecord> all) {

    public static final ArmorFleet EMPTY = new ArmorFleet(List.of());

    public static final Codec<ArmorFleet> CODEC = ArmorRecord.CODEC.listOf().xmap(ArmorFleet::new, ArmorFleet::all);

    public ArmorFleet with(ArmorRecord record) {
        // The list is copied first because the stored list cannot be changed.
        List<ArmorRecord> next = new ArrayList<>(all);
        next.add(record);
        return new ArmorFleet(List.copyOf(next));
    }

    /**
     * Replace the record sharing this one's id, at the same position in the list. If the
     * replacement is WORN, any other WORN record becomes DEPLOYED. A replacement for an id not in
     * the fleet is ignored.
     */
    public ArmorFleet replace(ArmorRecord updated) {
        // An id that is not in the fleet gives back this same instance, with no new list made.
        if (byId(updated.id()).isEmpty()) return this;
        List<ArmorRecord> next = new ArrayList<>(all.size());
        for (ArmorRecord r : all) {
            if (r.id().equals(updated.id())) {
                next.add(updated);
            } else if (updated.state() == ArmorState.WORN && r.state() == ArmorState.WORN) {
                next.add(r.withState(ArmorState.DEPLOYED));
            } else {
                next.add(r);
            }
        }
        return new ArmorFleet(List.copyOf(next));
    }

    /** Drop the record with this id. */
    public ArmorFleet remove(UUID id) {
        // Any record with this id is removed. An id that is not in the fleet gives back a fleet
        // with the same contents.
        List<ArmorRecord> kept = all.stream().filter(r -> !r.id().equals(id)).toList();
        return new ArmorFleet(kept);
    }

    /** Number of DEPLOYED armors. */
    public int deployedCount() {
        return (int) all.stream().filter(r -> r.state() == ArmorState.DEPLOYED).count();
    }

    /** Is another armor deployable under this cap? */
    public boolean hasRoomToDeploy(int cap) {
        // With a cap of 0 or less, deploying is never possible.
        return deployedCount() < cap;
    }

    /** The worn suit, if any. */
    public Optional<ArmorRecord> worn() {
        // findFirst returns the first WORN record in list order. replace keeps at most one WORN
        // record.
        return all.stream().filter(r -> r.state() == ArmorState.WORN).findFirst();
    }

    public Optional<ArmorRecord> byId(UUID id) {
        return all.stream().filter(r -> r.id().equals(id)).findFirst();
    }

    /**
     * The deployed armor parked closest to {@code pos} in {@code dimension}. A linear scan over
     * the fleet.
     */
    public Optional<ArmorRecord> nearestDeployed(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                                                 BlockPos pos) {
        return all.stream()
                .filter(r -> r.state() == ArmorState.DEPLOYED)
                .filter(r -> r.parkedAt() != null && r.parkedAt().dimension().equals(dimension))
                .min(Comparator.comparingDouble(r -> r.parkedAt().pos().distSqr(pos)));
    }
}
