// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: not the real game class.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags in insertion order; typed getters answer 0/""/empty when absent or of another kind. */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order for getAllKeys and the text form, unlike the game's compound, which
     * keeps a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putInt(String key, int v) { tags.put(key, NumericTag.of(v)); }

    public void putLong(String key, long v) { tags.put(key, NumericTag.of(v)); }

    public void putFloat(String key, float v) { tags.put(key, NumericTag.of(v)); }

    public void putDouble(String key, double v) { tags.put(key, NumericTag.of(v)); }

    public void putByte(String key, byte v) { tags.put(key, NumericTag.of(v)); }

    public void putShort(String key, short v) { tags.put(key, NumericTag.of(v)); }

    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    public void putUUID(String key, UUID id) { tags.put(key, NbtUtils.createUUID(id)); }

    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    public Tag get(String key) { return tags.get(key); }

    public byte getTagType(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.getId(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public int getInt(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); }

    public long getLong(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsLong(); }

    public float getFloat(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsFloat(); }

    public double getDouble(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsDouble(); }

    public byte getByte(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsByte(); }

    public short getShort(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsNumber().shortValue(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }

    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public int size() { return tags.size(); }

    /** Copies other's entries in; nested compounds merge recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    /**
     * Gives Java map text such as {a=…}, not the game's SNBT form with colons and type suffixes.
     */
    @Override public String getAsString() { return tags.toString(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { return getAsString(); }
}
