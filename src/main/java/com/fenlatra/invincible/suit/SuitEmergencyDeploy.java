package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The Emergency Deploy node: when a non-lethal hit would leave a Tech Jacket
 * at or below a third of their max health, every suit part is deployed at
 * once, for a fixed energy cost.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitEmergencyDeploy {

    /** Skill node that unlocks the reflex. */
    public static final String NODE = "tj_emergency_deploy";
    /** Energy the emergency deploy costs. */
    private static final long COST = 500L;
    /** Health (plus absorption) after the hit, as a fraction of max health, at or below which the reflex fires. */
    private static final float DANGER_FRACTION = 1.0F / 3.0F;

    private SuitEmergencyDeploy() {}

    /**
     * LOWEST priority means the amount is read after other listeners have changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.isTechJacket(player)) return;
        SkillNodeState nodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        if (!nodes.hasNode(NODE)) return;

        // Absorption counts as health. Example: 20 max, 8 health, 0 absorption, a 2 hit leaves 6,
        // at or below 6.67, so the reflex fires.
        float after = player.getHealth() + player.getAbsorptionAmount() - event.getAmount();
        // A hit that would kill is left alone; deploying then would not save the player.
        if (after <= 0.0F) return; // a killing blow is left alone
        if (after > player.getMaxHealth() * DANGER_FRACTION) return; // not in danger yet

        SuitState state = SuitAccess.get(player);
        Set<SuitPart> everything = EnumSet.allOf(SuitPart.class);
        Map<SuitPart, Integer> plan = SuitTransitions.emergencyPlan(state.deployed(), everything);
        // The plan is checked before energy, so a fully deployed suit never shows the no-charge
        // message.
        if (plan.isEmpty()) return; // nothing left to deploy
        if (state.energy() < COST) {
            player.displayClientMessage(Component.translatable("message.invincible.suit.emergency_no_charge"), true);
            return;
        }

        SuitAccess.spendEnergy(player, COST);
        // The state is read again after spending, so the settling plan is added to the reduced
        // energy and doesn't overwrite it.
        SuitAccess.set(player, SuitAccess.get(player).withSettling(plan));
        ModNetwork.sendSuitState(player);
        player.displayClientMessage(Component.translatable("message.invincible.suit.emergency") , true);
    }
}
