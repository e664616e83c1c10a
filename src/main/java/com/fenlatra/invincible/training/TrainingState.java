package com.fenlatra.invincible.training;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Attachment payload for the per-player training state.
 *
 * <p>One record per player: practice XP keyed by {@link TrainingStat}
 * name, the wound debt, and the current flight run.
 *
 * @param practiceXp  per-stat practice XP, keyed by stat name
 * @param woundDebt   non-negative wound debt
 * @param airborne    whether a flight run is open
 * @param flightDistance blocks banked on the CURRENT flight run
 * @param lastX       x stamped at the previous tick (initial: the
 *                    liftoff instant)
 * @param lastY       y stamped at the previous tick (initial: the
 *                    liftoff instant)
 * @param lastZ       z stamped at the previous tick (initial: the
 *                    liftoff instant)
 */
public record TrainingState(
        Map<String, Double> practiceXp,
        double woundDebt,
        boolean airborne,
        double flightDistance,
        double lastX,
        double lastY,
        double lastZ) {

    /**
     * Starts grounded at the origin; the last position only matters after withFlightStarted.
     */
    public static final TrainingState EMPTY =
            new TrainingState(Map.of(), 0, false, 0, 0, 0, 0);

    /**
     * Every field is optional with defaults matching EMPTY, so older or partial saved data still
     * decodes.
     */
    public static final Codec<TrainingState> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.unboundedMap(Codec.STRING, Codec.DOUBLE)
                            .optionalFieldOf("practiceXp", Map.of())
                            .forGetter(TrainingState::practiceXp),
                    Codec.DOUBLE.optionalFieldOf("woundDebt", 0.0)
                            .forGetter(TrainingState::woundDebt),
                    Codec.BOOL.optionalFieldOf("airborne", false)
                            .forGetter(TrainingState::airborne),
                    Codec.DOUBLE.optionalFieldOf("flightDistance", 0.0)
                            .forGetter(TrainingState::flightDistance),
                    Codec.DOUBLE.optionalFieldOf("lastX", 0.0)
                            .forGetter(TrainingState::lastX),
                    Codec.DOUBLE.optionalFieldOf("lastY", 0.0)
                            .forGetter(TrainingState::lastY),
                    Codec.DOUBLE.optionalFieldOf("lastZ", 0.0)
                            .forGetter(TrainingState::lastZ))
                    .apply(instance, TrainingState::new));

    public double practiceXp(TrainingStat stat) {
        // Keys are the enum constant names, not the camelCase field names.
        return practiceXp.getOrDefault(stat.name(), 0.0);
    }

    public TrainingState withPracticeXp(TrainingStat stat, double amount) {
        var updated = new HashMap<>(practiceXp);
        // Practice XP is clamped at 0, so spending more than is banked leaves 0 rather than debt.
        updated.put(stat.name(), Math.max(0, practiceXp(stat) + amount));
        // Stored as an immutable copy so shared instances cannot be altered.
        return new TrainingState(Map.copyOf(updated), woundDebt,
                airborne, flightDistance, lastX, lastY, lastZ);
    }

    /** Spends {@code threshold} practice XP; the rest stays banked. */
    public TrainingState withPracticeSpent(TrainingStat stat, int threshold) {
        return withPracticeXp(stat, -threshold);
    }

    /** Clears the practice XP of {@code stat}. */
    public TrainingState withPracticeCleared(TrainingStat stat) {
        var updated = new HashMap<>(practiceXp);
        updated.remove(stat.name());
        return new TrainingState(Map.copyOf(updated), woundDebt,
                airborne, flightDistance, lastX, lastY, lastZ);
    }

    public TrainingState withWoundDebt(double damage) {
        // Debt is clamped at 0, so overpaying never builds credit.
        return new TrainingState(practiceXp, Math.max(0, woundDebt + damage),
                airborne, flightDistance, lastX, lastY, lastZ);
    }

    public TrainingState withDebtRepaid(double amount) {
        return withWoundDebt(-amount);
    }

    /** Opens a flight run at the liftoff position. */
    public TrainingState withFlightStarted(double x, double y, double z) {
        // Resets the banked distance, so every run starts from zero at liftoff.
        return new TrainingState(practiceXp, woundDebt, true, 0, x, y, z);
    }

    /** Adds the blocks flown in one tick. */
    public TrainingState withFlightAdvanced(double blocks) {
        return new TrainingState(practiceXp, woundDebt,
                airborne, flightDistance + Math.max(0, blocks), lastX, lastY, lastZ);
    }

    /** Stamps the current position. */
    public TrainingState withPositionStamped(double x, double y, double z) {
        return new TrainingState(practiceXp, woundDebt,
                airborne, flightDistance, x, y, z);
    }

    /** The run closes at the landing instant, banked or not — the
     *  caller reads {@link #flightDistance()} first. */
    public TrainingState withFlightEnded() {
        // Keeps the last stamp; the next run overwrites it on liftoff.
        return new TrainingState(practiceXp, woundDebt, false, 0, lastX, lastY, lastZ);
    }
}
