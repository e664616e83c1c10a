package com.fenlatra.invincible.network;

import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.SuitTransitions;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sync of one player's suit state: deployed parts, parts still settling,
 * which of those have started, the current form and the energy.
 *
 * <p>Settling is encoded as two bitmasks — which parts are settling, and
 * which of those have started. The exact remaining ticks are not sent;
 * {@link #toState()} rebuilds them.
 */
public record SuitStateSyncPacket(int partsMask, int settlingMask, int startedMask, int formOrdinal, long energy)
        implements CustomPacketPayload {

    public static final Type<SuitStateSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_state_sync")
    );

    /**
     * Field order on the wire is parts, settling, started, form, then energy. The reader's
     * argument order must match the writer exactly.
     */
    public static final StreamCodec<FriendlyByteBuf, SuitStateSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeVarInt(packet.partsMask());
                buf.writeVarInt(packet.settlingMask());
                buf.writeVarInt(packet.startedMask());
                buf.writeVarInt(packet.formOrdinal());
                buf.writeVarLong(packet.energy());
            },
            buf -> new SuitStateSyncPacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarLong())
    );

    /**
     * Remaining tick counts are lost here. Only whether each part is settling, and whether it has
     * started, survives.
     */
    public static SuitStateSyncPacket of(SuitState state) {
        return new SuitStateSyncPacket(
                maskOf(state.deployed()),
                maskOf(state.settling().keySet()),
                maskOf(SuitTransitions.started(state)),
                state.form().ordinal(),
                state.energy()
        );
    }

    /**
     * Uses bit 1 << ordinal, so only 32 parts fit. A part with ordinal 3 sets bit 8.
     */
    public static int maskOf(Set<SuitPart> parts) {
        int mask = 0;
        for (SuitPart part : parts) {
            mask |= 1 << part.ordinal();
        }
        return mask;
    }

    public static Set<SuitPart> partsOf(int mask) {
        Set<SuitPart> parts = EnumSet.noneOf(SuitPart.class);
        for (SuitPart part : SuitPart.values()) {
            if ((mask & (1 << part.ordinal())) != 0) {
                parts.add(part);
            }
        }
        // Returns an unmodifiable set. Bits with no matching part are dropped.
        return parts.isEmpty() ? Set.of() : Set.copyOf(parts);
    }

    /** Rebuilds a full {@link SuitState} from the synced bitmasks. */
    public SuitState toState() {
        Map<SuitPart, Integer> settling = new EnumMap<>(SuitPart.class);
        var deployed = partsOf(partsMask);
        var started = partsOf(startedMask);
        for (SuitPart part : partsOf(settlingMask)) {
            // Started parts get 1 tick left; the others restart with the
            // full transition duration.
            boolean arriving = !deployed.contains(part);
            // Parts that have started get 1 tick left. Parts that have not restart with their full
            // duration plus 1. A part that is settling but not deployed counts as arriving, and a
            // deployed one as leaving.
            settling.put(part, started.contains(part) ? 1 : SuitTransitions.durationOf(part, arriving) + 1);
        }
        var forms = SuitForm.values();
        // A bad form ordinal falls back to HAND instead of failing.
        var form = formOrdinal >= 0 && formOrdinal < forms.length ? forms[formOrdinal] : SuitForm.HAND;
        return new SuitState(deployed, settling, form, energy);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
