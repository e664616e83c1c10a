package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The suit will not stand a hurt forever: once the torso is on and the wearer is neither
 * whole nor recently struck, the suit mends half a heart at a time, paid out of its battery.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitRepair {

    private SuitRepair() {}

    /** How often a mend is attempted (two seconds). */
    private static final int INTERVAL_TICKS = 40;
    /** How long after a hit no mend happens. */
    private static final int OUT_OF_COMBAT_TICKS = 100;

    /** The energy one half-heart of mending costs. */
    static final long COST_PER_HALF_HEART = 90L;

    /** The tick each player was last hurt on. */
    private static final Map<UUID, Integer> LAST_HURT = new HashMap<>();

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Records every server player, wearer or not, so a player who puts the suit on soon
            // after a hit still waits out the delay.
            LAST_HURT.put(player.getUUID(), player.tickCount);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Mends at most once every two seconds, so a full ten hearts back from zero takes twenty
        // mends, forty seconds and 1800 energy.
        if (player.tickCount % INTERVAL_TICKS != 0) return;
        if (!SuitAccess.isTechJacket(player)) return;

        SuitState suit = SuitAccess.get(player);
        if (!suit.isUp(SuitPart.TORSO)) return;
        // A whole wearer spends nothing.
        if (player.getHealth() >= player.getMaxHealth()) return;
        if (recentlyHurt(player)) return;
        // Checked before spending so a battery holding less than one mend's cost is never drawn
        // down for nothing.
        if (suit.energy() < COST_PER_HALF_HEART) return;

        SuitAccess.spendEnergy(player, COST_PER_HALF_HEART);
        player.heal(1F); // half a heart per mend
        ModNetwork.sendSuitState(player);
    }

    private static boolean recentlyHurt(ServerPlayer player) {
        Integer last = LAST_HURT.get(player.getUUID());
        // Hurt on tick 500 means no mend through tick 599; tick 600 is the first allowed.
        return last != null && player.tickCount - last < OUT_OF_COMBAT_TICKS;
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Keeps the map from growing with every player who has ever joined.
        LAST_HURT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // A respawned player is a new entity whose tick count starts again at zero.
        LAST_HURT.remove(event.getEntity().getUUID());
    }
}
