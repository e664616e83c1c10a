/*
 * Payload holding one stat name as a string, sent under the invincible:spend_skill_point id; the
 * codec passes the string through unchanged and does not check its value.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Spends one skill point on the named stat. */
public record SpendSkillPointPacket(String stat) implements CustomPacketPayload {

    public static final Type<SpendSkillPointPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "spend_skill_point")
    );

    /**
     * With no explicit limit, writeUtf and readUtf use FriendlyByteBuf's default maximum string
     * length, so a longer name fails to encode.
     */
    public static final StreamCodec<FriendlyByteBuf, SpendSkillPointPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.stat()),
            buf -> new SpendSkillPointPacket(buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
