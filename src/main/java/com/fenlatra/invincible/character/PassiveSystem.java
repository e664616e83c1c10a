/*
 * Keeps the stat bonuses from unlocked passives on server players in step with their saved passive
 * state, and runs the per-tick passive effects. On every post-tick for a server player, it refills
 * air underwater, toggles the sprint speed modifier and heals one point every 40 ticks. For each
 * of these it reads the passive state and character type from the player's attachments and asks
 * PassiveRegistry whether the passive applies. The rebuild of the max health, armor toughness and
 * submerged mining modifiers runs only when the player's UUID is flagged in a shared static map.
 * Login, respawn and any outside call to markDirty set that flag, and it is cleared just before
 * each rebuild.
 */
package com.fenlatra.invincible.character;

import com.fenlatra.invincible.ability.PassiveRegistry;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Manages passive ability stat modifiers and server-side effects on player ticks.
 */
public class PassiveSystem {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Fixed modifier ids let each passive find and remove its own modifier before adding it again,
     * so repeated rebuilds replace bonuses rather than stack them.
     */
    private static final ResourceLocation MOD_ENHANCED_DURABILITY = ResourceLocation.fromNamespaceAndPath("invincible", "passive_enhanced_durability");
    private static final ResourceLocation MOD_SWIFT_MOVEMENT = ResourceLocation.fromNamespaceAndPath("invincible", "passive_swift_movement");
    private static final ResourceLocation MOD_BATTLE_HARDENED = ResourceLocation.fromNamespaceAndPath("invincible", "passive_battle_hardened");
    private static final ResourceLocation MOD_WATER_BREATHING_MINING = ResourceLocation.fromNamespaceAndPath("invincible", "passive_water_breathing_mining");
    /**
     * Per-player rebuild flag, shared by all instances because it is static; a missing entry reads
     * as not dirty, and handled entries are set back to false rather than removed.
     */
    private static final Map<UUID, Boolean> dirtyMap = new HashMap<>();

