package com.fenlatra.invincible.event;

import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.registry.ModTags;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Reactions of the world to a player's public reputation.
 *
 * Villagers flee a feared player through a hostile memory injected into their brain and renewed
 * regularly, which reuses Minecraft's own flee behaviour. Civilians refuse to deal with villains,
 * hostile mobs may ignore a villain, and threats turn to the most admired player they can see.
 */
public class ReputationReactionSystem {

    /** Ticks between two flee scans. */
    private static final int FLEE_SCAN_INTERVAL = 10;
    private static final double FLEE_RADIUS = 16.0;
    private static final int FLEE_MEMORY_TICKS = 25;

    /** Radius within which a threat looks for a more admired player to target. */
    private static final double INVADER_SEARCH_RADIUS = 32.0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (!reacting()) {
            return;
        }
        // Scans run once every FLEE_SCAN_INTERVAL ticks, e.g. at ticks 0, 10, 20.
        if (event.getServer().getTickCount() % FLEE_SCAN_INTERVAL != 0) {
            return;
        }

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Spectators and creative players never cause villagers to flee, whatever their tier.
            if (!isFeared(player) || player.isSpectator() || player.isCreative()) {
                continue;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                continue;
            }
            AABB around = player.getBoundingBox().inflate(FLEE_RADIUS);
            for (Villager villager : level.getEntitiesOfClass(Villager.class, around, LivingEntity::isAlive)) {
                // The memory lasts FLEE_MEMORY_TICKS (25), longer than the 10-tick scan gap, so
                // villagers keep fleeing without interruption while the player stays within range.
                villager.getBrain().setMemoryWithExpiry(MemoryModuleType.NEAREST_HOSTILE, player, FLEE_MEMORY_TICKS);
            }
        }
    }

    /**
     * A villain finds nobody to trade with: the civilian refuses the interaction.
     */
    @SubscribeEvent
    public void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Both interaction events are cancelled, so the refusal covers the specific-point and the
        // general entity interaction alike.
        if (refusesToDeal(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (refusesToDeal(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    /**
     * Civilians refuse to deal with a player of villain tier or below; NPCs are never concerned.
     */
    private static boolean refusesToDeal(Player player, Entity target) {
        if (!reacting()) {
            return false;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        if (!(target instanceof LivingEntity civilian) || !ReputationSystem.isCivilian(civilian)) {
            return false;
        }
        if (civilian instanceof NpcEntity) {
            return false;
        }
        if (!tierOf(serverPlayer).isAtMost(ReputationTier.VILLAIN)) {
            return false;
        }
        // The second argument shows the refusal on the action bar instead of in chat.
        serverPlayer.displayClientMessage(
                Component.translatable("message.invincible.reputation.refused.trade"), true
        );
        return true;
    }

    @SubscribeEvent
    public void onChangeTarget(LivingChangeTargetEvent event) {
        if (!reacting()) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) {
            return;
        }
        if (!(event.getNewAboutToBeSetTarget() instanceof ServerPlayer target)) {
            return;
        }

        // Threat-tagged mobs are redirected and then return, so they never take part in the
        // villain-ignore roll below.
        if (mob.getType().is(ModTags.THREAT)) {
            ServerPlayer famous = mostAdmiredNear(mob, target);
            // When the current target stays the best, the event is left unchanged.
            if (famous != null && famous != target) {
                event.setNewAboutToBeSetTarget(famous);
            }
            return;
        }

        if (!(mob instanceof Enemy)) {
            return;
        }
        float fear = fearOf(target);
        // Cancelling keeps the mob's previous target. A fear of 1.0 or more always cancels,
        // because nextFloat stays below 1.
        if (fear > 0.0F && mob.getRandom().nextFloat() < fear) {
            event.setCanceled(true);
        }
    }

    /**
     * Chance that a hostile mob ignores a villain, growing with the size of his reputation.
     */
    private static float fearOf(ServerPlayer player) {
        PublicIdentity identity = PublicIdentity.of(player);
        if (!identity.socialTier().isAtMost(ReputationTier.VILLAIN)) {
            return 0.0F;
        }
        // The chance grows linearly with the magnitude of the reputation, e.g. -250 gives 0.25,
        // and it reaches certainty at 1000 or beyond.
        return Math.abs(identity.socialReputation() / 1000.0F);
    }

    /**
     * The player with the highest reputation that the mob can see nearby, or the current target
     * if nobody beats him.
     */
    @Nullable
    private static ServerPlayer mostAdmiredNear(Mob mob, ServerPlayer current) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        AABB around = mob.getBoundingBox().inflate(INVADER_SEARCH_RADIUS);
        List<ServerPlayer> candidates = level.getEntitiesOfClass(
                ServerPlayer.class, around,
                p -> p.isAlive() && !p.isSpectator() && !p.isCreative() && mob.hasLineOfSight(p));

        ServerPlayer best = current;
        // The current target is the baseline, so a candidate must be strictly higher to win, and
        // ties keep the current target.
        int bestReputation = reputationOf(current);
        for (ServerPlayer candidate : candidates) {
            int reputation = reputationOf(candidate);
            if (reputation > bestReputation) {
                best = candidate;
                bestReputation = reputation;
            }
        }
        return best;
    }

    private static int reputationOf(ServerPlayer player) {
        return PublicIdentity.of(player).socialReputation();
    }

    private static ReputationTier tierOf(ServerPlayer player) {
        return PublicIdentity.of(player).socialTier();
    }

    private static boolean isFeared(ServerPlayer player) {
        return tierOf(player).isAtMost(ReputationTier.FEARED);
    }

    private static boolean reacting() {
        return InvincibleConfig.reputationWorldReacts();
    }

}
