// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: not the real game class.
package net.minecraft.nbt;

/** The numeric tags: the id says which kind (DoubleTag is its own class). */
public class NumericTag implements Tag {
    /**
     * One class with an id field stands in for the game's separate ByteTag, ShortTag, IntTag,
     * LongTag and FloatTag classes.
     */
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    static NumericTag of(Number n) {
        if (n instanceof Double d) return DoubleTag.valueOf(d);
        byte id = n instanceof Byte ? TAG_BYTE : n instanceof Short ? TAG_SHORT : n instanceof Integer ? TAG_INT
                : n instanceof Long ? TAG_LONG : n instanceof Float ? TAG_FLOAT : TAG_DOUBLE;
        return new NumericTag(id, n);
    }

    @Override public byte getId() { return id; }

    @Override public Tag copy() { return this; }

    public Number getAsNumber() { return value; }

    public int getAsInt() { return value.intValue(); }

    public long getAsLong() { return value.longValue(); }

    public float getAsFloat() { return value.floatValue(); }

    public double getAsDouble() { return value.doubleValue(); }

    public byte getAsByte() { return value.byteValue(); }

    @Override public String getAsString() { return value.toString(); }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return getAsString(); }
}
