/*
 * Reports the server's verdict on one trace as a score, the awarded XP, the remaining plays and an
 * Outcome. The codec sends the three numbers as varints and the outcome last. On the client,
 * messageKey() maps the outcome to a translation key.
 */
package com.fenlatra.invincible.network;

import java.util.Locale;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the verdict on one submitted trace. messageKey resolves the text.
 */
public record MinigameResultPacket(
        int scorePercent,
        int xpAwarded,
        int sessionsRemaining,
        MinigameResultPacket.Outcome outcome
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MinigameResultPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "minigame_result"));

    public static final StreamCodec<FriendlyByteBuf, MinigameResultPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeVarInt(pkt.scorePercent());
                buf.writeVarInt(pkt.xpAwarded());
                buf.writeVarInt(pkt.sessionsRemaining());
                // writeEnum sends the constant's ordinal, so reordering or inserting Outcome
                // constants changes what existing ordinals decode to.
                buf.writeEnum(pkt.outcome());
            },
            buf -> new MinigameResultPacket(
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readEnum(MinigameResultPacket.Outcome.class)));

    public enum Outcome { PAID, BUDGET_SPENT, UNPAID_MODE, NOTHING_SCORED }

    public String messageKey() {
        // Example: BUDGET_SPENT becomes gui.invincible.minigame.result.budget_spent; Locale.ROOT
        // keeps the lowercasing the same whatever the default locale is.
        return "gui.invincible.minigame.result." + this.outcome.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
