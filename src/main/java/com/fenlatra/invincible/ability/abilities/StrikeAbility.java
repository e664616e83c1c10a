package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A quick, hard blow to whatever the player is looking at within reach, knocking it back along
 * the look. The Viltrumite and Immortal's basic melee ability.
 */
public class StrikeAbility extends Ability {

    private static final float BASE_DAMAGE = 8.0f;
    private static final double RANGE = 4.0;
    /** Roughly a 70° cone around the look. */
    private static final double MIN_DOT = 0.35;
    private static final double KNOCKBACK = 0.8;
    private static final int COOLDOWN_TICKS = 30;

    public StrikeAbility() {
        // The AbilityData is the fallback given to loadData under "strike". A 30-tick cooldown is
        // 1.5 seconds at 20 ticks per second.
        super(loadData("strike", new AbilityData(
                "strike",
                "Strike",
                "A fast, heavy blow that knocks the target back.",
                COOLDOWN_TICKS,
                List.of("VILTRUMITE", "IMMORTAL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.STRIKE;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        LivingEntity target = MeleeReach.target(player, level, RANGE, MIN_DOT);
        // A miss costs nothing, so the strike can be thrown again at once.
        if (target == null) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // One damage per puissance point: puissance 8 gives 16.
        float damage = BASE_DAMAGE + data.puissance();
        target.hurt(level.damageSources().playerAttack(player), damage);

        // Adds 0.8 blocks per tick along the look plus 0.2 upward, on top of the target's current
        // motion.
        Vec3 push = player.getLookAngle().scale(KNOCKBACK).add(0.0, 0.2, 0.0);
        target.setDeltaMovement(target.getDeltaMovement().add(push));
        // Marks the velocity change for sync, which a player target needs to move.
        target.hurtMarked = true;

        level.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.SUPER_PUNCH.get(),
                SoundSource.PLAYERS, 1.0f, 1.1f);
        // Reached only on a hit, so the cooldown never follows a miss.
        applyCooldown(player, data);
    }
}