    /**
     * Requests a modifier rebuild on this player's next server tick; several calls before that
     * tick still cause only one rebuild.
     */
    public static void markDirty(UUID playerId) {
        dirtyMap.put(playerId, true);
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks are ignored, so attribute changes and healing happen only on
        // the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerId = player.getUUID();

        // Both attachments are read again on every tick, so changed passives or a changed
        // character type affect the per-tick effects at once, while the stat modifiers wait for
        // markDirty.
        PlayerPassiveState passives = player.getData(ModDataComponents.PASSIVE_STATE.get());
        CharacterType character = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();

        // Water Breathing — anti-drowning
        if (player.isUnderWater() && PassiveRegistry.inForce(passives, "water_breathing", character)) {
            // Topping air up to the maximum on every underwater tick keeps it from draining, so
            // drowning damage never starts while the passive applies.
            player.setAirSupply(player.getMaxAirSupply());
        }

        // Swift Movement — speed bonus while sprinting
        updateSwiftMovement(player, passives, character);

        // Viltrumite Regen — passive health regeneration while alive (1 HP per 2 seconds)
        if (player.tickCount % 40 == 0
                && PassiveRegistry.inForce(passives, "viltrumite_regen", character)
                && player.getHealth() > 0
                && player.getHealth() < player.getMaxHealth()
                && !player.hasEffect(ModEffects.SCOURGE_VIRUS)) {
            // Requiring health above zero keeps dead players from being healed, the max-health
            // check skips players at full health, and the scourge virus effect blocks this
            // regeneration entirely.
            player.heal(1.0f);
        }

        // Dirty-guard: only re-apply permanent passive modifiers when state has changed
        if (!Boolean.TRUE.equals(dirtyMap.getOrDefault(playerId, false))) return;
        // The flag is cleared before applyPassives runs, so a markDirty call made during the
        // rebuild is kept and schedules another rebuild on the next tick.
        dirtyMap.put(playerId, false);

        // On a dirty tick this runs after updateSwiftMovement and so removes a sprint modifier
        // that was just added; the next tick's updateSwiftMovement adds it back if the player is
        // still sprinting.
        applyPassives(player);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Transient modifiers are not saved with the player, so the bonuses must be added again
        // after each login.
        if (event.getEntity() instanceof ServerPlayer player) {
            markDirty(player.getUUID());
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawning creates a new player entity, so its bonuses are flagged for a rebuild on its
        // next tick.
        if (event.getEntity() instanceof ServerPlayer player) {
            markDirty(player.getUUID());
        }
    }

    /**
     * Keeps the sprint speed modifier present only while the player sprints with the passive in
     * force, and touches the attribute only when that state changes. With the vanilla base speed
     * of 0.1, ADD_MULTIPLIED_BASE at 0.15 adds 0.015.
     */
    private void updateSwiftMovement(ServerPlayer player, PlayerPassiveState passives, CharacterType character) {
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement == null) return;
        boolean shouldHaveModifier = player.isSprinting() && PassiveRegistry.inForce(passives, "swift_movement", character);
        boolean hasModifier = movement.hasModifier(MOD_SWIFT_MOVEMENT);
        // Returning when the wanted state and the actual state match avoids adding a modifier id
        // that is already present, which the attribute rejects with an exception.
        if (shouldHaveModifier == hasModifier) return;
        if (shouldHaveModifier) {
            movement.addTransientModifier(new AttributeModifier(
                    MOD_SWIFT_MOVEMENT, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        } else {
            movement.removeModifier(MOD_SWIFT_MOVEMENT);
        }
    }

    /**
     * Each modifier is removed first and added again only if its passive applies, so the result
     * depends only on the current attachments and not on earlier calls.
     */
    private void applyPassives(ServerPlayer player) {
        PlayerPassiveState passives = player.getData(ModDataComponents.PASSIVE_STATE.get());
        CharacterType character = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();

        // Enhanced Durability — +20% max health
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.removeModifier(MOD_ENHANCED_DURABILITY);
            if (PassiveRegistry.inForce(passives, "enhanced_durability", character)) {
                // ADD_MULTIPLIED_BASE at 0.20 raises max health by a fifth of its base value, so a
                // base of 20 becomes 24.
                maxHealth.addTransientModifier(new AttributeModifier(
                        MOD_ENHANCED_DURABILITY, 0.20, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
            }
        }

        // Clear any stale movement modifier (handled per-tick)
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement != null) {
            // Sprint speed is handled by updateSwiftMovement, so here it is only removed and never
            // added.
            movement.removeModifier(MOD_SWIFT_MOVEMENT);
        }

        // Battle Hardened — +2 armor toughness
        AttributeInstance toughness = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughness != null) {
            toughness.removeModifier(MOD_BATTLE_HARDENED);
            if (PassiveRegistry.inForce(passives, "battle_hardened", character)) {
                // ADD_VALUE adds a flat 2 to armor toughness whatever the base value is.
                toughness.addTransientModifier(new AttributeModifier(
                        MOD_BATTLE_HARDENED, 2.0, AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }

        // Water Breathing — submerged mining speed to parity (anti-drowning is handled per-tick)
        AttributeInstance submergedMining = player.getAttribute(Attributes.SUBMERGED_MINING_SPEED);
        if (submergedMining != null) {
            submergedMining.removeModifier(MOD_WATER_BREATHING_MINING);
            if (PassiveRegistry.inForce(passives, "water_breathing", character)) {
                // Lift the submerged base value up to 1.0 (mining speed on land);
                // skipped when the base value is already at or above that.
                double toParity = 1.0 - submergedMining.getBaseValue();
                // With the vanilla base of 0.2, toParity is 0.8, which brings the submerged speed
                // to 1.0.
                if (toParity > 0) {
                    submergedMining.addTransientModifier(new AttributeModifier(
                            MOD_WATER_BREATHING_MINING, toParity, AttributeModifier.Operation.ADD_VALUE
                    ));
                }
            }
        }

        // Logged once per rebuild, listing every unlocked passive rather than only those in force.
        LOGGER.debug("Applied passives for player {}: {}", player.getName().getString(), passives.unlockedPassives());
    }
}
