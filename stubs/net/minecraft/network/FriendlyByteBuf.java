// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: not the real game class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.*;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The game's read/write helpers over a netty ByteBuf (wrapped, not extended). */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf unwrap() { return source; }

    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }

    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }

    public byte readByte() { return source.readByte(); }

    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }

    public short readShort() { return source.readShort(); }

    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }

    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }

    public long readLong() { return source.readLong(); }

    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }

    public float readFloat() { return source.readFloat(); }

    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }

    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            source.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte((int) v);
        return this;
    }

    public long readVarLong() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = source.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift > 63) throw new IllegalArgumentException("VarLong too big");
        }
    }

    public FriendlyByteBuf writeVarInt(int v) { return writeVarLong(v & 0xFFFFFFFFL); }

    /**
     * Accepts up to ten bytes and keeps the low 32 bits, whereas the game rejects a VarInt longer
     * than five bytes.
     */
    public int readVarInt() { return (int) readVarLong(); }

    /**
     * This overload has no length limit, unlike the game, where writeUtf(s) caps the string at
     * 32767 chars.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        source.writeBytes(b);
        return this;
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Checks only the char count, whereas the game also rejects a string whose UTF-8 bytes
        // exceed three times maxLength.
        if (s.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return writeUtf(s);
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3) throw new IllegalArgumentException("String too long: " + n + " bytes");
        byte[] b = new byte[n];
        source.readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos p) { source.writeLong(p.asLong()); return this; }

    public BlockPos readBlockPos() { return BlockPos.of(source.readLong()); }

    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeVarInt(e.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public void writeResourceKey(ResourceKey<?> key) { writeResourceLocation(key.location()); }

    public <T> ResourceKey<T> readResourceKey(ResourceKey<? extends Registry<T>> registry) {
        return ResourceKey.create(registry, readResourceLocation());
    }

    public <T> void writeCollection(Collection<T> c, StreamEncoder<? super FriendlyByteBuf, T> enc) {
        writeVarInt(c.size());
        for (T t : c) enc.encode(this, t);
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> dec) {
        int n = readVarInt();
        List<T> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) l.add(dec.decode(this));
        return l;
    }

    /** Any tag, written as its id then its payload (null as TAG_END). */
    public FriendlyByteBuf writeNbt(Tag tag) {
        writeTag(tag);
        return this;
    }

    public CompoundTag readNbt() { return readTag() instanceof CompoundTag c ? c : null; }

    /**
     * Uses a wire layout of its own: varint counts, varint-prefixed UTF-8 names and an id before
     * every list element. The game's NBT instead ends compounds with TAG_END, gives a list one
     * element type and an int length, and prefixes strings with a short length in modified UTF-8,
     * so these bytes do not match the game's.
     */
    private void writeTag(Tag t) {
        source.writeByte(t == null ? Tag.TAG_END : t.getId());
        if (t instanceof CompoundTag c) {
            writeVarInt(c.size());
            for (String k : c.getAllKeys()) {
                writeUtf(k);
                writeTag(c.get(k));
            }
        } else if (t instanceof ListTag l) {
            writeVarInt(l.size());
            for (Tag e : l) writeTag(e);
        } else if (t instanceof StringTag s) writeUtf(s.value());
        else if (t instanceof IntArrayTag a) {
            writeVarInt(a.getAsIntArray().length);
            for (int i : a.getAsIntArray()) source.writeInt(i);
        } else if (t instanceof NumericTag n) {
            switch (t.getId()) {
                case Tag.TAG_BYTE -> source.writeByte(n.getAsByte());
                case Tag.TAG_SHORT -> source.writeShort(n.getAsInt());
                case Tag.TAG_INT -> source.writeInt(n.getAsInt());
                case Tag.TAG_LONG -> source.writeLong(n.getAsLong());
                case Tag.TAG_FLOAT -> source.writeFloat(n.getAsFloat());
                default -> source.writeDouble(n.getAsDouble());
            }
        }
    }

    private Tag readTag() {
        byte id = source.readByte();
        switch (id) {
            case Tag.TAG_END: return null;
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (int i = readVarInt(); i > 0; i--) c.put(readUtf(), readTag());
                return c;
            }
            case Tag.TAG_LIST: {
                ListTag l = new ListTag();
                for (int i = readVarInt(); i > 0; i--) l.add(readTag());
                return l;
            }
            case Tag.TAG_STRING: return StringTag.valueOf(readUtf());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[readVarInt()];
                for (int i = 0; i < a.length; i++) a[i] = source.readInt();
                return new IntArrayTag(a);
            }
            default: return NbtOps.INSTANCE.createNumeric(switch (id) {
                case Tag.TAG_BYTE -> (Number) source.readByte();
                case Tag.TAG_SHORT -> source.readShort();
                case Tag.TAG_INT -> source.readInt();
                case Tag.TAG_LONG -> source.readLong();
                case Tag.TAG_FLOAT -> source.readFloat();
                default -> source.readDouble();
            });
        }
    }
}
