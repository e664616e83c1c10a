/*
 * Picks a target in front of the player with MeleeReach.target and hurts it with the damage source
 * from ViltrumiteDamage.handBlade. FORCE training is awarded only when that hit lands. A miss
 * returns early with no sound and no cooldown; once a target exists, the sweep sound and cooldown
 * follow whether or not the hit landed.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.combat.ViltrumiteDamage;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.training.TrainingRules;
import com.fenlatra.invincible.training.TrainingStat;
import com.fenlatra.invincible.training.TrainingSystem;
import com.fenlatra.invincible.training.TrainingTargetClassifier;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * A knife-hand strike on the target within reach along the look vector.
 * <p>
 * Damage is dealt through {@link ViltrumiteDamage#handBlade}; a landed hit awards
 * FORCE training.
 */
public class HandBladeAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float BASE_DAMAGE = 18.0f;
    private static final double RANGE = 3.5;
    private static final double MIN_DOT = 0.5;
    private static final int COOLDOWN_TICKS = 80;

    public HandBladeAbility() {
        super(loadData("hand_blade", new AbilityData(
                "hand_blade",
                "Hand Blade",
                "A knife-hand strike that cuts like a blade — it beheads what it kills, Immortals included.",
                COOLDOWN_TICKS,
                List.of("VILTRUMITE")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.HAND_BLADE;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        LivingEntity target = MeleeReach.target(player, level, RANGE, MIN_DOT);
        if (target == null) {
            LOGGER.debug("Hand blade: nothing within reach of {}", player.getName().getString());
            return;
        }

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Example: puissance 5 gives 18 + 5 × 2.0 = 28 damage.
        float damage = BASE_DAMAGE + data.puissance() * 2.0f;

        // hurt returns false when this call deals no damage, for example while the target is
        // invulnerable or still inside its hurt-cooldown window; training is then skipped.
        boolean landed = target.hurt(ViltrumiteDamage.handBlade(level, player), damage);
        if (landed) {
            // TrainingRules.damageXp derives the experience from the damage and the target's max
            // health, and the classifier's result for the target is passed along with it.
            TrainingSystem.awardFromExchange(player, TrainingStat.FORCE,
                    TrainingRules.damageXp(damage, target.getMaxHealth()),
                    TrainingTargetClassifier.classify(target), target);
        }

        Vec3 pos = target.position();
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.0f, 0.8f);
        // Runs even when the hit did not land, so a blocked strike still costs the full 80 ticks.
        applyCooldown(player, data);
        LOGGER.debug("Hand blade by {} on {}", player.getName().getString(), target.getName().getString());
    }
}
