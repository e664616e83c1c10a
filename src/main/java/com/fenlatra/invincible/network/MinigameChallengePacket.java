/*
 * Carries a generated minigame sequence from server to client. of() flattens a MinigameChallenge
 * plus a remaining-play count into this record. STREAM_CODEC writes the game id, the step pairs,
 * the issue tick and the count in that order. On arrival, toChallenge() turns the id back into a
 * Minigame through game(). The reader must consume fields in exactly the writer's order.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.minigame.Minigame;
import com.fenlatra.invincible.minigame.MinigameChallenge;
import com.fenlatra.invincible.minigame.MinigameStep;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a fresh puzzle to play. Carries the generated sequence plus how many plays
 * remain. Sends carry the minigame id, which is resolved to an enum constant on arrival.
 */
public record MinigameChallengePacket(String gameId, List<MinigameStep> steps, long issuedTick, int sessionsRemaining)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MinigameChallengePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "minigame_challenge"));

    /**
     * Upper bound on the step count the reader accepts, so a count of 129 or a negative one is
     * refused.
     */
    public static final int MAX_STEPS = 128;

    public static final StreamCodec<FriendlyByteBuf, MinigameChallengePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUtf(pkt.gameId());
                // The count goes first so the reader knows how many at/direction pairs follow;
                // each step costs two varints.
                buf.writeVarInt(pkt.steps().size());
                for (MinigameStep step : pkt.steps()) {
                    buf.writeVarInt(step.at());
                    buf.writeVarInt(step.direction());
                }
                buf.writeVarLong(pkt.issuedTick());
                buf.writeVarInt(pkt.sessionsRemaining());
            },
            buf -> {
                String gameId = buf.readUtf();
                int count = buf.readVarInt();
                // A count outside 0..MAX_STEPS yields a packet that keeps the id but has no steps,
                // tick 0 and zero sessions, and nothing further is read, so a huge count never
                // sizes the ArrayList.
                if (count < 0 || count > MAX_STEPS) {
                    return new MinigameChallengePacket(gameId, List.of(), 0L, 0);
                }
                List<MinigameStep> steps = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    steps.add(new MinigameStep(buf.readVarInt(), buf.readVarInt()));
                }
                // Constructor arguments are evaluated left to right, so the tick is read before
                // the session count, matching the writer.
                return new MinigameChallengePacket(gameId, steps, buf.readVarLong(), buf.readVarInt());
            });

    /**
     * sessionsRemaining is not part of MinigameChallenge, so the caller supplies it alongside the
     * challenge.
     */
    public static MinigameChallengePacket of(MinigameChallenge challenge, int sessionsRemaining) {
        return new MinigameChallengePacket(challenge.game().id(), challenge.steps(), challenge.issuedTick(),
                sessionsRemaining);
    }

    /**
     * Rebuilds the challenge, or null if the minigame id is not one this client knows.
     */
    @Nullable
    public MinigameChallenge toChallenge() {
        Minigame resolved = game();
        return resolved == null ? null : new MinigameChallenge(resolved, steps, issuedTick);
    }

    @Nullable
    public Minigame game() {
        // Linear scan over every constant comparing id() with gameId; the first match wins, and an
        // id that matches none returns null, which makes toChallenge() return null too.
        for (Minigame game : Minigame.values()) {
            if (game.id().equals(gameId)) {
                return game;
            }
        }
        return null;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
