/*
 * Turns a Monster Girl's aging stage into movement speed and attack damage penalties and restores
 * stats when the stage is raised. applyAgingMalus reads the stage from the player's
 * MonsterGirlState, grants age advancements and rebuilds both modifiers. rejuvenate stores the
 * raised stage, sends the new state to the client, and then calls applyAgingMalus so the stats
 * match it.
 */
package com.fenlatra.invincible.character;

import com.fenlatra.invincible.advancement.ModAdvancements;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Manages Monster Girl aging and the ensuing stat reductions/rejuvenation.
 */
public class AgingSystem {

    /**
     * Fixed ids let each call remove the old modifier before adding a new one, so penalties
     * replace each other instead of stacking.
     */
    private static final ResourceLocation AGING_SPEED_ID = ResourceLocation
            .fromNamespaceAndPath("invincible", "monster_girl_aging_speed");
    private static final ResourceLocation AGING_DAMAGE_ID = ResourceLocation
            .fromNamespaceAndPath("invincible", "monster_girl_aging_damage");

    /**
     * Apply aging-based attribute malus.
     * For each stage we lose, we lose 5% speed and 2% damage.
     */
    public static void applyAgingMalus(ServerPlayer player) {
        MonsterGirlState state = player.getData(ModDataComponents.MONSTER_GIRL_STATE);
        int stage = state.agingStage();
        // Counts stages below 5; stage 2 gives 3, while stage 5 or higher gives zero or less, so
        // only removal happens and no penalty is added.
        int lostYouth = 5 - stage;

        // Grant advancements based on aging state
        if (lostYouth > 0) {
            ModAdvancements.grant(player, "age/another_year");
        }
        if (stage <= 0) {
            ModAdvancements.grant(player, "age/no_youth_left");
        }

        // Speed malus: 5% per lost youth stage
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(AGING_SPEED_ID);
            if (lostYouth > 0) {
                // With lostYouth 3 this is -0.15, and ADD_MULTIPLIED_BASE takes 15% off base
                // speed; damage below gets -0.06.
                double malus = -0.05 * lostYouth;
                speed.addPermanentModifier(new AttributeModifier(AGING_SPEED_ID,
                        malus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }

        // Damage malus: 2% per lost youth stage
        AttributeInstance damage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            damage.removeModifier(AGING_DAMAGE_ID);
            if (lostYouth > 0) {
                double malus = -0.02 * lostYouth;
                damage.addPermanentModifier(new AttributeModifier(AGING_DAMAGE_ID,
                        malus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    /**
     * Rejuvenate the player by raising their aging stage.
     */
    public static void rejuvenate(ServerPlayer player, int stages) {
        MonsterGirlState state = player.getData(ModDataComponents.MONSTER_GIRL_STATE);
        MonsterGirlState newState = state.withAgingStage(state.agingStage() + stages);
        // Must be stored first, because applyAgingMalus reads the stage from player data rather
        // than taking it as an argument.
        player.setData(ModDataComponents.MONSTER_GIRL_STATE, newState);
        ModNetwork.sendMonsterGirlState(player);
        applyAgingMalus(player);
    }
}
