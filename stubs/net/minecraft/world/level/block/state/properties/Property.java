// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: not the real game class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Equality is identity here; Minecraft's property compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();

    @Override public String toString() { return name; }
}
