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
 * An aura of poison that weakens everything close to the player.
 *
 * <p><b>Toxic Touch:</b> Poisons all living entities within {@link #RADIUS}
 * blocks for 6 seconds and deals a direct hit of {@value #DIRECT_DAMAGE}.</p>
 *
 * <p>Ability ID: {@code toxic_touch}</p>
 * <p>Available to: MONSTER_GIRL</p>
 * <p>Cooldown: 2 s (40 ticks)</p>
 */
public class ToxicTouchAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Aura radius in blocks. */
    private static final double RADIUS = 4.0;

    /** Instant damage dealt to each poisoned target. */
    private static final float DIRECT_DAMAGE = 5.0F;

    /** Duration of each poison effect in ticks (6 s). */
    private static final int EFFECT_TICKS = 120;

    /** Cooldown for this ability in game ticks (2 s). */
    private static final int COOLDOWN_TICKS = 40;

    @SuppressWarnings("this-escape")
    public ToxicTouchAbility() {
        // The built-in AbilityData is passed to loadData under the same id, so the name, cooldown
        // and character list shown here may be replaced by loaded values.
        super(loadData("toxic_touch", new AbilityData(
                "toxic_touch",
                "Toxic Touch",
                "Poison nearby enemies and deal direct damage",
                COOLDOWN_TICKS,
                List.of("MONSTER_GIRL"))));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.TOXIC_TOUCH;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Scaled per use by the player's ability damage multiplier; for example a multiplier of
        // 1.5 gives 5.0 × 1.5 = 7.5 damage to each target.
        float damage = DIRECT_DAMAGE * data.abilityDamageMultiplier();
        // The box grows by RADIUS on every side of the player's own box, so the reach is a cube
        // measured from the hitbox edge rather than a sphere around the feet.
        AABB auraBox = player.getBoundingBox().inflate(RADIUS);
        // Excludes the caster so the aura never hits or poisons the player using it; every other
        // living entity in the box counts, tamed or friendly ones included.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, auraBox,
                e -> e != player);

        for (LivingEntity entity : targets) {
            entity.hurt(level.damageSources().playerAttack(player), damage);
            // Amplifier 1 is Poison II. The effect is applied after the hit, so the hit itself is
            // plain player-attack damage.
            entity.addEffect(new MobEffectInstance(MobEffects.POISON, EFFECT_TICKS, 1, false, true));
        }

        // The cooldown applies even when no targets were found.
        applyCooldown(player, data);
        LOGGER.debug("ToxicTouchAbility executed by {} — hit {} entities", player.getName().getString(), targets.size());
    }
}
