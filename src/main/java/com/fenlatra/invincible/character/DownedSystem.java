package com.fenlatra.invincible.character;

import com.fenlatra.invincible.combat.ViltrumiteDamage;
import com.fenlatra.invincible.matter.MatterPulse;
import com.fenlatra.invincible.network.DownedStateSyncPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModTags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Replaces the death of eligible heroes ({@link CharacterType#ATOM_EVE} and
 * {@link CharacterType#IMMORTAL}) with a downed state and owns its lifecycle.
 *
 * <p>A downed hero is held at one health where they fell, cannot act and takes
 * no damage, until they choose to revive or to accept death.
 *
 * <p>An Immortal hit by {@link ViltrumiteDamage#HAND_BLADE}, or by a direct
 * melee hit from a main-hand item tagged {@link ModTags#DECAPITATING}, loses
 * their head. A headless hero cannot revive until someone returns the head.
 */
public class DownedSystem {

    /** Players whose death is currently being let through by {@link #acceptDeath}. */
    private static final Set<UUID> ACCEPTING_DEATH = new HashSet<>();

    /** Players whose accepted death actually went through. */
    private static final Set<UUID> DEATHS_CONFIRMED = new HashSet<>();

    /** Where each hero fell, so they can be held in place afterwards. */
    private static final Map<UUID, Vec3> ANCHORS = new HashMap<>();

    /** What downed them, reused if they accept death afterwards. */
    private static final Map<UUID, DamageSource> FATAL_BLOWS = new HashMap<>();

    /**
     * Runs at high priority so the death is cancelled before normal-priority handlers act on it;
     * the lowest-priority handler below only records deaths that were let through.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // The flag is set only for the duration of acceptDeath's own hurt call, so this check must
        // come before the downed check, which would otherwise block that chosen death.
        if (ACCEPTING_DEATH.contains(player.getUUID())) {
            // Death was chosen; let it through.
            return;
        }

        if (!isEligible(player)) return;
        // A player already downed is not downed again, so the stored anchor and fatal blow from
        // the first fall are kept.
        if (player.getData(ModDataComponents.DOWNED_STATE.get()).downed()) return;

        // Cancel the death and put the player down instead.
        event.setCanceled(true);
        // Health must be positive for the cancelled death to leave the player alive; one is the
        // same floor the tick handler keeps.
        player.setHealth(1.0F);
        player.removeAllEffects();
        player.setDeltaMovement(Vec3.ZERO);
        lieDown(player);

        // The anchor and fatal blow live only in memory and are dropped on logout or when the
        // downed state is cleared.
        ANCHORS.put(player.getUUID(), player.position());
        FATAL_BLOWS.put(player.getUUID(), event.getSource());

        // Decided before the state is stored so the state is written once, with the headless flag
        // already set.
        boolean beheaded = isDecapitating(player, event.getSource());
        player.setData(ModDataComponents.DOWNED_STATE.get(), new DownedState(true, beheaded));

        if (beheaded) dropHead(player);
        sync(player);
    }

    private static boolean isEligible(ServerPlayer player) {
        CharacterType type = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
        return type == CharacterType.ATOM_EVE || type == CharacterType.IMMORTAL;
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());
        if (!state.downed()) return;

        player.setDeltaMovement(Vec3.ZERO);
        // Only raises health to one, never lowers it, so healing while downed is kept.
        player.setHealth(Math.max(1.0F, player.getHealth()));
        // Resetting fall distance each tick keeps a teleport back to the anchor or a drop from
        // turning into fall damage once they get up.
        player.fallDistance = 0.0F;

        // Teleport back to where they fell once they drift more than a block away.
        Vec3 anchor = ANCHORS.get(player.getUUID());
        // A downed player with no anchor, for example after the map was cleared, is anchored where
        // they are now rather than pulled anywhere.
        if (anchor == null) {
            ANCHORS.put(player.getUUID(), player.position());
        } else if (player.position().distanceToSqr(anchor) > 1.0) {
            player.teleportTo(anchor.x, anchor.y, anchor.z);
        }
    }

    /**
     * Downed players take no damage; a decapitating blow still removes the
     * head of one who has it.
     */
    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());
        if (!state.downed()) return;

        // Damage is cancelled before the decapitation check, so even a beheading blow deals no
        // damage.
        event.setCanceled(true);

        // An already headless player cannot drop a second head.
        if (state.headless()) return;
        if (!isDecapitating(player, event.getSource())) return;

        player.setData(ModDataComponents.DOWNED_STATE.get(), state.withHeadless(true));
        dropHead(player);
        sync(player);
    }

    // ---- No actions while downed ----

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    private static boolean isDowned(Player player) {
        // Only server players are checked; on the client this is always false, so the action goes
        // ahead there and is cancelled by the server.
        return player instanceof ServerPlayer server
                && server.getData(ModDataComponents.DOWNED_STATE.get()).downed();
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getData(ModDataComponents.DOWNED_STATE.get()).downed()) return;

        // Anchors are not saved, so re-anchor at the position they rejoin at.
        ANCHORS.put(player.getUUID(), player.position());
        // The forced pose is set again on login, since lieDown is otherwise only called at the
        // moment of falling.
        lieDown(player);
        sync(player);
    }

    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        // All four maps are keyed by UUID and would otherwise keep entries for players who left.
        ANCHORS.remove(id);
        FATAL_BLOWS.remove(id);
        ACCEPTING_DEATH.remove(id);
        DEATHS_CONFIRMED.remove(id);
    }

    // ---- The choice ----

    /**
     * @param revive {@code true} to get back up, if the head is still on;
     *               {@code false} to accept death.
     */
    public static void choose(ServerPlayer player, boolean revive) {
        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());
        if (!state.downed()) return;

        // A revive request from a headless player is ignored without a message; they stay downed.
        if (!revive) {
            acceptDeath(player);
        } else if (canRevive(state)) {
            regenerate(player);
        }
    }

    public static boolean canRevive(DownedState state) {
        // A headless hero cannot revive.
        return !state.headless();
    }

    // ---- Decapitation ----

    /**
     * Only an Immortal loses their head: to a {@link ViltrumiteDamage#HAND_BLADE}
     * hit, or to a direct hit by an attacker whose main-hand item is tagged
     * {@link ModTags#DECAPITATING}.
     */
    private static boolean isDecapitating(ServerPlayer victim, DamageSource source) {
        // Checked first, so an Atom Eve is never beheaded, whatever the source.
        if (victim.getData(ModDataComponents.PLAYER_DATA.get()).characterType()
                != CharacterType.IMMORTAL) {
            return false;
        }

        if (source.is(ViltrumiteDamage.HAND_BLADE)) return true;

        if (source.getEntity() instanceof LivingEntity attacker) {
            // Projectiles and other indirect hits do not count.
            if (source.getDirectEntity() != attacker) return false;
            return attacker.getMainHandItem().is(ModTags.DECAPITATING);
        }
        return false;
    }

    private static void dropHead(ServerPlayer player) {
        ItemStack head = new ItemStack(Items.PLAYER_HEAD);
        head.set(DataComponents.PROFILE, new ResolvableProfile(player.getGameProfile()));
        // The head is dropped as a normal item entity, so anyone can pick it up and bring it back.
        player.drop(head, true, false);

        player.level().players().forEach(other ->
                other.sendSystemMessage(Component.translatable(
                        "message.invincible.downed.beheaded", player.getName())));
    }

    /** A headless player cannot pick up their own head. */
    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Only a headless player is blocked, and only from their own head; others may carry it.
        if (!player.getData(ModDataComponents.DOWNED_STATE.get()).headless()) return;

        if (isOwnHead(player, event.getItemEntity().getItem())) {
            event.setCanPickup(TriState.FALSE);
        }
    }

    private static boolean isOwnHead(ServerPlayer player, ItemStack stack) {
        if (!stack.is(Items.PLAYER_HEAD)) return false;

        ResolvableProfile profile = stack.get(DataComponents.PROFILE);
        // A head with no profile or no profile id is never treated as anyone's own head.
        return profile != null && profile.gameProfile() != null
                && player.getUUID().equals(profile.gameProfile().getId());
    }

    /**
     * Gives a headless downed player their head back, if {@code holder} is
     * another player within five blocks holding that player's head in the
     * main hand. The head is consumed.
     */
    public static void restoreHead(ServerPlayer holder, int downedEntityId) {
        if (!(holder.level().getEntity(downedEntityId) instanceof ServerPlayer target)) return;
        // Players cannot return their own head, which is why they are also stopped from picking it
        // up.
        if (holder == target) return;
        // 25.0 is five blocks squared.
        if (holder.distanceToSqr(target) > 25.0) return;

        DownedState state = target.getData(ModDataComponents.DOWNED_STATE.get());
        if (!state.downed() || !state.headless()) return;

        ItemStack held = holder.getMainHandItem();
        if (!held.is(Items.PLAYER_HEAD)) return;

        ResolvableProfile profile = held.get(DataComponents.PROFILE);
        if (profile == null || profile.gameProfile() == null) return;
        if (!target.getUUID().equals(profile.gameProfile().getId())) return;

        // Shrunk before the state changes, so one head gives back exactly one head.
        held.shrink(1);
        target.setData(ModDataComponents.DOWNED_STATE.get(), state.withHeadless(false));
        // Still downed; they can now choose to revive.
        sync(target);

        target.level().players().forEach(other ->
                other.sendSystemMessage(Component.translatable(
                        "message.invincible.downed.head_restored", target.getName())));
    }

    // ---- Getting back up ----

    /**
     * Clears the downed state, restores full health and at least six food,
     * and starts the resurrection animation.
     */
    private static void regenerate(ServerPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        // Cleared first, so the downed-state checks in other handlers no longer hold the player at
        // one health or cancel their actions.
        clear(player);
        player.setHealth(player.getMaxHealth());
        // Food is raised to six if lower, but never lowered.
        player.getFoodData().setFoodLevel(Math.max(6, player.getFoodData().getFoodLevel()));

        ResurrectionSystem.startAnimation(player);

        if (data.characterType() == CharacterType.ATOM_EVE) {
            MatterPulse.emit(player);
        }
    }

    /**
     * Kills the player with the blow that downed them, or a generic kill if
     * it is unknown.
     */
    private static void acceptDeath(ServerPlayer player) {
        UUID id = player.getUUID();
        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());

        // Must be set before hurt so onLivingDeath lets this death through instead of downing the
        // player again.
        ACCEPTING_DEATH.add(id);
        try {
            DamageSource fatal = FATAL_BLOWS.get(id);
            // A player downed before a logout has no stored blow, since FATAL_BLOWS is cleared on
            // logout.
            if (fatal == null) fatal = player.damageSources().genericKill();

            // Clearing first lifts the downed state, so onIncomingDamage no longer cancels the
            // killing hit.
            clear(player);
            // The largest float is used so any armor or resistance still leaves a lethal amount.
            player.hurt(fatal, Float.MAX_VALUE);

            // Something else prevented the death: put them back down as they were.
            if (!deathWentThrough(player)) {
                // clear removed the stored blow, so it is put back for a later attempt.
                FATAL_BLOWS.put(id, fatal);
                // The state saved before clearing is restored, keeping the headless flag.
                player.setData(ModDataComponents.DOWNED_STATE.get(), state);
                lieDown(player);
                player.setDeltaMovement(Vec3.ZERO);
                ANCHORS.put(id, player.position());
                player.setHealth(1.0F);
                sync(player);
            }
        } finally {
            // Removed in finally so an exception in hurt cannot leave the player permanently able
            // to die outright.
            ACCEPTING_DEATH.remove(id);
        }
    }

    private static boolean deathWentThrough(ServerPlayer player) {
        // Removing the entry both reads the result and resets it for the next attempt.
        return DEATHS_CONFIRMED.remove(player.getUUID());
    }

    /**
     * Lowest priority, so it only sees deaths that no other handler cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeathConfirmed(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Records a death only while acceptDeath is in progress for this player.
        if (ACCEPTING_DEATH.contains(player.getUUID())) {
            DEATHS_CONFIRMED.add(player.getUUID());
        }
    }

    // ---- Pose ----

    /** {@link Pose#SWIMMING} is used to lay the player down. */
    private static void lieDown(ServerPlayer player) {
        // The forced pose keeps the player lying down; setPose alone would be replaced by the
        // usual pose update.
        player.setForcedPose(Pose.SWIMMING);
        player.setPose(Pose.SWIMMING);
    }

    private static void clear(ServerPlayer player) {
        ANCHORS.remove(player.getUUID());
        FATAL_BLOWS.remove(player.getUUID());
        player.setData(ModDataComponents.DOWNED_STATE.get(), DownedState.EMPTY);
        // A null forced pose hands the pose back to normal handling.
        player.setForcedPose(null);
        player.setPose(Pose.STANDING);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());
        // The revive flag is computed on the server and sent, so the client does not apply the
        // rule itself.
        PacketDistributor.sendToPlayer(player, new DownedStateSyncPacket(
                state.downed(), state.headless(), canRevive(state)));
    }
}
