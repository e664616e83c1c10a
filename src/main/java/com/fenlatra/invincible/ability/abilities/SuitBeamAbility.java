package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tech Jacket: a beam held from the arm. The client sends one payload per tick while the key is
 * held, and each one runs {@link #sustain}, which spends a little charge and burns what the beam
 * touches.
 */
public class SuitBeamAbility extends Ability {

    private static final String ID = "suit_beam";
    private static final double RANGE = 16.0;
    /** A narrow cone: the beam only meets what lies almost on the line of sight. */
    private static final double MIN_DOT = 0.97;
    private static final float DAMAGE = 4.0f;
    private static final long COST_PER_TICK = 5L;

    public SuitBeamAbility() {
        super(loadData(ID, new AbilityData(
                ID,
                "Suit Beam",
                "Hold to pour a beam of energy from the suit's arm.",
                0,
                List.of("TECH_JACKET")
        )));
    }

    /** A lone activation is one tick of the beam. */
    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        sustain(player);
    }

    /**
     * One tick of the held beam. Reached for every beam payload without {@link #canUse}, so it
     * checks the config, the character, the arms and the charge itself.
     */
    public static void sustain(ServerPlayer player) {
        // These two refusals are silent; only missing arms and low charge are reported to the
        // player.
        if (InvincibleConfig.isAbilityDisabled(ID) || !SuitAccess.isTechJacket(player)) return;
        SuitState suit = SuitAccess.get(player);
        if (!suit.isUp(SuitPart.ARMS)) {
            player.displayClientMessage(Component.translatable("message.invincible.suit_blast.no_arms"), true);
            return;
        }
        if (suit.energy() < COST_PER_TICK) {
            player.displayClientMessage(Component.translatable("message.invincible.suit_deploy.no_energy"), true);
            return;
        }
        // Charge is spent before any target is sought, so a tick that hits nothing still costs 5.
        // Holding for one second at 20 ticks costs 100.
        SuitAccess.spendEnergy(player, COST_PER_TICK);
        // The client's copy of the charge is refreshed every tick of the beam.
        ModNetwork.sendSuitState(player);

        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(RANGE));
        BlockHitResult wall = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // A wall shortens the beam, so the target search at the next step does not reach past it.
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();

        // A dot of 0.97 admits targets within about 14 degrees of the look.
        LivingEntity target = MeleeReach.target(player, level, eye.distanceTo(end), MIN_DOT);
        if (target != null) {
            target.hurt(level.damageSources().playerAttack(player), DAMAGE);
            // The drawn beam ends at the target's centre instead of at the wall or full range.
            end = target.getBoundingBox().getCenter();
        }
        // Sent every tick, hit or not, so nearby clients always draw the beam to its current end.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(CharacterEffectPacket.EffectType.LASER_BEAM,
                eye.x, eye.y, eye.z, end.x, end.y, end.z, player.getUUID()), player);
    }
}
