package com.fenlatra.invincible.flight;

import com.fenlatra.invincible.ability.PassiveRegistry;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerPassiveState;
import com.fenlatra.invincible.character.identity.RecognitionSystem;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.network.FlightStatePacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.fenlatra.invincible.robot.ViltrumiteAntenna;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.training.TrainingFlight;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * flight core: applies creative-style flight when a player has
 * flying=true; the flying flag itself is toggled client-side and
 * sent over the network (see FlightInputPacket).
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class FlightSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Minimum speed for a flight collision to deal contact damage. */
    private static final double CHARGE_MIN_SPEED = 0.55;
    /** Contact damage per unit of speed. */
    private static final float CHARGE_DAMAGE = 14.0F;
    /** Contact damage ceiling. */
    private static final float CHARGE_MAX = 24.0F;

    /**
     * Downward distance from the player's feet to solid ground (up to 1.5
     * blocks), or Double.MAX_VALUE if nothing is hit. Used to let a
     * sneaking flyer land just above a surface.
     */
    private static double groundDistance(ServerPlayer player) {
        // The ray starts at the feet (bounding box bottom), so the returned value is the clearance
        // under the player, not from the eye or the body's centre.
        Vec3 start = new Vec3(player.getX(), player.getBoundingBox().minY, player.getZ());
        // Reach is 1.5 blocks; anything lower is reported as Double.MAX_VALUE, which never passes
        // the sneak-landing clearance check.
        Vec3 end = start.add(0, -1.5, 0);
        BlockHitResult hit = player.level().clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) return Double.MAX_VALUE;
        // Example: feet at y=64.2 over a block top at y=64.0 gives 0.2, within the 0.25 sneak
        // clearance.
        return start.y - hit.getLocation().y;
    }

    /**
     * Grounds a flying player: clears the flying flag, restores gravity and
     * the mod-managed abilities, syncs the client and ends flight training.
     */
    private static PlayerDataComponent stopFlying(ServerPlayer player, PlayerDataComponent data) {
        // The grounded copy is stored before anything else, so every later check this tick and the
        // next sees flying=false.
        PlayerDataComponent grounded = data.withFlying(false);
        player.setData(ModDataComponents.PLAYER_DATA.get(), grounded);

        // Abilities are only touched when the mod owns them; otherwise creative or spectator
        // flight would be stripped on landing.
        if (FlightAbilities.managedByMod(player)) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        // Gravity is restored unconditionally, because it is set by this system on every flying
        // tick regardless of who manages abilities.
        player.setNoGravity(false);

        // Stamina is floored at zero for the client display, since the drain step can push it
        // slightly negative.
        ModNetwork.sendFlightState(new FlightStatePacket(false,
                Math.max(0f, grounded.stamina())), player);
        TrainingFlight.landed(player);
        return grounded;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        try {
        // Only the server applies flight; client ticks are ignored so the two sides do not both
        // write the data component.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        // Space: uncharged-for free movement.
        if (InvincibleConfig.SPACE_FREE_MOVEMENT.get() && SpaceDimension.isSpace(player.level())) {
            // In space, mayfly is granted but flying data, stamina and gravity are left untouched,
            // and the return skips every grounding check below.
            if (!player.getAbilities().mayfly) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
            return;
        }

        // Runs every tick while grounded, so the ability reset also catches players who lost
        // flight some other way.
        if (!data.flying()) {
            TrainingFlight.landed(player);
            if (FlightAbilities.managedByMod(player) && player.getAbilities().mayfly) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }

            // Regen stamina; the quick recovery passive speeds it up 1.5x.
            if (data.stamina() < data.maxStamina()) {
                float quickRecovery = PassiveRegistry.inForce(
                        player.getData(ModDataComponents.PASSIVE_STATE.get()),
                        "quick_recovery",
                        data.characterType()) ? 1.5f : 1f;
                // The config rate is per second; dividing by 20 converts it to per tick. Example:
                // rate 10, multiplier 1, quick recovery gives 10/20*1*1.5 = 0.75 per tick.
                float regen = (float) InvincibleConfig.FLIGHT_STAMINA_REGEN_RATE.get().doubleValue() / 20.0f
                        * data.staminaRegenMultiplier()
                        * quickRecovery;
                // Stamina is not clamped to the maximum here, so one tick can overshoot maxStamina
                // by up to one regen step.
                PlayerDataComponent updated = data.withStamina(data.stamina() + regen);
                player.setData(ModDataComponents.PLAYER_DATA.get(), updated);

                // Sync stamina back to client periodically, and on the tick it refills
                if (player.tickCount % 10 == 0 || updated.stamina() >= updated.maxStamina()) {
                    ModNetwork.sendFlightState(new FlightStatePacket(false, updated.stamina()), player);
                }
            }
            return;
        }

        // Robot flies on its armour: without flight-capable armour worn it falls.
        if (data.characterType() == CharacterType.ROBOT && !hasArmorActive(player)) {
            stopFlying(player, data);
            LOGGER.debug("Player {} lost their flight-capable armour mid-air — falling",
                    player.getName().getString());
            return;
        }

        // Tech jacket: retracting the suit's legs grounds it, same shape as
        // the Robot armour check above.
        if (data.characterType() == CharacterType.TECH_JACKET && !hasSuitLegs(player)) {
            stopFlying(player, data);
            LOGGER.debug("Player {} retracted the suit's legs mid-air — falling",
                    player.getName().getString());
            return;
        }

        // A jamming Viltrumite antenna grounds the player (see ViltrumiteAntenna).
        if (ViltrumiteAntenna.isJammed(player)) {
            stopFlying(player, data);
            player.displayClientMessage(Component.translatable(
                    "message.invincible.viltrumite_antenna.grounded"), true);
            return;
        }

        // Auto-land when the player actually touches the ground. Sneak only
        // helps land when already close to a surface.
        if (LandingRules.shouldLand(player.onGround(), player.isShiftKeyDown(),
                groundDistance(player))) {
            // Landing sends its own impact effect here, separate from the per-character landing
            // effect used when the client turns flight off.
            stopFlying(player, data);

            // World effect on landing
            Vec3 pos = player.position();
            ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                    CharacterEffectPacket.EffectType.LANDING_IMPACT,
                    pos.x, pos.y, pos.z, pos.x, pos.y, pos.z, player.getUUID()
            ), player);

            LOGGER.debug("Player {} landed — flight disabled", player.getName().getString());
            return;
        }

        FlightProfile profile = FlightProfileRegistry.get(data.characterType());

        // Example: drain rate 4 per second with a multiplier of 1.5 costs 4/20*1.5 = 0.3 per tick.
        float drain = costsStamina(data.characterType())
                ? (float) InvincibleConfig.FLIGHT_STAMINA_DRAIN_RATE.get().doubleValue() / 20.0f * profile.staminaDrainMultiplier()
                : 0f;
        PlayerDataComponent afterDrain = data.withStamina(data.stamina() - drain);

        // The drain > 0 guard keeps stamina-free characters flying even when their stamina is at
        // or below zero.
        if (drain > 0f && afterDrain.stamina() <= 0f) {
            // stopFlying clears the flying flag itself — never write `data` back
            // here, it still has flying=true.
            stopFlying(player, afterDrain);
            LOGGER.debug("Player {} ran out of stamina — flight disabled", player.getName().getString());
            return;
        }
        player.setData(ModDataComponents.PLAYER_DATA.get(), afterDrain);
        TrainingFlight.flying(player, drain);
        RecognitionSystem.seenFlying(player);

        if (FlightAbilities.managedByMod(player)) {
            player.getAbilities().mayfly = true;
            // Set every tick without onUpdateAbilities, reasserting the state in case something
            // else cleared it.
            player.getAbilities().flying = true;
        }
        player.setNoGravity(true);
        // Reset each tick so a flight that ends mid-air counts fall height only from the moment
        // flight stopped.
        player.fallDistance = 0f;

        applyFlightContactDamage(player);

        // Space speed boost
        if (SpaceDimension.isSpace(player.level()) && profile.spaceSpeedBoost()) {
            double multiplier = InvincibleConfig.SPACE_FLIGHT_MULTIPLIER.get();
            Vec3 vel = player.getDeltaMovement();
            // Near-zero velocity is skipped because normalize() on a zero vector cannot give a
            // direction.
            if (vel.lengthSqr() > 0.0001) {
                // Boosted speed, clamped to the boosted sprint-fly speed
                player.setDeltaMovement(vel.multiply(multiplier, multiplier, multiplier).normalize().scale(
                        Math.min(vel.length() * multiplier, InvincibleConfig.SPRINT_FLY_SPEED.get() * multiplier)
                ));
            }
        }

        // Sync flight state to client periodically
        if (player.tickCount % 5 == 0) {
            ModNetwork.sendFlightState(new FlightStatePacket(true, afterDrain.stamina()), player);
        }

        // Check for space dimension entry
        if (player.tickCount % 10 == 0) {
            // Passes the pre-drain data; only canFly is read from it, which the drain does not
            // change.
            checkSpaceTransition(player, data);
        }

        // Flight trail: each character emits their own trail (see
        // FlightProfileRegistry), sent sparsely.
        if (player.tickCount % 3 == 0) {
            Vec3 pos = player.position();
            ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                    profile.trailEffect(), pos.x, pos.y, pos.z, pos.x, pos.y, pos.z, player.getUUID()
            ), player);
        }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so one bad tick does not propagate out of the
            // tick event.
            LOGGER.error("FlightSystem tick failed", e);
        }
    }

    private static void checkSpaceTransition(ServerPlayer player, PlayerDataComponent data) {
        if (!data.canFly()) return;
        if (!InvincibleConfig.SPACE_DIMENSION_ENABLED.get()) return;

        Level level = player.level();
        int entryY = InvincibleConfig.SPACE_ENTRY_Y.get();
        // On a planet other than Earth, flying high enough leaves that planet
        // for space instead of taking the Earth route.
        Planet here = Planet.ofDimension(level);
        // A null planet (unknown dimension) takes the Earth route below.
        boolean onAnotherWorld = here != null && here != Planet.EARTH;

        // Already in space: nothing to enter.
        if (SpaceDimension.isSpace(level)) {
            return;
        }

        if (onAnotherWorld) {
            if (player.getY() >= entryY) {
                SpaceDimension.enterSpaceFromPlanet(player);
            }
        } else if (!SpaceDimension.isFlaxan(level)) {
            if (player.getY() >= entryY) {
                SpaceDimension.enterSpace(player);
            }
        }
    }

    /**
     * Cancels fall damage for flight-capable players, except a Robot without
     * flight-capable armour worn.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (!data.canFly()) return;

        // An unarmoured Robot takes normal fall damage even though its type can fly.
        if (data.characterType() == CharacterType.ROBOT && !hasArmorActive(player)) return;

        event.setCanceled(true);
    }

    /**
     * Flying charges into whatever it touches: living entities in the path
     * swept by this tick's velocity take speed-scaled damage and are knocked
     * back, and each hit that lands slows the player.
     */
    private static void applyFlightContactDamage(ServerPlayer player) {
        Vec3 vel = player.getDeltaMovement();
        double speed = vel.length();
        // Example: at speed 1.0 the damage is min(1.0*14, 24) = 14; the 24 cap is reached from
        // about 1.71.
        if (speed < CHARGE_MIN_SPEED) return;

        // The box covers the whole path this tick plus 0.3 margin, so fast flyers still hit
        // targets they would pass through between ticks.
        AABB box = player.getBoundingBox().expandTowards(vel.x, vel.y, vel.z).inflate(0.3);
        float damage = (float) Math.min(speed * CHARGE_DAMAGE, CHARGE_MAX);
        Vec3 dir = vel.normalize();

        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, box,
                t -> t != player && t.isAlive())) {
            // Refused hits, such as from invulnerability frames, neither knock back nor slow the
            // player.
            if (!e.hurt(player.damageSources().playerAttack(player), damage)) continue;
            e.push(dir.x * 1.2, 0.3, dir.z * 1.2);
            // Applied once per hit, so striking two targets in one tick leaves 0.36 of the speed.
            player.setDeltaMovement(player.getDeltaMovement().scale(0.6));
        }
    }

    /** Robot and the Tech jacket fly without draining stamina; everyone else pays for flight. */
    private static boolean costsStamina(CharacterType type) {
        return type != CharacterType.ROBOT && type != CharacterType.TECH_JACKET;
    }

    /** Retracted legs are the Tech jacket's flight-denying state. */
    private static boolean hasSuitLegs(ServerPlayer player) {
        return SuitAccess.get(player).isUp(SuitPart.LEGS);
    }

    /**
     * Whether this Robot is wearing flight-capable armour, see
     * {@link ArmorFleet#worn()}.
     */
    private static boolean hasArmorActive(ServerPlayer player) {
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        return fleet.worn()
                .map(ArmorRecord::typeId)
                .map(ArmorTypeManager::get)
                .map(ArmorType::canFly)
                .orElse(false);
    }

    /** Called from server when a client sends a FlightInputPacket. */
    public static void handleClientInput(ServerPlayer player, FlightInputPacket packet) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        FlightProfile profile = FlightProfileRegistry.get(data.characterType());

        // Only transitions act; a repeated packet matching the current state does nothing.
        if (packet.flying() && !data.flying()) {
            if (!profile.canFly()) {
                LOGGER.debug("Player {} tried to fly but character type doesn't allow it", player.getName().getString());
                return;
            }
            if (data.characterType() == CharacterType.ROBOT && !hasArmorActive(player)) {
                LOGGER.debug("Player {} tried to fly as Robot but has no flight-capable armour worn", player.getName().getString());
                ModNetwork.sendFlightState(new FlightStatePacket(false, data.stamina()), player);
                return;
            }
            // Retracted legs can't fly, same shape as above.
            if (data.characterType() == CharacterType.TECH_JACKET && !hasSuitLegs(player)) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit.no_legs_no_flight"), true);
                ModNetwork.sendFlightState(new FlightStatePacket(false, data.stamina()), player);
                return;
            }
            if (ViltrumiteAntenna.isJammed(player)) {
                player.displayClientMessage(Component.translatable(
                        "message.invincible.viltrumite_antenna.grounded"), true);
                ModNetwork.sendFlightState(new FlightStatePacket(false, data.stamina()), player);
                return;
            }
            // Stamina-free types may take off at zero stamina; everyone else needs some left.
            if (costsStamina(data.characterType()) && data.stamina() <= 0f) {
                LOGGER.debug("Player {} tried to fly but stamina is 0", player.getName().getString());
                ModNetwork.sendFlightState(new FlightStatePacket(false, data.stamina()), player);
                return;
            }

            PlayerDataComponent updated = data.withFlying(true);
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);

            if (FlightAbilities.managedByMod(player)) {
                player.getAbilities().mayfly = true;
                player.getAbilities().flying = true;
                player.onUpdateAbilities();
            }
            player.setNoGravity(true);

            // Send flight state to client
            ModNetwork.sendFlightState(new FlightStatePacket(true, updated.stamina()), player);

            LOGGER.debug("Player {} started flying", player.getName().getString());

            // Takeoff effect, per character (see FlightProfileRegistry)
            Vec3 pos = player.position();
            ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                    profile.takeoffEffect(), pos.x, pos.y, pos.z, pos.x, pos.y, pos.z, player.getUUID()
            ), player);
        } else if (!packet.flying() && data.flying()) {
            // The profile for the landing effect is read before stopFlying, which only changes the
            // flying flag.
            stopFlying(player, data);
            LOGGER.debug("Player {} stopped flying", player.getName().getString());

            // Landing effect, per character (see FlightProfileRegistry)
            Vec3 pos = player.position();
            ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                    profile.landingEffect(), pos.x, pos.y, pos.z, pos.x, pos.y, pos.z, player.getUUID()
            ), player);
        }
    }
}
