/*
 * Runs after each server-side player tick for Tech Jackets. Part transitions advance and suit
 * attributes refresh on every tick. Only on ticks where tickCount is a multiple of 20 does energy
 * move: a retracted suit recharges, and any other suit drains. A drain that empties the charge
 * hands the deployed parts to the dry-run rules, which may queue retractions. The suit state is
 * re-read from SuitAccess after each step, because every helper writes its result back there.
 */
package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * The suit's energy: advances part transitions every tick and, once a second,
 * recharges a fully retracted suit or drains a deployed one. A suit that runs
 * dry retracts what {@link SuitRules#afterRunningDry} says must go.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitEnergySystem {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With tickCount taken modulo this value, energy changes on ticks 0, 20, 40 and so on.
     */
    private static final int TICKS_PER_SECOND = 20;

    private SuitEnergySystem() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.isTechJacket(player)) return;

        // This step runs before the once-a-second gate, so parts keep settling on every tick.
        advanceTransitions(player);

        SuitAttributes.refresh(player);

        if (player.tickCount % TICKS_PER_SECOND != 0) return;

        // This snapshot is compared with the state after recharge or drain, and the client is
        // synced only if they differ.
        SuitState before = SuitAccess.get(player);
        if (before.retracted()) recharge(player);
        else drain(player, before);

        // Sync only when something actually changed.
        if (!SuitAccess.get(player).equals(before)) {
            ModNetwork.sendSuitState(player);
        }
    }

    /** Moves settling parts one tick along. */
    private static void advanceTransitions(ServerPlayer player) {
        SuitState before = SuitAccess.get(player);
        if (!before.inTransition()) return;

        SuitState after = before.afterATick();
        SuitAccess.set(player, after);

        // The torso closing over the wearer triggers the field medicine.
        if (after.isUp(SuitPart.TORSO) && !before.isUp(SuitPart.TORSO)) {
            SuitFieldMedicine.closeOnTheWearer(player);
        }

        // Resync when a part finished, started or left settling.
        boolean partsChanged = !after.deployed().equals(before.deployed())
                || !after.settling().keySet().equals(before.settling().keySet())
                || !SuitTransitions.started(after).equals(SuitTransitions.started(before));
        if (partsChanged) {
            ModNetwork.sendSuitState(player);
        }
    }

    private static void drain(ServerPlayer player, SuitState state) {
        boolean flying = player.getData(ModDataComponents.PLAYER_DATA.get()).flying();
        long cost = SuitAccess.drainPerSecondFor(state.deployed().size(), flying);
        // Recharge that still flows while deployed offsets the drain.
        long trickle = SuitAccess.rechargePerSecondFor(
                SuitAccess.rechargeNodes(player), state.deployed(),
                SuitAccess.rechargesWhileDeployed(player), SuitAccess.rechargesEndlessly(player));
        // For example, a cost of 30 with a trickle of 10 spends 20, while a cost of 10 with a
        // trickle of 15 gives net -5, so 5 is added.
        long net = cost - trickle;
        if (net <= 0L) {
            SuitAccess.addEnergy(player, -net);
            return;
        }
        SuitAccess.spendEnergy(player, net);
        // The suit collapses only once the charge is at zero or below after spending.
        if (SuitAccess.get(player).energy() > 0L) return;

        collapse(player, state);
    }

    private static void collapse(ServerPlayer player, SuitState state) {
        boolean inVacuum = SpaceDimension.isAirless(player.level());
        Set<SuitPart> left = SuitRules.afterRunningDry(state.deployed(), inVacuum);

        // Nothing has to retract: nothing to announce.
        if (left.equals(state.deployed())) return;

        Map<SuitPart, Integer> plan = SuitTransitions.plan(state.deployed(), left);
        if (plan.isEmpty()) return;
        SuitAccess.set(player, SuitAccess.get(player).withSettling(plan));
        player.displayClientMessage(Component.translatable(
                left.isEmpty() ? "message.invincible.suit.out_of_charge"
                        : "message.invincible.suit.out_of_charge_sealed"), true);
        LOGGER.debug("Tech Jacket of {} ran dry — {} left standing",
                player.getName().getString(), left.size());
    }

    private static void recharge(ServerPlayer player) {
        // An empty deployed set is passed because this path runs only for a retracted suit.
        long gain = SuitAccess.rechargePerSecondFor(
                SuitAccess.rechargeNodes(player), Set.of(), SuitAccess.rechargesWhileDeployed(player));
        SuitAccess.addEnergy(player, gain);
    }
}
