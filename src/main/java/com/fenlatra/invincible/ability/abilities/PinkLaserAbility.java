/*
 * Fires a pink laser projectile along the player's exact aim, plays the firing sound at the player
 * and starts the cooldown; no use check is overridden here and no resource is spent.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.entity.projectile.PinkLaserEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

public class PinkLaserAbility extends Ability {

    private static final int COOLDOWN_TICKS = 20;
    private static final float PROJECTILE_SPEED = 4.0f;

    public PinkLaserAbility() {
        super(loadData("pink_laser", new AbilityData(
                "pink_laser",
                "Pink Laser",
                "Fire a pink energy laser",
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
        PinkLaserEntity laser = new PinkLaserEntity(level, player);
        // Pitch and yaw come from the player's view, with zero roll offset and zero inaccuracy, so
        // the shot flies straight along the crosshair at 4 blocks per tick.
        laser.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, PROJECTILE_SPEED, 0.0f);
        level.addFreshEntity(laser);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.LASER_FIRE.get(),
                SoundSource.PLAYERS, 1.0f, 0.9f);

        // The cooldown starts only after the projectile has been added to the world.
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA.get()));
    }
}
