package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.combat.ViltrumiteBiology;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Viltrumite antenna: while a player has it switched on, Viltrumites within range lose their
 * movement and flying speed and have their attack damage scaled by the configured multiplier.
 * Mobs are only affected when the config allows it.
 *
 * <p>The antenna stays on only while the player is a robot whose armor grants it; otherwise it
 * cuts out.
 *
 * <p>The weakness is transient attribute modifiers, so it needs no save file: the server owns it,
 * and re-derives it every second for anything that walks into or out of range.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ViltrumiteAntenna {

    /**
     * One shared id for every modifier lets each attribute carry at most one jam and lets
     * clearWeakness remove them all by name.
     */
    private static final ResourceLocation JAMMED =
            ResourceLocation.fromNamespaceAndPath("invincible", "viltrumite_jammed");

    /** Who is broadcasting. Server-side only: the weakness it causes is server-authoritative. */
    private static final Set<UUID> EMITTERS = new HashSet<>();

    /** Everything currently carrying the weakness, so it can be lifted the moment range is lost. */
    private static final Map<UUID, LivingEntity> JAMMED_NOW = new HashMap<>();

    private ViltrumiteAntenna() {
    }

    // ── Switch ────────────────────────────────────────────────────────────────

    public static boolean isEmitting(ServerPlayer player) {
        return EMITTERS.contains(player.getUUID());
    }

    /** Flip the antenna and report whether it is now on. */
    public static boolean toggle(ServerPlayer player) {
        // remove reports whether the player was present, so a single call both tests and switches
        // off.
        if (EMITTERS.remove(player.getUUID())) {
            return false;
        }
        EMITTERS.add(player.getUUID());
        return true;
    }

    /** Stand the antenna down. */
    public static void stop(ServerPlayer player) {
        EMITTERS.remove(player.getUUID());
    }

    // ── Range ─────────────────────────────────────────────────────────────────

    /**
     * Whether a Viltrumite is currently inside any emitter's range on the server.
     */
    public static boolean isJammed(LivingEntity entity) {
        if (EMITTERS.isEmpty()) return false;
        // Non-Viltrumites are never jammed, whatever their distance.
        if (!ViltrumiteBiology.of(entity)) return false;

        if (!(entity.level() instanceof ServerLevel level)) return false;
        // Mobs are only affected when the config allows it.
        if (!(entity instanceof ServerPlayer) && !InvincibleConfig.ANTENNA_AFFECTS_MOBS.get()) {
            return false;
        }
        double radius = InvincibleConfig.ANTENNA_RADIUS.get();
        double radiusSqr = radius * radius;

        for (UUID id : EMITTERS) {
            ServerPlayer emitter = level.getServer().getPlayerList().getPlayer(id);
            // An emitter never jams itself, and only emitters in the same level count.
            if (emitter != null && emitter != entity && emitter.level() == level
                    && emitter.distanceToSqr(entity) <= radiusSqr) {
                return true;
            }
        }
        return false;
    }

    // ── Upkeep ────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs once every 20 ticks, that is once a second.
        if (event.getServer().getTickCount() % 20 != 0) return;

        // Drop emitters who are offline or no longer armed.
        EMITTERS.removeIf(id -> {
            ServerPlayer emitter = event.getServer().getPlayerList().getPlayer(id);
            return emitter == null || !stillArmed(emitter);
        });

        // Lift the jam from anything that left the range or was removed, before anything new is added.
        JAMMED_NOW.values().removeIf(entity -> {
            if (entity.isRemoved() || !isJammed(entity)) {
                clearWeakness(entity);
                return true;
            }
            return false;
        });

        if (EMITTERS.isEmpty()) return;
        double radius = InvincibleConfig.ANTENNA_RADIUS.get();

        // The set is copied so the loop works from a fixed snapshot while it runs.
        for (UUID id : Set.copyOf(EMITTERS)) {
            ServerPlayer emitter = event.getServer().getPlayerList().getPlayer(id);
            if (emitter == null || !(emitter.level() instanceof ServerLevel level)) continue;

            for (LivingEntity caught : level.getEntitiesOfClass(LivingEntity.class,
                    emitter.getBoundingBox().inflate(radius), ViltrumiteAntenna::isJammed)) {
                // putIfAbsent stops the modifiers being re-added every second to an entity already
                // jammed.
                if (JAMMED_NOW.putIfAbsent(caught.getUUID(), caught) == null) {
                    applyWeakness(caught);
                }
            }
        }
    }

    /** The antenna stays on only for a robot whose armor grants it. */
    private static boolean stillArmed(ServerPlayer emitter) {
        return emitter.getData(ModDataComponents.PLAYER_DATA.get()).characterType()
                == CharacterType.ROBOT
                && ArmorGrants.allows(emitter, "viltrumite_antenna");
    }

    // ── Effect ────────────────────────────────────────────────────────────────

    /**
     * Freezes movement and flight, and scales attack damage by the configured multiplier.
     */
    private static void applyWeakness(LivingEntity entity) {
        freeze(entity, Attributes.MOVEMENT_SPEED);
        freeze(entity, Attributes.FLYING_SPEED);

        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // Without an attack attribute the freeze above still applies.
        if (attack == null) return;
        attack.removeModifier(JAMMED);
        double multiplier = InvincibleConfig.ANTENNA_POWER_MULTIPLIER.get();
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so a configured 0.5 gives
        // an amount of -0.5 and halves attack damage, while 1.0 leaves it unchanged.
        attack.addTransientModifier(new AttributeModifier(JAMMED, multiplier - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void freeze(LivingEntity entity, Holder<Attribute> holder) {
        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) return;
        // Removing before adding keeps a second application from stacking or clashing on the same
        // id.
        instance.removeModifier(JAMMED);
        // An amount of -1.0 with ADD_MULTIPLIED_TOTAL multiplies by zero, so the speed becomes 0.
        instance.addTransientModifier(new AttributeModifier(JAMMED, -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void clearWeakness(LivingEntity entity) {
        for (Holder<Attribute> holder : List.of(Attributes.ATTACK_DAMAGE,
                Attributes.MOVEMENT_SPEED, Attributes.FLYING_SPEED)) {
            AttributeInstance instance = entity.getAttribute(holder);
            if (instance != null) instance.removeModifier(JAMMED);
        }
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout also drops the emitter at once; the next upkeep then lifts its jams.
        if (event.getEntity() instanceof ServerPlayer player) stop(player);
    }
}
