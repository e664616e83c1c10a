/*
 * Hits the living target returned by MeleeReach.target in front of the player, stuns it and gives
 * it a small forward shove. It then sends a shockwave ring effect to nearby clients and plays a
 * punch sound. When no target is found, the method returns before it reads player data, so a miss
 * costs no cooldown.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * A straight punch to the midsection that damages the target and leaves it STUNNED
 * for 3 seconds. Short reach.
 */
public class GutPunchAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float BASE_DAMAGE = 12.0f;
    private static final double RANGE = 3.5;
    private static final double MIN_DOT = 0.5;
    private static final int STUN_TICKS = 60;           // 3 seconds
    private static final int COOLDOWN_TICKS = 100;

    public GutPunchAbility() {
        super(loadData("gut_punch", new AbilityData(
            "gut_punch",
            "Gut Punch",
            "A brutal blow to the stomach that leaves the target stunned.",
            COOLDOWN_TICKS,
            List.of("VILTRUMITE")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.GUT_PUNCH;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        LivingEntity target = MeleeReach.target(player, level, RANGE, MIN_DOT);
        if (target == null) {
            LOGGER.debug("Gut punch: nothing within reach of {}", player.getName().getString());
            return;
        }

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Example: puissance 4 gives 12 + 4 × 1.5 = 18 damage.
        float damage = BASE_DAMAGE + data.puissance() * 1.5f;
        target.hurt(level.damageSources().playerAttack(player), damage);
        // The stun is added whether or not hurt reported a landed hit; it lasts 60 ticks at
        // amplifier 0.
        target.addEffect(new MobEffectInstance(ModEffects.STUNNED, STUN_TICKS, 0, false, true));

        // A small knockback in the look direction.
        Vec3 nudge = player.getLookAngle().scale(0.35).add(0.0, 0.1, 0.0);
        // Example: looking flat along +X adds (0.35, 0.1, 0) to the target's current motion, so
        // the shove builds on any velocity the target already had.
        target.setDeltaMovement(target.getDeltaMovement().add(nudge));
        // Flags the entity so the server sends its changed velocity to clients; without it the
        // shove set here would not show on the client.
        target.hurtMarked = true;

        Vec3 pos = target.position();
        // The ring's first point is the target's mid-height and its second point is the target's
        // feet.
        ModNetwork.sendToNearbyClients(
                new CharacterEffectPacket(CharacterEffectPacket.EffectType.SHOCKWAVE_RING,
                        pos.x, pos.y + target.getBbHeight() * 0.5, pos.z, pos.x, pos.y, pos.z,
                        player.getUUID()),
                player);
        level.playSound(null, pos.x, pos.y, pos.z, ModSounds.SUPER_PUNCH.get(),
                SoundSource.PLAYERS, 1.2f, 0.7f);

        // The cooldown starts only once a target was found, whatever the damage outcome.
        applyCooldown(player, data);
        LOGGER.debug("Gut punch by {} on {} — stunned {} ticks",
                player.getName().getString(), target.getName().getString(), STUN_TICKS);
    }
}
