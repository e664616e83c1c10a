package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.MachineSealing;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.character.VacuumSurvival;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.dimension.air.AirVolumeIndex;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.OxygenSyncPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Manages the Space oxygen mechanic and the space gravity rules.
 *
 * <h2>Atmosphere model</h2>
 * In airless dimensions a player breathes when standing in a pressurised
 * volume ({@code AirVolumeIndex}), when worn air gear can supply air, or when
 * the player's character type survives the vacuum ({@link VacuumSurvival}).
 * Otherwise oxygen drains and, once empty, the player takes vacuum damage.
 *
 * <h2>Space gravity</h2>
 * In Space the player floats freely unless:
 * <ul>
 *   <li>They are holding SHIFT in mid-air — they sink at a fixed speed.</li>
 *   <li>They are flying (creative / spectator).</li>
 * </ul>
 * Outside Space gravity is restored immediately.
 *
 * <h2>Moon gravity</h2>
 * A {@code GRAVITY} attribute modifier (id {@code invincible:moon_gravity},
 * {@code ADD_MULTIPLIED_TOTAL -0.75}) makes effective gravity 25 % of stock,
 * giving natural longer, floatier jumps without touching velocity.
 * The modifier is added/removed each tick depending on the player's dimension.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class OxygenSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    // ── Shared helper ─────────────────────────────────────────────────────

    /** True when {@code pos} has air — always outside airless dimensions, otherwise only when pressurised. */
    public static boolean breathableAt(Level level, BlockPos pos) {
        // Outside airless dimensions every position counts as breathable.
        if (!SpaceDimension.isAirless(level)) return true;
        return AirVolumeIndex.get(level).isPressurized(pos.asLong());
    }

    // ── Server tick hook ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        try {
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                // Gravity runs before the airless check so it is updated in every dimension,
                // including leaving the Moon.
                manageGravity(player);

                // ── Oxygen only matters in airless dimensions ────────────
                if (!SpaceDimension.isAirless(player.level())) continue;

                // ── Breathing room: pressurised volume supplies air ──────
                if (AirVolumeIndex.get(player.level()).isPressurized(player.blockPosition().asLong())) {
                    // recharge worn air gear while in breathable air
                    AirGear.rechargeWorn(player, 1);
                    PlayerOxygenState inside = player.getData(ModDataComponents.OXYGEN_STATE.get());
                    // Oxygen is only restored and synced while below max, avoiding a packet every
                    // tick at full.
                    if (inside.oxygenTicks() < inside.maxOxygenTicks()) {
                        PlayerOxygenState restored = inside.restore();
                        player.setData(ModDataComponents.OXYGEN_STATE.get(), restored);
                        ModNetwork.sendOxygen(
                                new OxygenSyncPacket(restored.oxygenTicks(), restored.maxOxygenTicks()),
                                player);
                    }
                    continue;
                }

                // ── Vacuum immunity ──────────────────────────────────────
                PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
                CharacterType type = data.characterType();
                // Character type plus surrounding machine sealing decides immunity; stored oxygen
                // is left as is.
                if (VacuumSurvival.survives(type, MachineSealing.around(player))) {
                    continue; // vacuum immune — no drain, no damage, oxygen untouched
                }

                PlayerOxygenState oxygen = player.getData(ModDataComponents.OXYGEN_STATE.get());

                // ── Worn air gear covers the vacuum ──────────────────────
                if (AirGear.breathe(player, 1)) {
                    if (oxygen.oxygenTicks() < oxygen.maxOxygenTicks()) {
                        PlayerOxygenState restored = oxygen.restore();
                        player.setData(ModDataComponents.OXYGEN_STATE.get(), restored);
                        ModNetwork.sendOxygen(
                                new OxygenSyncPacket(restored.oxygenTicks(), restored.maxOxygenTicks()),
                                player);
                    }
                    continue; // supply held — no drain, no damage
                }

                // Drains 1 tick of oxygen per server tick; damage each tick once empty.
                PlayerOxygenState drained = oxygen.drain(1);
                player.setData(ModDataComponents.OXYGEN_STATE.get(), drained);

                if (drained.isEmpty()) {
                    float damage = InvincibleConfig.SPACE_VACUUM_DAMAGE.get().floatValue();
                    player.hurt(SpaceDamage.vacuum(player.level()), damage);
                    LOGGER.debug("Player {} taking vacuum damage in Space", player.getName().getString());
                }

                // Sync oxygen to client every 10 ticks
                if (player.tickCount % 10 == 0) {
                    ModNetwork.sendOxygen(
                            new OxygenSyncPacket(drained.oxygenTicks(), drained.maxOxygenTicks()),
                            player);
                }
            }
        } catch (Exception e) {
            // One catch covers the whole loop, so an error with one player skips the remaining
            // players that tick.
            LOGGER.error("OxygenSystem tick failed", e);
        }
    }

    // ── Gravity ───────────────────────────────────────────────────────────

    private static final ResourceLocation MOON_GRAVITY =
            ResourceLocation.fromNamespaceAndPath("invincible", "moon_gravity");
    /** −75 % gravity modifier → effective gravity 25 % of stock. */
    private static final double MOON_GRAVITY_FACTOR = -0.75;

    private static void manageGravity(ServerPlayer player) {
        manageMoonGravity(player);

        if (SpaceDimension.isSpace(player.level())) {
            // Always no-gravity in Space (free float in all directions)
            player.setNoGravity(true);

            // Flying players keep their own vertical control; only non-flyers are damped.
            boolean shouldFloat = !player.getAbilities().flying;
            if (shouldFloat) {
                Vec3 vel = player.getDeltaMovement();
                double newY;
                if (player.isShiftKeyDown() && !player.onGround()) {
                    // Sneaking in mid-air: sink at a fixed speed.
                    newY = -0.08;
                } else {
                    // Otherwise damp vertical motion so the player drifts to a halt.
                    newY = vel.y * 0.8;
                }
                player.setDeltaMovement(vel.x, newY, vel.z);
            }
        } else {
            // Restore default gravity whenever the player leaves Space
            if (player.isNoGravity()) player.setNoGravity(false);
        }
    }

    /**
     * Applies or removes the Moon gravity attribute modifier.
     * {@code ADD_MULTIPLIED_TOTAL −0.75} reduces the final gravity
     * acceleration to 25 % of stock, giving longer, floatier jumps
     * and slower fall speeds.
     */
    private static void manageMoonGravity(ServerPlayer player) {
        AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        if (gravity == null) return;

        boolean onMoon  = player.level().dimension().equals(SpaceDimension.MOON);
        // Checking for an existing modifier first keeps the add from running twice with the same
        // id.
        boolean applied = gravity.getModifier(MOON_GRAVITY) != null;

        if (onMoon && !applied) {
            // Permanent modifiers persist with the player, so leaving the Moon must remove it
            // explicitly.
            gravity.addPermanentModifier(new AttributeModifier(
                    MOON_GRAVITY, MOON_GRAVITY_FACTOR,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            LOGGER.debug("Moon gravity applied to {}", player.getName().getString());
        } else if (!onMoon && applied) {
            gravity.removeModifier(MOON_GRAVITY);
            LOGGER.debug("Moon gravity removed from {}", player.getName().getString());
        }
    }

    // ── Dimension change ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Leaving Space → full oxygen + gravity reset
        if (event.getFrom().equals(SpaceDimension.SPACE)) {
            // Zeroing vertical speed stops a float velocity from Space carrying into the new
            // dimension.
            player.setNoGravity(false);
            Vec3 vel = player.getDeltaMovement();
            player.setDeltaMovement(vel.x, 0.0, vel.z);

            // Oxygen is refilled only when leaving Space itself, not other airless dimensions.
            PlayerOxygenState full = PlayerOxygenState.FULL;
            player.setData(ModDataComponents.OXYGEN_STATE.get(), full);
            ModNetwork.sendOxygen(
                    new OxygenSyncPacket(full.oxygenTicks(), full.maxOxygenTicks()),
                    player);
            LOGGER.debug("Player {} left Space — gravity and oxygen restored", player.getName().getString());
        }

        // Entering Space → kill current vertical velocity once so the player doesn't
        // carry a fall speed into the free-float zone
        if (event.getTo().equals(SpaceDimension.SPACE)) {
            player.setNoGravity(true);
            Vec3 vel = player.getDeltaMovement();
            player.setDeltaMovement(vel.x, 0.0, vel.z);

            // Ensure Space portals exist
            if (player.level() instanceof ServerLevel spaceLevel) {
                // Runs after arrival so the Space level is loaded when its portals are created.
                SpaceWorldSavedData.get(spaceLevel).initializePortalsIfNeeded(spaceLevel);
            }
        }
    }
}
