/*
 * Fires one Tech Jacket energy projectile along the player's look. When the arms are down or the
 * charge is short, it refuses with an action-bar message. Otherwise it spends a fixed charge,
 * syncs the suit to the client, spawns and launches the blast, plays a sound and starts the
 * cooldown. A refusal returns before any spending or cooldown, so it costs nothing and the key can
 * be tried again at once.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.entity.projectile.EnergyBlastEntity;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * Tech Jacket: one energy blast fired from the suit's arm, paid from the suit's charge. The arms
 * must be up, and the player is told when they are not.
 */
public class SuitBlastAbility extends Ability {

    /**
     * The damage and speed feed the spawned projectile, the cost comes from the suit's charge, and
     * the cooldown counts ticks, so 20 is one second.
     */
    private static final float DAMAGE = 10.0f;
    private static final float PROJECTILE_SPEED = 3.0f;
    private static final long BLAST_COST = 40L;
    private static final int COOLDOWN_TICKS = 20;

    public SuitBlastAbility() {
        super(loadData("suit_blast", new AbilityData(
                "suit_blast",
                "Suit Blast",
                "Fire an energy blast from the suit's arm.",
                COOLDOWN_TICKS,
                List.of("TECH_JACKET")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.CAST;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // The state is read once, and both checks below use this snapshot before any charge moves.
        SuitState suit = SuitAccess.get(player);
        // Checked here rather than as a required part, so the refusal can be explained.
        if (!suit.isUp(SuitPart.ARMS)) {
            player.displayClientMessage(Component.translatable("message.invincible.suit_blast.no_arms"), true);
            return;
        }
        // Exactly 40 charge is enough: it is not below the cost, and it leaves 0.
        if (suit.energy() < BLAST_COST) {
            player.displayClientMessage(Component.translatable("message.invincible.suit_deploy.no_energy"), true);
            return;
        }
        SuitAccess.spendEnergy(player, BLAST_COST);
        // Sent right after spending so the client's charge display matches the server's.
        ModNetwork.sendSuitState(player);

        EnergyBlastEntity blast = new EnergyBlastEntity(level, player);
        blast.setDamageOverride(DAMAGE);
        // Pitch and yaw come from the player's view, with speed 3.0 and a small 0.2 spread, so
        // shots scatter slightly.
        blast.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, PROJECTILE_SPEED, 0.2f);
        level.addFreshEntity(blast);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.LASER_FIRE.get(),
                SoundSource.PLAYERS, 1.0f, 0.9f);
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA.get()));
    }
}
