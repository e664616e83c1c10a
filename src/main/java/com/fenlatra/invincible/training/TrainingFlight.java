package com.fenlatra.invincible.training;

import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Flight training: every tick in the air banks the distance flown on
 * the {@link TrainingState} attachment. On landing the run converts
 * to exactly ONE lump of flying-speed XP by
 * {@link TrainingRules#flightXp(double)}.
 */
public final class TrainingFlight {

    private TrainingFlight() {}

    /** Minimum displacement per tick that counts as travelling. */
    private static final double HOVER_SPEED = 0.15;

    /** Endurance XP per stamina point spent while travelling. */
    public static final double XP_PER_STAMINA = 0.2;

    /**
     * One server tick in the air: banks the distance flown since the
     * last stamp when it is a PLAUSIBLE displacement (under ten
     * blocks, so a teleport is not flight) above hover speed, then
     * stamps the position. Stamina spent while travelling trains
     * endurance.
     */
    public static void flying(ServerPlayer player, double staminaSpent) {
        TrainingState state = player.getData(ModDataComponents.TRAINING_STATE.get());
        Vec3 pos = player.position();
        // The first airborne tick only opens the run and stamps the liftoff; no distance is banked
        // until the next tick.
        if (!state.airborne()) {
            player.setData(ModDataComponents.TRAINING_STATE.get(),
                    state.withFlightStarted(pos.x, pos.y, pos.z));
            return;
        }
        double moved = pos.distanceTo(new Vec3(
                state.lastX(), state.lastY(), state.lastZ()));
        // A jump of 10 blocks or more is not banked, but the position is still stamped below so
        // the next tick measures from the new spot.
        boolean plausible = moved < 10.0;
        boolean travelling = plausible && moved > HOVER_SPEED;
        TrainingState advanced = travelling
                ? state.withFlightAdvanced(moved) : state;
        // Stamped on every tick, even hovering ones, so slow drift never adds up into one large
        // step.
        advanced = advanced.withPositionStamped(pos.x, pos.y, pos.z);
        player.setData(ModDataComponents.TRAINING_STATE.get(), advanced);
        // Only travel paid for with stamina trains endurance.
        if (travelling && staminaSpent > 0) {
            TrainingSystem.awardFromSession(player, TrainingStat.ENDURANCE,
                    staminaSpent * XP_PER_STAMINA);
        }
    }

    /**
     * The moment of touchdown: converts the banked run into one lump
     * and closes the session. Nothing earned → nothing awarded.
     */
    public static void landed(ServerPlayer player) {
        TrainingState state = player.getData(ModDataComponents.TRAINING_STATE.get());
        // A landing without an open run does nothing, so repeated landing calls cannot pay twice.
        if (!state.airborne()) return;
        // Distance is read before the run closes, because withFlightEnded resets it to zero.
        double earned = TrainingRules.flightXp(state.flightDistance());
        player.setData(ModDataComponents.TRAINING_STATE.get(), state.withFlightEnded());
        if (earned <= 0) return;
        TrainingSystem.awardFromSession(player, TrainingStat.FLYING_SPEED, earned);
    }
}
