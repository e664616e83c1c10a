package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A full-strength punch: the target in reach takes heavy damage and is hurled away. With nobody
 * in reach, the punch smashes the block looked at, when the config lets super strength break
 * blocks and lists that block.
 */
public class SuperStrengthAbility extends Ability {

    private static final float BASE_DAMAGE = 14.0f;
    private static final double RANGE = 4.0;
    /**
     * A dot of 0.5 admits targets within 60 degrees of the look.
     */
    private static final double MIN_DOT = 0.5;
    private static final double KNOCKBACK = 2.0;
    private static final int COOLDOWN_TICKS = 60;

    public SuperStrengthAbility() {
        super(loadData("super_strength", new AbilityData(
                "super_strength",
                "Super Strength",
                "A punch with everything behind it; smashes weak blocks when it meets no one.",
                COOLDOWN_TICKS,
                List.of("VILTRUMITE", "IMMORTAL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SUPER_PUNCH;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // A living target in reach is always hit first; a block is only considered when no target
        // is found.
        LivingEntity target = MeleeReach.target(player, level, RANGE, MIN_DOT);
        if (target != null) {
            // Two damage per puissance point: puissance 8 gives 30.
            target.hurt(level.damageSources().playerAttack(player), BASE_DAMAGE + data.puissance() * 2.0f);
            // 2 blocks per tick along the look plus 0.4 upward, on top of the target's motion.
            Vec3 push = player.getLookAngle().scale(KNOCKBACK).add(0.0, 0.4, 0.0);
            target.setDeltaMovement(target.getDeltaMovement().add(push));
            // Marks the velocity change for sync, as in the strike.
            target.hurtMarked = true;
            Vec3 pos = target.position();
            // The first point is the target's middle height, the second its feet.
            ModNetwork.sendToNearbyClients(new CharacterEffectPacket(CharacterEffectPacket.EffectType.SHOCKWAVE_RING,
                    pos.x, pos.y + target.getBbHeight() * 0.5, pos.z, pos.x, pos.y, pos.z, player.getUUID()), player);
        } else if (!smashBlock(player, level)) {
            // Neither a target nor a breakable block: a whiff, free to retry.
            return;
        }
        // A hit and a smashed block both make the sound and set the cooldown.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.SUPER_PUNCH.get(),
                SoundSource.PLAYERS, 1.4f, 0.8f);
        applyCooldown(player, data);
    }

    /** Breaks the block in reach if the config allows it; true when one broke. */
    private static boolean smashBlock(ServerPlayer player, ServerLevel level) {
        // With the option off, a punch that meets no one never breaks anything.
        if (!InvincibleConfig.SUPER_STRENGTH_BREAK_BLOCKS.get()) return false;
        Vec3 eye = player.getEyePosition();
        // Same 4-block reach as the punch; fluids are ignored, so the ray passes through water.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss means no solid block within 4 blocks of the eye.
        if (hit.getType() == HitResult.Type.MISS) return false;
        BlockPos pos = hit.getBlockPos();
        // Compared as the full registry id, as the config lists them ("minecraft:dirt").
        String blockId = level.getBlockState(pos).getBlock().builtInRegistryHolder().key().location().toString();
        // Only exact ids in the list break; an unlisted block counts as a whiff.
        if (!InvincibleConfig.SUPER_STRENGTH_BREAKABLE_BLOCKS.get().contains(blockId)) return false;
        // Smashed blocks drop as if mined, and count as collateral like any other broken block.
        if (!level.destroyBlock(pos, true, player)) return false;
        // Each smashed block counts as one unit of collateral.
        ReputationSystem.collateral(player, pos, 1);
        return true;
    }
}
