/*
 * Base for the mod's network packets. Subclasses decode in a FriendlyByteBuf constructor, encode
 * in toBytes and act in handle; the defaults read and write nothing.
 */
package com.fenlatra.invincible.networking;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public abstract class BasePacket {
    protected static final Logger LOGGER = LogUtils.getLogger();
    public BasePacket() {

    }

    public BasePacket(FriendlyByteBuf buf) {

    }

    protected void toBytes(FriendlyByteBuf buf) {

    }

    public abstract boolean handle(Supplier<NetworkEvent.Context> supplier);
}
