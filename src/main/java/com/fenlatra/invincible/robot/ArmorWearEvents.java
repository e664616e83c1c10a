package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Worn-armor consequences:
 *
 * <ul>
 *   <li><b>Death.</b> Dying in the armor opens it at the body through
 *       {@link ArmorTransitions#open}.</li>
 *   <li><b>Waterproof.</b> While the armor is worn under water, the air supply is kept full.</li>
 *   <li><b>Reconcile.</b> On login and dimension change, attribute bonuses are stripped when no
 *       armor is worn.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorWearEvents {

    private ArmorWearEvents() {}

    // ── Death-drop ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // A cancelled death does not happen, so the armor must stay worn.
        if (event.isCanceled()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The level pattern both filters the client side and supplies the ServerLevel that open
        // needs.
        if (!(player.level() instanceof ServerLevel level)) return;

        AttachmentType<ArmorFleet> type = ModDataComponents.ARMOR_FLEET.get();
        ArmorFleet fleet = player.getData(type);
        // The armor opens at the block where the player died; with nothing worn this does nothing.
        fleet.worn().ifPresent(worn -> ArmorTransitions.open(
                player, level, fleet, worn, player.blockPosition()));
    }

    // ── Waterproof ────────────────────────────────────────────────────────────

    /**
     * While wearing the armor under water, keep the air supply full every tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isUnderWater()) return;
        if (!ArmorSuit.isWearing(player)) return;
        // Refilling every tick keeps the player from drowning as long as the armor is worn.
        player.setAirSupply(player.getMaxAirSupply());
    }

    // ── Login / dimension reconcile ───────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        stripIfDesynced(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        stripIfDesynced(event.getEntity());
    }

    /**
     * Removes the {@link ArmorAttributes} bonuses when the player's fleet has no worn armor.
     */
    private static void stripIfDesynced(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        ArmorFleet fleet = serverPlayer.getData(ModDataComponents.ARMOR_FLEET.get());
        // Only the missing case is handled here; a worn armor's bonuses are not re-applied.
        if (fleet.worn().isEmpty()) ArmorAttributes.remove(serverPlayer);
    }
}
