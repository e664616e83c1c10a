package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.dimension.OxygenSystem;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitRules;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.SuitTransitions;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A tap of the suit key: the whole Tech Jacket comes out when none of it is worn, and folds away
 * otherwise ({@link SuitRules#afterTapping}). Holding the key opens the part wheel instead.
 */
public class SuitDeployAbility extends Ability {

    private static final int COOLDOWN_TICKS = 10;
    /** Energy per piece brought out, as for a single piece from the wheel. */
    private static final long DEPLOY_PART_COST = 50L;

    public SuitDeployAbility() {
        super(loadData("suit_deploy", new AbilityData(
                "suit_deploy",
                "Suit Deploy",
                "Tap to bring out or fold away the whole suit; hold to pick a single piece.",
                COOLDOWN_TICKS,
                List.of("TECH_JACKET")
        )));
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        SuitState state = SuitAccess.get(player);
        boolean inVacuum = !OxygenSystem.breathableAt(level, player.blockPosition());
        Set<SuitPart> target = SuitRules.afterTapping(state.deployed(), inVacuum);
        // Unchanged means the tap was refused: the helmet is sealed in vacuum.
        if (target.equals(state.deployed())) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.helmet_sealed_in_vacuum"), true);
            return;
        }
        // Only bringing pieces out costs energy; folding away is free.
        if (state.deployed().isEmpty()) {
            // 50 per piece brought out: a tap bringing out four pieces costs 200.
            long cost = DEPLOY_PART_COST * target.size();
            if (state.energy() < cost) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit_deploy.no_energy"), true);
                // Too little charge leaves the suit as it was and sets no cooldown.
                return;
            }
            SuitAccess.spendEnergy(player, cost);
            // Re-read so the settling plan is written over the reduced energy.
            state = SuitAccess.get(player);
        }
        // Pieces move through a settling plan from the worn set to the target; spending energy did
        // not change the worn set, so the plan starts from the set before the tap.
        SuitAccess.set(player, state.withSettling(SuitTransitions.plan(state.deployed(), target)));
        ModNetwork.sendSuitState(player);
        // Folding away sets the cooldown too, not just deploying.
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA.get()));
    }
}
