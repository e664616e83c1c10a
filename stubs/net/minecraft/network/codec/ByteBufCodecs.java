// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: not the real game class.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    private ByteBufCodecs() {}

    /** Through the codec into NBT (kept under "v" of a compound), then the NBT into the buffer. */
    public static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of((buf, v) -> {
            CompoundTag c = new CompoundTag();
            c.put("v", codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow());
            buf.writeNbt(c);
        }, buf -> codec.parse(NbtOps.INSTANCE, buf.readNbt().get("v")).getOrThrow());
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return c -> StreamCodec.of((buf, l) -> buf.writeCollection(l, (b, v) -> c.encode(buf, v)),
                buf -> buf.readList(b -> c.decode(buf)));
    }

    /** An entry of the registry, by its id, looked up in the buffer's registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Writes the entry's location, where the game writes its numeric network id.
        return StreamCodec.of((buf, v) -> buf.writeResourceLocation(buf.registryAccess().registryOrThrow(key).getKey(v)),
                buf -> buf.registryAccess().registryOrThrow(key).get(buf.readResourceLocation()));
    }
}
