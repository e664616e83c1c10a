package com.fenlatra.invincible.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the armor picker with the entry list built server side.
 *
 * @param piloting whether the player is already piloting an armour
 */
public record OpenArmorSelectPacket(Purpose purpose, List<Entry> entries, boolean piloting) implements CustomPacketPayload {

    /** What picking an entry should make happen. */
    public enum Purpose {
        PILOT,
        SATELLITE,
        RECALL,
        ESCORT,
        SELF_DESTRUCT
    }

    /**
     * One armour the player could act on.
     *
     * @param typeId   the armour's type id
     * @param distance block distance; negative when it cannot be measured here
     * @param world    the dimension it is waiting in, or an empty string when it is on this one
     */
    public record Entry(UUID id, String name, String typeId, int distance, boolean worn, String world) {

        /**
         * An empty world string marks an armour in the current dimension.
         */
        public boolean elsewhere() {
            return !this.world.isEmpty();
        }

        /**
         * A negative distance with the armour not worn is treated as in orbit.
         */
        public boolean inOrbit() {
            return this.distance < 0 && !this.worn;
        }
    }

    public static final CustomPacketPayload.Type<OpenArmorSelectPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_armor_select"));

    /**
     * Purpose and the piloting flag go before the entry list; the reader must consume them in the
     * same order.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenArmorSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeEnum(pkt.purpose);
                buf.writeBoolean(pkt.piloting);
                buf.writeCollection(pkt.entries, (out, entry) -> {
                    out.writeUUID(entry.id);
                    // Name, type id and world are capped at 64 characters on both sides, so longer
                    // strings cannot be sent.
                    out.writeUtf(entry.name, 64);
                    out.writeUtf(entry.typeId, 64);
                    out.writeVarInt(entry.distance);
                    out.writeBoolean(entry.worn);
                    out.writeUtf(entry.world, 64);
                });
            },
            buf -> {
                Purpose purpose = buf.readEnum(Purpose.class);
                boolean pilot = buf.readBoolean();
                List<Entry> entries = buf.readList(in -> new Entry(
                        in.readUUID(), in.readUtf(64), in.readUtf(64), in.readVarInt(), in.readBoolean(), in.readUtf(64)));
                return new OpenArmorSelectPacket(purpose, entries, pilot);
            }
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
