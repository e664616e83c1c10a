/*
 * Casts a ray from the player's eyes up to 15 blocks along the look vector and sets off an
 * explosion where it first meets a block, or at the ray's end if it meets none. The explosion's
 * power scales with the player's puissance, and the cooldown starts afterwards.
 */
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class DroneStrikeAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final double RANGE = 15.0;
    private static final float BASE_POWER = 2.0f;
    private static final int COOLDOWN_TICKS = 100;

    public DroneStrikeAbility() {
        super(loadData("drone_strike", new AbilityData(
            "drone_strike",
            "Drone Strike",
            "Precision drone strike at target location",
            COOLDOWN_TICKS,
            List.of("ROBOT")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.DRONE_COMMAND;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(RANGE));

        // COLLIDER with Fluid.NONE means the ray passes through water and lava and stops only on
        // blocks that have collision shapes.
        BlockHitResult hit = level.clip(new ClipContext(
            eyePos, endPos,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        ));

        Vec3 strikePos = hit.getType() != HitResult.Type.MISS ? hit.getLocation() : endPos;
        // Example: puissance 10 gives 2.0 + 10 × 0.2 = 4.0.
        float power = BASE_POWER + data.puissance() * 0.2f;

        // No source entity and no fire; ExplosionInteraction.MOB makes block breaking follow the
        // mobGriefing game rule.
        level.explode(null, strikePos.x, strikePos.y, strikePos.z, power, false, Level.ExplosionInteraction.MOB);

        applyCooldown(player, data);
        LOGGER.debug("DroneStrikeAbility executed by {} — power: {}", player.getName().getString(), power);
    }
}
