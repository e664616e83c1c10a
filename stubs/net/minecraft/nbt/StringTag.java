// Stand-in for Minecraft's net.minecraft.nbt.StringTag: not the real game class.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String s) { return new StringTag(s); }

    @Override public byte getId() { return TAG_STRING; }

    @Override public Tag copy() { return this; }

    @Override public String getAsString() { return value; }

    @Override public String toString() { return '"' + value + '"'; }
}
