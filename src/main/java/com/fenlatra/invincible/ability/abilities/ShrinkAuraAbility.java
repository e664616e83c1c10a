package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * Monster Girl shrink field: slows and weakens every living entity around the player.
 */
public class ShrinkAuraAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Added to each side of the caster's bounding box, so the area is a box and not a sphere;
     * targets in its corners can be well over 6 blocks away.
     */
    private static final double RADIUS = 6.0;
    private static final int EFFECT_TICKS = 100;
    private static final int COOLDOWN_TICKS = 100;

    public ShrinkAuraAbility() {
        super(loadData("shrink_aura", new AbilityData(
                "shrink_aura",
                "Shrink Aura",
                "Slow and weaken all nearby enemies",
                COOLDOWN_TICKS,
                List.of("MONSTER_GIRL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SHRINK_AURA;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        AABB auraBox = player.getBoundingBox().inflate(RADIUS);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, auraBox,
                e -> e != player);

        for (LivingEntity entity : targets) {
            // Amplifier 2 is level III; the false and true flags make the effect non-ambient with
            // visible particles.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, EFFECT_TICKS,
                    2, false, true));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EFFECT_TICKS, 0,
                    false, true));
        }

        // The cooldown runs even when no entity was in range.
        applyCooldown(player, data);
        LOGGER.debug("ShrinkAuraAbility executed by {} — affected {} entities",
                player.getName().getString(), targets.size());
    }
}
