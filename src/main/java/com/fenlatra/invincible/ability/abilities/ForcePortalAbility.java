package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.event.FlaxanWaveManager;
import com.fenlatra.invincible.event.InvasionBroadcast;
import com.fenlatra.invincible.event.InvincibleWorldData;
import com.fenlatra.invincible.event.events.InvasionStartEvent;
import com.fenlatra.invincible.registry.ModBlocks;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Opens a Flaxan portal at the location the player is looking at (or at the surface
 * at the player's position if no block is targeted) and starts an invasion.
 *
 * <ul>
 *   <li>Balance: 12 000-tick cooldown (10 min). Only triggerable in the Overworld
 *       outside an active invasion.</li>
 * </ul>
 */
public class ForcePortalAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** 10-minute cooldown in ticks (600 s × 20 TPS). */
    private static final int COOLDOWN_TICKS = 12000;

    public ForcePortalAbility() {
        super(loadData("force_portal", new AbilityData(
            "force_portal",
            "Force Portal",
            "Open a Flaxan portal at the targeted location, triggering an invasion.",
            COOLDOWN_TICKS,
            List.of()
        )));
    }

    /** Portals can only be forced in the Overworld and only when no invasion is active. */
    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        // The dimension is read from the player, not from the level passed to execute.
        if (!player.level().dimension().equals(Level.OVERWORLD)) return false;
        return !FlaxanWaveManager.isActive();
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.FORCE_PORTAL;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // Any exception is logged and swallowed. Because applyCooldown is the last step, a failure
        // part way through skips the cooldown, but the portal block or invasion already started
        // stays in place.
        try {
            // --- find target block via ray-cast (64 blocks max) ---
            Vec3 eye       = player.getEyePosition();
            Vec3 look      = player.getLookAngle();
            Vec3 end       = eye.add(look.scale(64.0));
            BlockHitResult hit = level.clip(new ClipContext(
                eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
            ));

            BlockPos portalPos;
            // A BLOCK hit puts the portal in the block adjacent to the struck face, so a wall side
            // or ceiling hit places it in front of or below the hit block.
            if (hit.getType() == HitResult.Type.BLOCK) {
                // place portal one block out from the struck face
                portalPos = hit.getBlockPos().relative(hit.getDirection());
            } else {
                // fallback: terrain surface at the player's position
                int px = (int) player.getX();
                int pz = (int) player.getZ();
                // The WORLD_SURFACE height is the first free Y above the highest non-air block, so
                // the portal sits on top of it.
                int py = level.getHeight(Heightmap.Types.WORLD_SURFACE, px, pz);
                portalPos = new BlockPos(px, py, pz);
            }

            // --- place the FlaxanPortalBlock ---
            level.setBlockAndUpdate(portalPos, ModBlocks.FLAXAN_PORTAL.get().defaultBlockState());

            // --- record it in saved data ---
            InvincibleWorldData data = InvincibleWorldData.get(level);
            // The portal is recorded before the event fires and the invasion starts, so listeners
            // and the wave manager can already find it.
            data.addOpenPortal(portalPos);

            // --- notify the event bus ---
            NeoForge.EVENT_BUS.post(new InvasionStartEvent(portalPos, 1, level));

            // --- start the invasion wave immediately ---
            FlaxanWaveManager.startInvasion(level, portalPos);

            // --- broadcast to all players ---
            Component msg = Component.translatable(
                "message.invincible.invasion.portal_opened",
                player.getName().getString()
            );
            // The message goes to every player on the server, not only those nearby.
            InvasionBroadcast.announce(level.getServer(), msg);

            // --- apply cooldown ---
            applyCooldown(player, player.getData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_DATA.get()));

            LOGGER.info("ForcePortal used by {} at {}", player.getName().getString(), portalPos);

        } catch (Exception e) {
            LOGGER.error("Error executing ForcePortalAbility", e);
        }
    }
}
