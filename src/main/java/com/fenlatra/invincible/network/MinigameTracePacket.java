/*
 * Sends a player's minigame inputs from client to server as two parallel lists, where index i of
 * ticks and of values together form one input. of() splits a MinigameTrace into those lists. The
 * codec writes a count followed by tick/value pairs. toTrace() zips the lists back into inputs on
 * the receiving side.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.minigame.MinigameTrace;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the raw trace the player produced, as parallel lists of input ticks and values.
 */
public record MinigameTracePacket(List<Long> ticks, List<Integer> values) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MinigameTracePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "minigame_trace"));

    /**
     * Cap applied on both sides: the writer sends at most this many pairs and the reader rejects
     * any larger count.
     */
    public static final int MAX_INPUTS = 512;

    public static final StreamCodec<FriendlyByteBuf, MinigameTracePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // Example: a trace of 600 inputs sends only the first 512; the size of ticks
                // decides the count, so values must be at least that long.
                int count = Math.min(pkt.ticks().size(), MAX_INPUTS);
                buf.writeVarInt(count);
                for (int i = 0; i < count; i++) {
                    buf.writeVarLong(pkt.ticks().get(i));
                    buf.writeVarInt(pkt.values().get(i));
                }
            },
            buf -> {
                int count = buf.readVarInt();
                // A negative count or one above 512 becomes an empty trace instead of a read loop
                // sized by the incoming number.
                if (count < 0 || count > MAX_INPUTS) {
                    return new MinigameTracePacket(List.of(), List.of());
                }
                List<Long> ticks = new ArrayList<>(count);
                List<Integer> values = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ticks.add(buf.readVarLong());
                    values.add(buf.readVarInt());
                }
                return new MinigameTracePacket(ticks, values);
            });

    public static MinigameTracePacket of(MinigameTrace trace) {
        List<Long> ticks = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (MinigameTrace.Input input : trace.inputs()) {
            ticks.add(input.tick());
            values.add(input.value());
        }
        return new MinigameTracePacket(ticks, values);
    }

    public MinigameTrace toTrace() {
        List<MinigameTrace.Input> inputs = new ArrayList<>();
        // Using the shorter list keeps the pairs aligned: 3 ticks with 2 values give 2 inputs, and
        // the third tick is dropped.
        int count = Math.min(this.ticks.size(), this.values.size());
        for (int i = 0; i < count; i++) {
            inputs.add(new MinigameTrace.Input(this.ticks.get(i), this.values.get(i)));
        }
        return new MinigameTrace(inputs);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
