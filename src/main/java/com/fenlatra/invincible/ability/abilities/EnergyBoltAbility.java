/*
 * Spawns an EnergyBlastEntity from the player along their current rotation, with its damage set
 * from the player's ability multiplier. It then plays a firing sound at the player and starts the
 * cooldown.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.entity.projectile.EnergyBlastEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

public class EnergyBoltAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float BASE_DAMAGE = 10.0f;
    private static final float PROJECTILE_SPEED = 3.5f;
    private static final int COOLDOWN_TICKS = 20;

    public EnergyBoltAbility() {
        super(loadData("energy_bolt", new AbilityData(
            "energy_bolt",
            "Energy Bolt",
            "Fire a concentrated energy orb",
            COOLDOWN_TICKS,
            List.of("ATOM_EVE")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.CAST;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Example: a multiplier of 1.5 gives 10 × 1.5 = 15 damage, which setDamageOverride hands
        // to the projectile before it is launched.
        float damage = BASE_DAMAGE * data.abilityDamageMultiplier();

        EnergyBlastEntity projectile = new EnergyBlastEntity(level, player);
        projectile.setDamageOverride(damage);

        // Pitch and yaw come from the player, with no extra roll offset; 3.5 is the launch speed
        // and 0.5 the random spread added to the direction.
        projectile.shootFromRotation(player,
            player.getXRot(), player.getYRot(), 0.0f,
            PROJECTILE_SPEED, 0.5f);

        level.addFreshEntity(projectile);
        level.playSound(null,
                player.getX(), player.getY(), player.getZ(),
                ModSounds.LASER_FIRE.get(),
                SoundSource.PLAYERS, 1.0f, 1.3f);

        // The cooldown starts as soon as the projectile is spawned, whether or not it later hits
        // anything.
        applyCooldown(player, data);
        LOGGER.debug("EnergyBoltAbility: spawned projectile (damage {}) for {}",
                damage, player.getName().getString());
    }
}
