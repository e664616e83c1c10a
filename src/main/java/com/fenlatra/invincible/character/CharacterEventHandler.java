package com.fenlatra.invincible.character;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.OpenCharacterSelectPacket;
import com.fenlatra.invincible.network.SyncAgePacket;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.network.SyncSkillNodesPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side handler for character state: per-tick stat bonuses, and flight, baseline and client
 * re-sync on login, respawn, dimension change and death clone.
 */
public class CharacterEventHandler {

    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    private static final net.minecraft.resources.ResourceLocation STAT_VITESSE_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("invincible", "stat_vitesse");
    private static final net.minecraft.resources.ResourceLocation STAT_DURABILITE_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("invincible", "stat_durabilite");

    /**
     * Updates the sprint speed bonus, advances the transformation animation and applies
     * stat attribute bonuses once per second.
     *
     * <p>While {@code transformedTicks} is positive the counter advances up to 12 and the
     * per-second stat work is skipped.
     */
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post evt) {
        // Stats and attributes are owned by the server; the client only receives them through the
        // sync packets.
        if (evt.getEntity().level().isClientSide()) return;
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Players who have not picked a character get no bonuses or animation until the selection
        // screen sets a type.
        if (data.characterType() == null) return;

        updateSpeedStat(player, data);

        // During a transformation the per-second stat work is skipped entirely; the sprint bonus
        // above still applies.
        if (data.transformedTicks() > 0) {
            // The counter stops at 12 and stays there, so from 1 it takes 11 ticks to finish; it
            // is never reset here.
            if (data.transformedTicks() < 12) {
                PlayerDataComponent updated = data.withTransformedTicks(data.transformedTicks() + 1);
                player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
                // Every increment is sent, so the client sees each animation step.
                PacketDistributor.sendToPlayer(player, new SyncPlayerStatsPacket(updated));
            }
            return;
        }

        // Runs once per second (every 20 ticks); the regeneration effect's 40-tick duration relies
        // on this refresh rate.
        if (player.tickCount % 20 != 0) return;
        // The stats come from EffectiveStats, not from the stored component read above.
        applyStatAttributes(player, EffectiveStats.of(player));
    }

    /** Adds the character's sprint speed bonus while sprinting and removes it otherwise. */
    private void updateSpeedStat(ServerPlayer player, PlayerDataComponent data) {
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr == null) return;
        // A character type with no sprint bonus (0.0) ends up with no modifier at all.
        double wanted = player.isSprinting() ? data.characterType().sprintSpeedBonus() : 0.0;
        AttributeModifier current = speedAttr.getModifier(STAT_VITESSE_ID);
        // Leave the modifier alone when it already has the wanted value.
        if (wanted == (current == null ? 0.0 : current.amount())) return;
        // A modifier with this id must be removed before another with the same id is added.
        speedAttr.removeModifier(STAT_VITESSE_ID);
        if (wanted > 0.0) {
            speedAttr.addTransientModifier(new AttributeModifier(
                    STAT_VITESSE_ID, wanted, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Turns an accidental fallback back into an ordinary human.
     *
     * <p>A HUMAN with exactly five points in force, durability, regeneration and power is
     * treated as a fallback rather than a choice: the stats are replaced by the human
     * baseline and the change is logged.
     */
    private PlayerDataComponent demoteAnAccidentalSuperhuman(
            ServerPlayer player, PlayerDataComponent data) {
        // Only HUMAN is checked; other types with five in every stat are kept as they are.
        if (data.characterType() != com.fenlatra.invincible.character.CharacterType.HUMAN) {
            return data;
        }
        if (data.force() != 5 || data.durabilite() != 5
                || data.regeneration() != 5 || data.puissance() != 5) {
            return data;
        }

        LOGGER.info(
                "Returning {} to an ordinary player: the human baseline was five points "
                + "in every stat, which was a switch fallback rather than a decision",
                player.getName().getString());

        PlayerDataComponent ordinary = data.withHumanBaselineStats();
        player.setData(ModDataComponents.PLAYER_DATA.get(), ordinary);
        return ordinary;
    }

    /**
     * Both the health modifier and the regeneration effect are rebuilt from the given stats on
     * every call, so lowering a stat takes effect at the next second.
     */
    private void applyStatAttributes(ServerPlayer player, PlayerDataComponent data) {
        // Durability: +4 max HEALTH per point.
        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            // The cap and health are read before the modifier changes so the current health can be
            // carried over in proportion to the new cap.
            float maxBefore = player.getMaxHealth();
            float healthBefore = player.getHealth();
            healthAttr.removeModifier(STAT_DURABILITE_ID);
            // At zero or negative durability there is no bonus; for example, durability 3 adds 12
            // to max health.
            if (data.durabilite() > 0) {
                healthAttr.addPermanentModifier(new AttributeModifier(
                        STAT_DURABILITE_ID, data.durabilite() * 4.0, AttributeModifier.Operation.ADD_VALUE));
            }
            float maxAfter = player.getMaxHealth();
            // Only rescale health when the cap actually moved.
            if (maxAfter != maxBefore) {
                player.setHealth(HealthRescale.carried(healthBefore, maxBefore, maxAfter));
            }
        }
        // Regeneration: Regeneration effect, 2s duration (refreshed every second), no particles or icon
        if (data.regeneration() > 0) {
            int amplifier = Math.min(data.regeneration() - 1, 3); // regeneration 1→I, 2→II, 3→III, 4+→IV
            // At 40 ticks with a refresh every 20, the effect never runs out while the stat stays
            // positive.
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, amplifier, false, false));
        }
    }

    /** Opens the character selection screen or re-syncs the player's state on login. */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent evt) {
        // Data and packets are sent only for server players.
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;

        // Always clear the invulnerable flag on login.
        player.setInvulnerable(false);

        // Exchange identity information with other players on login.
        com.fenlatra.invincible.character.identity.IdentityBroadcaster.exchangeOnLogin(player);

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        // With no character, only the select screen is opened and none of the sync packets below
        // are sent.
        if (data.characterType() == null) {
            LOGGER.info("Player {} has no character selected — opening character select screen", player.getName().getString());
            PacketDistributor.sendToPlayer(player, new OpenCharacterSelectPacket());
        } else {
            // Flight does not carry over a login; clear the flag.
            if (data.flying()) {
                data = data.withFlying(false);
                player.setData(ModDataComponents.PLAYER_DATA.get(), data);
            }
            // A "human" with five in every stat is reset to the human baseline before
            // anything below uses it.
            data = demoteAnAccidentalSuperhuman(player, data);
            // Ensure flying speed is at least the class baseline.
            int baseline = PlayerDataComponent.baseStatsFor(data.characterType()).flyingSpeed();
            // Stored values below the class minimum are raised; higher values are left untouched.
            if (data.flyingSpeed() < baseline) {
                LOGGER.info("Raising {}'s flyingSpeed from {} to the {} baseline of {}",
                        player.getName().getString(), data.flyingSpeed(), data.characterType(), baseline);
                data = data.withFlyingSpeed(baseline);
                player.setData(ModDataComponents.PLAYER_DATA.get(), data);
            }
            // Sent after every correction above so the client gets the final data.
            ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(data), player);
            SkillNodeState skillNodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
            PacketDistributor.sendToPlayer(player, new SyncSkillNodesPacket(skillNodes));
            // Sync passives and re-apply age state
            ModNetwork.sendPassiveState(player);
            // The age state is reapplied before it is read, so the age packet carries the updated
            // values.
            AgeSystem.reapplyOnLogin(player);
            PlayerAgeState ageState = player.getData(ModDataComponents.PLAYER_AGE.get());
            PacketDistributor.sendToPlayer(player, new SyncAgePacket(ageState.ageYears(), ageState.ticksPlayed()));
            ModNetwork.sendMonsterGirlState(player);
            com.fenlatra.invincible.network.ModNetwork.sendFaction(player);
            com.fenlatra.invincible.network.ModNetwork.sendQuestSync(
                    player.getData(ModDataComponents.QUEST_STATE.get()), player);
        }
    }

    /**
     * Handles player respawn after death.
     *
     * <p>The flying flag is cleared and the player's state is re-synced to the client.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent evt) {
        // Unlike login, a respawn without a character still gets the skill node, passive, age,
        // faction and quest sync.
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Clear the flight flag on respawn.
        if (data.flying()) {
            data = data.withFlying(false);
            player.setData(ModDataComponents.PLAYER_DATA.get(), data);
        }
        // Re-sync skill nodes
        SkillNodeState skillNodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        PacketDistributor.sendToPlayer(player, new SyncSkillNodesPacket(skillNodes));
        // The flying-speed baseline needs a character type, so it is applied only when one is set.
        if (data.characterType() != null) {
            // Enforce the class baseline of flyingSpeed.
            int baseline = PlayerDataComponent.baseStatsFor(data.characterType()).flyingSpeed();
            if (data.flyingSpeed() < baseline) {
                LOGGER.info("Raising {}'s flyingSpeed from {} to the {} baseline of {}",
                        player.getName().getString(), data.flyingSpeed(), data.characterType(), baseline);
                data = data.withFlyingSpeed(baseline);
                player.setData(ModDataComponents.PLAYER_DATA.get(), data);
            }
            ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(data), player);
            // Re-apply age state.
            AgeSystem.reapplyOnLogin(player);
        }
        ModNetwork.sendPassiveState(player);
        PlayerAgeState ageState = player.getData(ModDataComponents.PLAYER_AGE.get());
        PacketDistributor.sendToPlayer(player, new SyncAgePacket(ageState.ageYears(), ageState.ticksPlayed()));
        ModNetwork.sendMonsterGirlState(player);
        com.fenlatra.invincible.network.ModNetwork.sendFaction(player);
        com.fenlatra.invincible.network.ModNetwork.sendQuestSync(
                player.getData(ModDataComponents.QUEST_STATE.get()), player);
    }

    /**
     * Re-sends stat/passive packets when the player moves to a different dimension.
     */
    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Players without a character receive nothing on a dimension change.
        if (data.characterType() == null) return;
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(data), player);
        SkillNodeState skillNodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        PacketDistributor.sendToPlayer(player, new SyncSkillNodesPacket(skillNodes));
        ModNetwork.sendPassiveState(player);
        // The login reapply is reused here.
        AgeSystem.reapplyOnLogin(player);
        PlayerAgeState ageState = player.getData(ModDataComponents.PLAYER_AGE.get());
        PacketDistributor.sendToPlayer(player, new SyncAgePacket(ageState.ageYears(), ageState.ticksPlayed()));
        ModNetwork.sendMonsterGirlState(player);
        com.fenlatra.invincible.network.ModNetwork.sendFaction(player);
        com.fenlatra.invincible.network.ModNetwork.sendQuestSync(
                player.getData(ModDataComponents.QUEST_STATE.get()), player);
    }

    /**
     * After a death, clears the flying flag of a player who was flying and re-syncs their stats.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) return;
        // Only clones after death are handled; returning from the End keeps the data as it is.
        if (!evt.isWasDeath()) return;

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Only a player who was flying gets the baseline check and stats sync here; the respawn
        // handler covers the rest.
        if (!data.flying()) return;

        // Disable the flag and sync it to the client.
        data = data.withFlying(false);
        player.setData(ModDataComponents.PLAYER_DATA.get(), data);
        // Guard: do not allow the flying speed to fall below the class baseline.
        int baseline = PlayerDataComponent.baseStatsFor(data.characterType()).flyingSpeed();
        if (data.flyingSpeed() < baseline) {
            LOGGER.info("Raising {}'s flyingSpeed from {} to the {} baseline of {}",
                    player.getName().getString(), data.flyingSpeed(), data.characterType(), baseline);
            data = data.withFlyingSpeed(baseline);
            player.setData(ModDataComponents.PLAYER_DATA.get(), data);
        }
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(data), player);
    }
}
