// Stand-in for Minecraft's net.minecraft.nbt.ListTag: not the real game class.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }

    @Override public Tag set(int i, Tag t) { return list.set(i, t); }

    /**
     * Takes tags of any kind, where the game's list throws on a tag whose type differs from its
     * element type.
     */
    @Override public void add(int i, Tag t) { list.add(i, t); }

    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public int size() { return list.size(); }

    /**
     * A negative index throws here, where the game's list returns the default.
     */
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String getString(int i) { return i < size() && get(i) instanceof StringTag s ? s.value() : ""; }

    /**
     * Accepts any numeric tag, where the game's list reads only int tags here, and only float or
     * double tags in the two getters below.
     */
    public int getInt(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsInt() : 0; }

    public double getDouble(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsDouble() : 0; }

    public float getFloat(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsFloat() : 0; }

    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override public String getAsString() { return list.toString(); }

    @Override public String toString() { return getAsString(); }
}
