/*
 * On every server tick, builds a Snapshot of each player's visible state from their data
 * attachments. The snapshot is sent to the player and to everyone tracking them when it differs
 * from the last one sent or a heartbeat tick comes due. The last sent snapshot per player UUID
 * lives in a static map that all instances share, and it is cleared on logout. When recognition
 * flips between two sent snapshots, the player also gets an action-bar message.
 */
package com.fenlatra.invincible.character;

import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.network.PlayerVisualSyncPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.fenlatra.invincible.suit.SuitVisual;
import com.fenlatra.invincible.suit.SuitWorkTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Broadcasts a player's visible state (character type, flying, downed/headless, worn armor, suit
 * visual, recognition) to the player and everyone tracking them whenever any of it changes, plus a
 * periodic heartbeat.
 */
public class PlayerVisualBroadcaster {

    /** Re-broadcast interval, sent even when nothing changed. */
    private static final int HEARTBEAT_TICKS = 40;

    /**
     * Updated only when a packet goes out, so each tick compares against what clients last
     * received, not against the last computed snapshot.
     */
    private static final Map<UUID, Snapshot> LAST_SENT = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Snapshot now = Snapshot.of(player);
        Snapshot last = LAST_SENT.get(player.getUUID());
        // With 40 ticks, a player at tickCount 80 or 120 is resent even if nothing changed; in
        // between, only a change triggers a send.
        boolean heartbeat = player.tickCount % HEARTBEAT_TICKS == 0;

        // Record equals compares every component. On a player's first tick last is null, so equals
        // is false and the snapshot is sent.
        if (now.equals(last) && !heartbeat) return;

        LAST_SENT.put(player.getUUID(), now);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new PlayerVisualSyncPacket(player.getUUID(), now.type(), now.flying(), now.downed(), now.headless(),
                        now.wornArmorTypeId(), now.suitVisual(), now.recognised()));

        // Tell the player when their recognition status flips.
        if (last != null && last.recognised() != now.recognised()) {
            // Needs a previously sent snapshot, so the first send after login shows no message.
            announceRecognition(player, now.recognised());
        }
    }

    /** Tells the player their own transition on the action bar. */
    private static void announceRecognition(ServerPlayer player, boolean recognised) {
        player.displayClientMessage(Component.translatable(
                recognised ? "message.invincible.identity.recognised" : "message.invincible.identity.anonymous"), true);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    record Snapshot(CharacterType type, boolean flying,
                    boolean downed, boolean headless, String wornArmorTypeId, int suitVisual, boolean recognised) {

        static Snapshot of(ServerPlayer player) {
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
            DownedState downed = player.getData(ModDataComponents.DOWNED_STATE.get());
            // With no worn armor the ID is the empty string, which still compares equal across
            // ticks.
            String wornArmorTypeId = player.getData(ModDataComponents.ARMOR_FLEET.get())
                    .worn().map(ArmorRecord::typeId).orElse("");
            int suitVisual = SuitVisual.packVisual(player.getData(ModDataComponents.SUIT_STATE.get()), SuitWorkTracker.isWorking(player));
            return new Snapshot(data.characterType(), data.flying(), downed.downed(), downed.headless(), wornArmorTypeId, suitVisual, PublicIdentity.isRecognised(player));
        }
    }
}
